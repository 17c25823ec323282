/*
 * Runs RegisterActivity_new in its type 1 (register) and type 2 (forgot password) modes. Each test
 * opens the screen with a phone, asks for a code, reads the code the screen kept and submits it
 * with a password. Registration stores a session and goes to BetweenActivity, which moves on to
 * TabControlActivity, and the new password then logs in. A wrong code or an unticked agreement is
 * refused with no session. A reset password replaces the old one at login.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Register, forgot password (RegisterActivity_new types 1 and 2) with the texted code, then BetweenActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity_newTest extends TestSupport {

	@Test
	public void registerWithTheCodeThenLogInWithThePassword() throws Exception {
		RegisterActivity_new reg = open(1, "13700137000");
		// The agreement box is ticked before submitting, because registration is refused without
		// it.
		fill(reg, code(reg), "abc123");
		((CheckBox) reg.findViewById(R.id.rb)).setChecked(true);
		reg.findViewById(R.id.btn_submit).performClick();
		waitFor(reg::isFinishing);
		Intent between = started(reg, BetweenActivity.class);
		assertTrue(Account.getSessionID(reg).length() > 0);

		BetweenActivity welcome = Robolectric.buildActivity(BetweenActivity.class, between).setup().get();
		// BetweenActivity moves on by itself on the main looper, so the clock is advanced three
		// seconds before checking that TabControlActivity was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		started(welcome, TabControlActivity.class);

		// Clears the session that registration stored, so the login below has to produce a fresh
		// one.
		Account.setSessionID(reg, "");
		LoginActivity_new login = Robolectric.buildActivity(LoginActivity_new.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText("13700137000");
		((EditText) login.findViewById(R.id.edit_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(Account.getSessionID(login).length() > 0);
	}

	@Test
	public void refusesABadCodeAndAMissingAgreement() throws Exception {
		RegisterActivity_new reg = open(1, "13700137001");
		// Picks whichever of 000000 and 111111 differs from the texted code, so the submitted code
		// is always wrong.
		fill(reg, "000000".equals(code(reg)) ? "111111" : "000000", "abc123");
		reg.findViewById(R.id.btn_submit).performClick();
		// Both refusals come straight after the click, with no waiting, so they are checked on the
		// screen itself.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		fill(reg, code(reg), "abc123");
		reg.findViewById(R.id.btn_submit).performClick();
		// The code is checked before the agreement: the first submission, with the box also
		// unticked, reported only the bad code.
		assertEquals("请勾选“哪里吃”协议", ShadowToast.getTextOfLatestToast());
		assertEquals("", Account.getSessionID(reg));
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		RegisterActivity_new forgot = open(2, USER);
		fill(forgot, code(forgot), "new654");
		forgot.findViewById(R.id.btn_submit).performClick();
		waitFor(forgot::isFinishing);
		started(forgot, TabControlActivity.class);
		assertEquals("1", JsonParse.getStatus(loginAnswer(USER, "new654")));
		assertEquals("0", JsonParse.getStatus(loginAnswer(USER, USER_PW)));
	}

	/** Opens the screen and asks for a code for the phone. */
	private static RegisterActivity_new open(int type, String phone) {
		// type picks the screen's mode: 1 registers and 2 resets a forgotten password.
		Intent intent = new Intent().putExtra("type", type);
		RegisterActivity_new reg = Robolectric.buildActivity(RegisterActivity_new.class, intent).setup().get();
		((EditText) reg.findViewById(R.id.edit_phone)).setText(phone);
		reg.findViewById(R.id.btn_code).performClick();
		return reg;
	}

	/** The code that the backend texted (the screen keeps it to compare). */
	private static String code(RegisterActivity_new reg) throws Exception {
		// The private field stays null until the code request returns, so the test waits on it and
		// then reads it by reflection.
		waitFor(() -> ReflectionHelpers.getField(reg, "code") != null);
		return ReflectionHelpers.getField(reg, "code");
	}

	private static void fill(RegisterActivity_new reg, String code, String password) {
		((EditText) reg.findViewById(R.id.edit_code)).setText(code);
		((EditText) reg.findViewById(R.id.edit_password)).setText(password);
		((EditText) reg.findViewById(R.id.edit_again_password)).setText(password);
	}
}
