/*
 * Drives the phone-and-password login screen through its button and checks both outcomes against
 * the backend. A good login finishes the screen, starts TabControlActivity with flag_user_info
 * set, and stores a session ID. A refused login toasts the reason, starts nothing and leaves the
 * stored session ID empty.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_newTest extends TestSupport {

	@Test
	public void logInSavesTheSessionThatTheBackendKnows() throws Exception {
		LoginActivity_new login = Robolectric.buildActivity(LoginActivity_new.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText(SELLER);
		((EditText) login.findViewById(R.id.edit_password)).setText(SELLER_PW);
		login.findViewById(R.id.btn_login).performClick();
		// The login answer comes back asynchronously, so the test waits for the screen to finish
		// instead of asserting straight after the click.
		waitFor(login::isFinishing);

		Intent next = started(login, TabControlActivity.class);
		assertTrue(next.getBooleanExtra("flag_user_info", false));
		String sid = Account.getSessionID(login);
		assertTrue(sid.length() > 0);
		// Checks the stored session with the backend's cv/user/get_info call, because a non-empty
		// string alone does not prove the session is valid.
		assertEquals("1", api(true, "cv/user/get_info", "sid", sid, "user_id", "1").getString("status"));
	}

	@Test
	public void refusesAWrongPasswordAndAnEmptyPhone() throws Exception {
		LoginActivity_new login = Robolectric.buildActivity(LoginActivity_new.class).setup().get();
		// With both fields blank, the phone check refuses at once, so this toast needs no waiting.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.edit_phone)).setText(SELLER);
		((EditText) login.findViewById(R.id.edit_password)).setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong password needs a round trip to the backend, so the test waits until the latest
		// toast differs from the empty-phone one before reading it.
		waitFor(() -> !"请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Account.getSessionID(login));
	}
}
