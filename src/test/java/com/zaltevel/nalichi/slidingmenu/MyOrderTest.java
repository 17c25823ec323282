/*
 * Covers the My Orders screen. The test logs in as USER and creates an unpaid food order and a
 * seat booking through the API. It then filters the food list by the waiting and succeeded tabs,
 * tries paying from a row, and switches to seat bookings. After that it pulls the list down to
 * pick up a booking made meanwhile, then recreates the activity to check the seat tab is restored
 * on its own. Rows are read from the PullToRefreshListView's adapter through rows(), and list()
 * fetches that view afresh, because tab switches and recreation can replace it.
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.ec.OrderDetailActivity;
import com.zaltevel.nalichi.model.FoodOrderBean;
import com.zaltevel.nalichi.model.SeatOrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My orders: food orders by payment state and their payment, seat bookings by state. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends TestSupport {

	@Test
	public void ordersOfTheBackendAreListedByStateAndAnUnpaidOneIsPaidFromTheList() throws Exception {
		String sid = login(RuntimeEnvironment.getApplication(), USER, USER_PW);
		// buy returns the number of a new, unpaid order, used below to find it under the waiting
		// tab.
		String unpaid = buy(sid, "4");
		api(true, "cv/bookseat/apply", "sid", sid, "corp_id", "1", "arrive_time", "1900000000", "person_num", "2",
				"is_box", "0", "name", "阿美", "gender", "2", "mobile", "13900139000", "remark", "");

		ActivityController<MyOrder> screen = Robolectric.buildActivity(MyOrder.class).setup();
		MyOrder orders = screen.get();
		// The first view lists two food orders: the one just bought and an already paid one, which
		// the succeeded tab shows with is_pay "1".
		waitFor(() -> list(orders) != null && rows(list(orders)).getCount() == 2);
		assertFillsTheScreenBelowTheTabs(orders);
		orders.findViewById(R.id.fl_waitting).performClick();
		assertEquals(1, rows(list(orders)).getCount());
		FoodOrderBean order = (FoodOrderBean) rows(list(orders)).getItem(0);
		assertEquals(unpaid, order.getOrder_no());
		orders.findViewById(R.id.fl_succeed).performClick();
		assertEquals(1, rows(list(orders)).getCount());
		assertEquals("1", ((FoodOrderBean) rows(list(orders)).getItem(0)).getIs_pay());

		orders.findViewById(R.id.fl_waitting).performClick();
		// Paying from the row fails in the test environment and shows a toast. The screen then
		// opens OrderDetailActivity for that same order number.
		rows(list(orders)).getView(0, null, list(orders).getRefreshableView()).findViewById(R.id.img_zhifubao).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Intent detail = started(orders, OrderDetailActivity.class);
		assertEquals(unpaid, detail.getStringExtra("order_no"));

		// Seat bookings load asynchronously. The one booking has status "0", so it shows under
		// waiting, and the succeeded tab shows the empty view lt_no instead.
		orders.findViewById(R.id.fl_seat).performClick();
		waitFor(() -> rows(list(orders)).getCount() == 1 && rows(list(orders)).getItem(0) instanceof SeatOrderBean);
		orders.findViewById(R.id.fl_succeed).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.lt_no).getVisibility());
		orders.findViewById(R.id.fl_waitting).performClick();
		assertEquals("0", ((SeatOrderBean) rows(list(orders)).getItem(0)).getStatus());
		assertFillsTheScreenBelowTheTabs(orders);

		// a booking made elsewhere shows once the list is pulled down
		api(true, "cv/bookseat/apply", "sid", sid, "corp_id", "3", "arrive_time", "1900000000", "person_num", "4",
				"is_box", "0", "name", "阿美", "gender", "2", "mobile", "13900139000", "remark", "");
		// Drags the list 600 down to trigger a refresh; the booking added just above then appears
		// as a second row.
		pull(list(orders), 600);
		waitFor(() -> rows(list(orders)).getCount() == 2);

		// turned: the seat bookings alone, under their tab
		MyOrder turned = screen.recreate().get();
		// recreate() rebuilds the activity as on a configuration change. Afterwards linear holds a
		// single fragment, the seat bookings, and line2 is red to mark that tab as selected.
		waitFor(() -> list(turned) != null && rows(list(turned)) != null && rows(list(turned)).getCount() == 2);
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.linear)).getChildCount());
		assertTrue(rows(list(turned)).getItem(0) instanceof SeatOrderBean);
		assertEquals(turned.getResources().getColor(R.color.red),
				((ColorDrawable) turned.findViewById(R.id.line2).getBackground()).getColor());
	}

	/** The shown fragment's list is high enough for its rows: it takes most of the space below the order tabs. */
	private static void assertFillsTheScreenBelowTheTabs(MyOrder orders) {
		// The list must be taller than half of linear's height; a zero height fails at once.
		int below = orders.findViewById(R.id.linear).getHeight();
		assertTrue(below > 0 && list(orders).getHeight() > below / 2);
	}

	private static PullToRefreshListView list(MyOrder orders) {
		return (PullToRefreshListView) orders.findViewById(R.id.pullToRefreshListView);
	}
}
