/*
 * Holds a user's account fields. The static methods read and write the session id in the
 * NAME_USERINFO private preferences.
 */
package com.zaltevel.nalichi.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

/**
 * 用户帐号。会话 id 与新登录、注册保存的是同一项（account/userSid），""表示未登录
 */
public class Account {

	private String username = "";

	private String password = "";

	private String userid = "";

	private boolean isLogin = false;

	private String card_no = "";

	public static String getSessionID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		return sp.getString(CST_SharePreferName.USERSID, "");
	}

	public static void setSessionID(Context context, String sessionID) {
		// A null id is stored as empty, which clears the session. The login flag is written in the
		// same commit, true only for a non-empty id: "abc" sets ISLOGIN true, and null sets it
		// false.
		if (sessionID == null) {
			sessionID = "";
		}
		SharedPreferences sp = context.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		sp.edit().putString(CST_SharePreferName.USERSID, sessionID)
				.putBoolean(CST_SharePreferName.ISLOGIN, sessionID.length() > 0)
				.commit();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
}
