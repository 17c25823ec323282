package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestBackend;
import com.zaltevel.nalichi.model.Account;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D6: the user centre shows the points and counts the backend holds, and opens My points. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Before
	public void freshBackend() throws Exception {
		TestBackend.reset();
	}

	@Test
	public void showsPointsAndCountsThenMyPoints() throws Exception {
		Users.logIn(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		Users.waitUntil(() -> text(center, R.id.tv_integral_num).length() > 0);
		assertEquals("吃货小王", text(center, R.id.tv_person_nickname));
		assertEquals("13800138000", text(center, R.id.tv_person_name));
		assertEquals("120", text(center, R.id.tv_integral_num));
		assertEquals("1", text(center, R.id.tv_collect_num));
		assertEquals("1", text(center, R.id.tv_activity_num));
		assertEquals(center.getString(R.string.nobindcard), text(center, R.id.tv_card_no));
		assertEquals("共 2 张代金券", text(center, R.id.tv_voacher_num));

		center.findViewById(R.id.lt_integral).performClick();
		Intent points = shadowOf(center).getNextStartedActivity();
		MyPointsActivity my = Robolectric.buildActivity(MyPointsActivity.class, points).setup().get();
		assertEquals("120", text(my, R.id.tv_my_points));
	}

	@Test
	public void anInvalidSessionIsCleared() throws Exception {
		Account.setSessionID(RuntimeEnvironment.getApplication(), "nosuchsession");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		Users.waitUntil(() -> Account.getSessionID(center).isEmpty());
		assertEquals(center.getString(R.string.account_invalid), ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
