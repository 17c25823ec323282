/*
 * Checks the user centre against the seller account. After login it shows nickname, phone, points,
 * collection and activity counts, card state and voucher count, and its points row opens
 * MyPointsActivity with the same points. A reload made while every fetch fails must toast the
 * network error, close its progress dialog and leave the first data usable. A session the backend
 * does not know is cleared, with an account_invalid toast.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre shows the points and counts the backend holds, and opens My points. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest extends TestSupport {

	@Test
	public void showsPointsAndCountsThenMyPoints() throws Exception {
		login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		// The centre fetches its data after setup, and the points field stays empty until the
		// answer lands, so waiting on it makes the reads below safe.
		waitFor(() -> text(center, R.id.tv_integral_num).length() > 0);
		assertEquals("吃货小王", text(center, R.id.tv_person_nickname));
		assertEquals(SELLER, text(center, R.id.tv_person_name));
		assertEquals("120", text(center, R.id.tv_integral_num));
		assertEquals("1", text(center, R.id.tv_collect_num));
		assertEquals("30", text(center, R.id.tv_activity_num));
		// The seller has no bound card, so the card field shows the nobindcard text.
		assertEquals(center.getString(R.string.nobindcard), text(center, R.id.tv_card_no));
		assertEquals("共 2 张代金券", text(center, R.id.tv_voacher_num));

		center.findViewById(R.id.lt_integral).performClick();
		Intent points = shadowOf(center).getNextStartedActivity();
		MyPointsActivity my = Robolectric.buildActivity(MyPointsActivity.class, points).setup().get();
		assertEquals("120", text(my, R.id.tv_my_points));
	}

	@Test
	public void aFailedReloadClosesItsProgressAndKeepsTheLastCentre() throws Exception {
		login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		PersonCenterActivity center = controller.get();
		waitFor(() -> text(center, R.id.tv_integral_num).length() > 0);
		whileFetchesFail(() -> true, () -> {
			// Pausing and resuming the activity starts a fresh fetch of the centre, made here
			// while all fetches fail.
			controller.pause().resume();
			waitFor(() -> center.getString(R.string.checkNetwork).equals(ShadowToast.getTextOfLatestToast()));
		});
		// The progress dialog opened for the reload is dismissed even though the fetch failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		center.findViewById(R.id.lt_nalichi_card).performClick();
		// The card state from the first load, with no card bound, still sends the card row to
		// CardBindActivity.
		assertEquals(CardBindActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anInvalidSessionIsCleared() throws Exception {
		// The session is stored before the centre opens, so the centre's first fetch carries a
		// session the backend does not recognise.
		Account.setSessionID(RuntimeEnvironment.getApplication(), "nosuchsession");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		waitFor(() -> Account.getSessionID(center).isEmpty());
		assertEquals(center.getString(R.string.account_invalid), ShadowToast.getTextOfLatestToast());
	}
}
