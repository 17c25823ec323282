package com.zaltevel.nalichi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

/** The session is the one that the new login saves and the screens read from prefs account/userSid */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void sessionSharedWithLoginPrefs() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences sp = ctx.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		assertEquals("", Account.getSessionID(ctx));

		new SharePreferencesUser(ctx).saveUserInfo("13812345678", "", "sid42", "7", "", "", "", "", "0");
		assertEquals("sid42", Account.getSessionID(ctx));

		Account.setSessionID(ctx, "old9");
		assertEquals("old9", sp.getString(CST_SharePreferName.USERSID, ""));

		Account.setSessionID(ctx, "");
		assertEquals("", sp.getString(CST_SharePreferName.USERSID, null));
		assertFalse(new SharePreferencesUser(ctx).getIsLogin());
	}
}
