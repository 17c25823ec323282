package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestBackend;
import com.zaltevel.nalichi.utils.JsonParse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D8: the older password change. */
@RunWith(RobolectricTestRunner.class)
public class PwdModifyActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Test
	public void changesThePasswordAfterTheLengthChecks() throws Exception {
		TestBackend.reset();
		Users.logIn(RuntimeEnvironment.getApplication(), "13900139000", "654321");
		PwdModifyActivity modify = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
		((EditText) modify.findViewById(R.id.editTextOld)).setText("654321");
		((EditText) modify.findViewById(R.id.editTextNew)).setText("12345");
		modify.findViewById(R.id.bt_give_orders).performClick();
		assertEquals("新密码长度不得少于6位", ShadowToast.getTextOfLatestToast());

		((EditText) modify.findViewById(R.id.editTextNew)).setText("a1b2c3");
		modify.findViewById(R.id.bt_give_orders).performClick();
		String success = modify.getString(R.string.modifyPwdSuc);
		Users.waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(success, ShadowToast.getTextOfLatestToast());
		assertEquals("1", JsonParse.getStatus(Users.login("13900139000", "a1b2c3")));
		assertEquals("0", JsonParse.getStatus(Users.login("13900139000", "654321")));
	}
}
