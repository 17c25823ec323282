/*
 * Reads and writes the logged-in user's details in the private SharedPreferences file named
 * NAME_USERINFO, taking each key from CST_SharePreferName. getSharePreferences gathers several
 * keys into an Account; the other getters and setters handle one key each, and setting the user id
 * or session id also marks the user as logged in. Every method reopens the preferences through the
 * stored context. Writes use commit(), which saves synchronously on the calling thread.
 */
package com.zaltevel.nalichi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

public class SharePreferencesUser {

	/**
	 * Required by every method; the no-argument constructor leaves it null, so methods called on
	 * such an instance throw.
	 */
	private Context context;

	public SharePreferencesUser(Context context) {
		this.context = context;
	}

	public SharePreferencesUser() {

	}

	public Account getSharePreferences() {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		Account account = new Account();
		// Missing keys give "" and false, so on a fresh install the Account has empty strings and
		// isLogin false. Session id, nickname, avatar, signature, shop flag and region are not
		// part of this Account.
		account.setUsername(sp.getString(CST_SharePreferName.USER_NAME, ""));
		account.setPassword(sp.getString(CST_SharePreferName.PASSWORD, ""));
		account.setUserid(sp.getString(CST_SharePreferName.USERID, ""));
		account.setIsLogin(sp.getBoolean(CST_SharePreferName.ISLOGIN, false));
		account.setCard_no(sp.getString(CST_SharePreferName.CARD_NO, ""));

		return account;
	}

	public void setIsLogin(Boolean tf) {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		sp.edit().putBoolean(CST_SharePreferName.ISLOGIN, tf).commit();
	}

	public Boolean getIsLogin() {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// Defaults to false when nothing has been saved yet.
		return sp.getBoolean(CST_SharePreferName.ISLOGIN, false);
	}

	public String getUserID() {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		return sp.getString(CST_SharePreferName.USERID, "");
	}

	public void setUserID(String strUID) {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		sp.edit().putString(CST_SharePreferName.USERID, strUID).commit();
		// A second, separate commit: the id is saved first, then the login flag is set to true.
		sp.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
	}

	public String getUserSID() {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		return sp.getString(CST_SharePreferName.USERSID, "");
	}

	public void setUserSID(String strSID) {
		SharedPreferences sp = context.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		sp.edit().putString(CST_SharePreferName.USERSID, strSID).commit();
		// As with setUserID, a new session id also sets the login flag.
		sp.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
	}

	public void saveUserInfo(String userName, String password, String userSid,
			String userId, String card_no, String nickname, String avatar_url, String signature, 
			String has_shop) {
		// Each key goes through its own edit and commit, so each one is a separate synchronous
		// write.
		SharedPreferences userInfo = context.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		userInfo.edit().putString(CST_SharePreferName.USER_NAME, userName).commit();
		// The password argument is not stored; PASSWORD is always written as "".
		userInfo.edit().putString(CST_SharePreferName.PASSWORD, "").commit();
		userInfo.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
		userInfo.edit().putString(CST_SharePreferName.USERSID, userSid).commit();
		userInfo.edit().putString(CST_SharePreferName.USERID, userId).commit();
		userInfo.edit().putString(CST_SharePreferName.CARD_NO, card_no).commit();
		userInfo.edit().putString(CST_SharePreferName.NICK_NAME, nickname).commit();
		userInfo.edit().putString(CST_SharePreferName.avatar_url, avatar_url).commit();
		userInfo.edit().putString(CST_SharePreferName.SIGNATURE, signature).commit();
		userInfo.edit().putString(CST_SharePreferName.HAS_SHOP, has_shop).commit();
	}
	
	
	public void setUserRegion(String str) {
		SharedPreferences userInfo = context.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		userInfo.edit().putString(CST_SharePreferName.REGION, str).commit();
	}
	
	public String getUserRegion() {
		SharedPreferences userInfo = context.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// Returns "" until setUserRegion has been called.
		return userInfo.getString(CST_SharePreferName.REGION, "");
	}
}
