/*
 * Walks through seat booking against the backend's bookseat API. The form refuses a missing time,
 * then a missing name, and sends a user who is not logged in to login. After login and a confirm,
 * it creates an order that order_list reports with status "0", four people and the chosen arrival
 * time. Cancelling from the waiting screen then sets status "2". The second test shows one of the
 * seller's status "1" bookings as succeeded and deletes it. booking scans the order list for one
 * order id, and sure taps the confirm button of the newest dialog.
 */
package com.zaltevel.nalichi.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.SeatOrderBean;
import com.zaltevel.nalichi.slidingmenu.MyOrder;
import com.zaltevel.nalichi.user.LoginActivity_new;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.cst.CST;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Seat booking: apply (logging in on the way), wait, confirmed, cancel and remove. */
@RunWith(RobolectricTestRunner.class)
public class SeatBookingTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	static JSONObject booking(String sid, String orderId) throws Exception {
		// An empty status is passed, so the list that is scanned is expected to hold bookings in
		// every state, "0" and "2" among them.
		JSONArray l = api(false, "cv/bookseat/order_list", "sid", sid, "status", "").getJSONArray("data");
		for (int i = 0; i < l.length(); i++) {
			if (orderId.equals(l.getJSONObject(i).getString("order_id"))) {
				return l.getJSONObject(i);
			}
		}
		// A null result means the order id is not in the list, which the delete test relies on.
		return null;
	}

	static void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void bookingWithTimeAndPeopleWaitsAndIsCancelled() throws Exception {
		Intent book = new Intent(app, OrderSeatActivity.class).putExtra(CST.CORP_ID, "1").putExtra(CST.TITLE, "椰风海南菜馆");
		OrderSeatActivity seat = Robolectric.buildActivity(OrderSeatActivity.class, book).setup().get();
		seat.findViewById(R.id.menu_top_submit).performClick();
		// With no time picked, the time check fails first, before the party size or the name is
		// looked at.
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

		// What Methods.dateDialog (shared) leaves on the field once a day and a time are picked.
		Calendar day = Calendar.getInstance();
		// Two days ahead at 19:30, so the chosen time is always in the future.
		day.add(Calendar.DAY_OF_MONTH, 2);
		day.set(Calendar.HOUR_OF_DAY, 19);
		day.set(Calendar.MINUTE, 30);
		TextView arrive = (TextView) seat.findViewById(R.id.tv_arrive_time);
		// The text is in "yyyy-MM-dd HH:mm" and the tag carries the same moment in milliseconds;
		// the submit reads both as the picker would leave them.
		arrive.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(day.getTime()));
		arrive.setTag(day.getTimeInMillis());
		((EditText) seat.findViewById(R.id.edit_num)).setText("6");
		seat.findViewById(R.id.menu_top_submit).performClick();
		// With the time and party filled in, the name is the next field checked.
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) seat.findViewById(R.id.edit_name)).setText("李雷");
		((EditText) seat.findViewById(R.id.edit_phone)).setText("13912345678");
		seat.findViewById(R.id.menu_top_submit).performClick();
		// Not logged in, so the confirm sends the user to login and does not book.
		sure();
		started(seat, LoginActivity_new.class);

		// back on the same form once logged in; the party changes after a cancelled confirm
		String sid = login(app, USER, USER_PW);
		seat.findViewById(R.id.menu_top_submit).performClick();
		// Cancelling the confirm dialog books nothing, so the party can still change from 6 to 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		((EditText) seat.findViewById(R.id.edit_num)).setText("4");
		seat.findViewById(R.id.menu_top_submit).performClick();
		sure();
		Intent waiting = started(seat, WaitingSureActivity.class);
		// The waiting screen gets the new order id, which is the key used to find the booking in
		// order_list.
		String orderId = waiting.getStringExtra("order_id");
		JSONObject b = booking(sid, orderId);
		assertEquals("0", b.getString("status"));
		assertEquals("4", b.getString("person_num"));
		// The backend stores the arrival time as the same text the field shows.
		assertEquals(arrive.getText().toString(), b.getString("arrive_time"));

		WaitingSureActivity wait = Robolectric.buildActivity(WaitingSureActivity.class, waiting).setup().get();
		// The party is shown as the number followed by the unit 人.
		assertEquals("4人", ((TextView) wait.findViewById(R.id.tv_num)).getText().toString());
		wait.findViewById(R.id.img_cancel).performClick();
		sure();
		Intent orders = started(wait, MyOrder.class);
		// After the cancel, MyOrder opens with type 2.
		assertEquals(2, orders.getIntExtra("type", 0));
		assertEquals("2", booking(sid, orderId).getString("status"));
	}

	@Test
	public void confirmedBookingShowsAndIsRemoved() throws Exception {
		String sid = login(app, SELLER, SELLER_PW);
		// Status "1" lists the seller's confirmed bookings. The seller must have at least one,
		// since get(0) is read.
		List<SeatOrderBean> l = JsonParse.getJsonList(api(false, "cv/bookseat/order_list", "sid", sid, "status", "1").toString(),
				SeatOrderBean.class, "data");
		SeatOrderBean bean = l.get(0);
		// The bean goes through the intent as an extra, so its class must be Serializable or
		// Parcelable for putExtra to accept it.
		Intent show = new Intent(app, OrderSeatSucceedActivity.class).putExtra("bean", bean);
		OrderSeatSucceedActivity done = Robolectric.buildActivity(OrderSeatSucceedActivity.class, show).setup().get();
		assertEquals("订座成功", ((TextView) done.findViewById(R.id.tv_status)).getText().toString());

		done.findViewById(R.id.img_delete).performClick();
		sure();
		waitFor(done::isFinishing);
		// A deleted booking finishes the screen with result code 2.
		assertEquals(2, shadowOf(done).getResultCode());
		assertNull(booking(sid, bean.getOrder_id()));
	}
}
