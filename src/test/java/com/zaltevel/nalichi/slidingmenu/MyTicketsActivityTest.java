/*
 * Exercises the vouchers screen as SELLER: the unused tab, deleting from it in edit mode, the used
 * or expired tab, and restoring after recreation. Each deletion is checked both in the list and
 * against the backend's ticket list of type 1. list() looks up the view afresh each time, because
 * recreation replaces it.
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.MyTicketsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My vouchers: unused and used or expired, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsActivityTest extends TestSupport {

	@Test
	public void vouchersAreListedByTabAndDeletedAtTheBackend() throws Exception {
		String sid = login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		ActivityController<MyTicketsActivity> screen = Robolectric.buildActivity(MyTicketsActivity.class).setup();
		MyTicketsActivity tickets = screen.get();
		// The unused tab starts with two vouchers.
		waitFor(() -> list(tickets) != null && rows(list(tickets)).getCount() == 2);

		// The edit toggle shows each row's delete button; deleting row 0 must remove exactly that
		// voucher.
		tickets.findViewById(R.id.menu_top_right_button_edit).performClick();
		String id = ((MyTicketsBean) rows(list(tickets)).getItem(0)).getId();
		rows(list(tickets)).getView(0, null, list(tickets).getRefreshableView()).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list(tickets)).getCount());
		// The backend's type-1 list also drops to one entry, so the deletion reached the server
		// and not just the adapter.
		assertEquals(1, api(false, "cv/user/tickets/", "sid", sid, "type", "1").getJSONArray("data").length());
		assertNotEquals(id, ((MyTicketsBean) rows(list(tickets)).getItem(0)).getId());

		// The used or expired tab lists two vouchers, the second with is_used "1".
		tickets.findViewById(R.id.rt_failure).performClick();
		waitFor(() -> rows(list(tickets)).getCount() == 2
				&& "1".equals(((MyTicketsBean) rows(list(tickets)).getItem(1)).getIs_used()));

		// turned: the restored tab alone, which the edit toggle reaches
		MyTicketsActivity turned = screen.recreate().get();
		// After recreation, the restored tab is the used or expired one, with the same two rows.
		waitFor(() -> list(turned) != null && rows(list(turned)) != null && rows(list(turned)).getCount() == 2
				&& "1".equals(((MyTicketsBean) rows(list(turned)).getItem(1)).getIs_used()));
		// lt_content holds one child, so recreation does not add a second fragment over the
		// restored one.
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.lt_content)).getChildCount());
		// The edit toggle still reaches the restored fragment: its rows show the delete button.
		turned.findViewById(R.id.menu_top_right_button_edit).performClick();
		assertEquals(View.VISIBLE, rows(list(turned)).getView(0, null, list(turned).getRefreshableView())
				.findViewById(R.id.btn_delete).getVisibility());
	}

	private static PullToRefreshListView list(MyTicketsActivity tickets) {
		return (PullToRefreshListView) tickets.findViewById(R.id.lv);
	}
}
