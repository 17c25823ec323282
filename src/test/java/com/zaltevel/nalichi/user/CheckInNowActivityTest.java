/*
 * Opens the check-in screen for a location passed in the intent and waits until it lists one
 * nearby shop. The shop is tapped twice. Logged out, the confirm dialog's OK yields the backend's
 * refusal as a toast and closes the dialog. Logged in as SELLER, the dialog names the shop and a
 * second dialog reports success. The check-in is then confirmed in the passport XML for that
 * session.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Check in at a nearby shop. */
@RunWith(RobolectricTestRunner.class)
public class CheckInNowActivityTest extends TestSupport {

	@Test
	public void checkInAtANearbyShopReachesTheBackend() throws Exception {
		// Area, latitude and longitude are passed as intent extras; the activity searches for
		// nearby shops from them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInNowActivity.class)
				.putExtra(CST_ListViewName.LIFE_SHOP_AREA, "龙华区国贸路").putExtra(CST_ListViewName.LIFE_SHOP_LAT, "20.0288")
				.putExtra(CST_ListViewName.LIFE_SHOP_LNG, "110.3240");
		CheckInNowActivity checkIn = Robolectric.buildActivity(CheckInNowActivity.class, intent).setup().get();
		ListView shops = (ListView) checkIn.findViewById(R.id.lt_checkin_shop);
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
		View shop = shops.getAdapter().getView(0, null, shops).findViewById(R.id.lt_checkin_shop);
		// logged out, the backend refuses: its word is shown, not the success dialog
		shop.performClick();
		// Confirms the check-in while logged out; the backend's refusal must appear as a toast and
		// the success dialog must not show.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialogModel).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String sid = login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		shop.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("椰风海南菜馆", ((TextView) confirm.findViewById(R.id.tv_content_dialogModel)).getText().toString());
		confirm.findViewById(R.id.btn_ok_dialogModel).performClick();
		// Waits for a new dialog, not the confirm one, whose content text is the success message.
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel) != null
				&& "签到成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel)).getText().toString()));
		// The passport answer for this session must now carry check_in 1.
		assertTrue(NetworkManager.getXML("http://app.lifeguide.example/passport/index/s/" + sid, null).contains("<check_in>1</check_in>"));
	}
}
