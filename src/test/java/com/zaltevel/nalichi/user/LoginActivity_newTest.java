package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.TestBackend;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.JsonParse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** D1: log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_newTest {

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Before
	public void freshBackend() throws Exception {
		TestBackend.reset();
	}

	@Test
	public void logInSavesTheSessionThatTheBackendKnows() throws Exception {
		LoginActivity_new login = Robolectric.buildActivity(LoginActivity_new.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Users.waitUntil(() -> login.isFinishing());

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabControlActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("flag_user_info", false));
		String sid = Account.getSessionID(login);
		assertTrue(sid.length() > 0);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("user_id", "1");
		String info = NetworkManager.getJSON("http://api.example/cv/user/get_info", map);
		assertEquals("1", JsonParse.getStatus(info));
	}

	@Test
	public void refusesAWrongPasswordAndAnEmptyPhone() throws Exception {
		LoginActivity_new login = Robolectric.buildActivity(LoginActivity_new.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.edit_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.edit_password)).setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		Users.waitUntil(() -> !"请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Account.getSessionID(login));
	}
}
