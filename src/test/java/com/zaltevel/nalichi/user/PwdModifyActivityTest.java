/*
 * Exercises the older password-change screen as USER. A new password under six characters is
 * refused locally, a wrong old password is refused by the backend, and the right one changes it.
 * The result is checked with fresh logins through loginAnswer: the new password gives status "1"
 * and the old one "0". The back key finishes the screen.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.utils.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older password change. */
@RunWith(RobolectricTestRunner.class)
public class PwdModifyActivityTest extends TestSupport {

	@Test
	public void changesThePasswordAfterTheLengthChecks() throws Exception {
		login(RuntimeEnvironment.getApplication(), USER, USER_PW);
		PwdModifyActivity modify = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
		((EditText) modify.findViewById(R.id.editTextOld)).setText("000000");
		((EditText) modify.findViewById(R.id.editTextNew)).setText("12345");
		modify.findViewById(R.id.bt_give_orders).performClick();
		// "12345" has five characters, so the length check refuses it at once, with no fetch and
		// no waiting.
		assertEquals("新密码长度不得少于6位", ShadowToast.getTextOfLatestToast());

		// a wrong old password: the backend refuses, and the screen says so and stays
		((EditText) modify.findViewById(R.id.editTextNew)).setText("a1b2c3");
		modify.findViewById(R.id.bt_give_orders).performClick();
		// The backend's refusal is shown as "修改失败:" followed by the modifyPwdFail text.
		waitFor(() -> ("修改失败:" + modify.getString(R.string.modifyPwdFail)).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());

		((EditText) modify.findViewById(R.id.editTextOld)).setText(USER_PW);
		modify.findViewById(R.id.bt_give_orders).performClick();
		String success = modify.getString(R.string.modifyPwdSuc);
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(modify.isFinishing());
		// The change is made on the backend, so after this test USER's password is a1b2c3.
		assertEquals("1", JsonParse.getStatus(loginAnswer(USER, "a1b2c3")));
		assertEquals("0", JsonParse.getStatus(loginAnswer(USER, USER_PW)));
	}

	@Test
	public void theBackKeyLeaves() {
		PwdModifyActivity modify = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
		pressBack(modify);
		assertTrue(modify.isFinishing());
	}
}
