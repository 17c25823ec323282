/*
 * Tests the supplier screens while logged in as SELLER (from @Before). The first test ships two
 * orders of the seller's shop from ShopOrderManageActivity: one by own delivery and one by a named
 * carrier with a waybill number. Each shipment is then checked in the backend's seller order list.
 * The second test withdraws money in InComeManageActivity, checks the balance on screen and at the
 * backend, then opens BalanceDetailActivity to see the withdrawal in this month and nothing in the
 * last.
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.BalanceDetailBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Supplier: ship an order, withdraw, income by month. */
@RunWith(RobolectricTestRunner.class)
public class SupplierTest extends TestSupport {
	/**
	 * Set before each test and used by the backend queries in shipped and the income check.
	 */
	private String sid;

	@Before
	public void seller() throws Exception {
		sid = login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
	}

	@Test
	public void supplierShipsOneOrderByHisOwnDeliveryAndTheNextByCarrier() throws Exception {
		MySupplyActivity home = Robolectric.buildActivity(MySupplyActivity.class).setup().get();
		TextView waiting = (TextView) home.findViewById(R.id.tv_num);
		// One order is waiting for shipment before the second purchase below.
		waitFor(() -> "1".equals(waiting.getText().toString()));
		assertEquals("椰风海南菜馆", ((TextView) home.findViewById(R.id.menu_top_title)).getText().toString());
		home.findViewById(R.id.lt_order).performClick();
		// a second order of shop 1's, bought by the plain user
		buy(new JSONObject(loginAnswer(USER, USER_PW)).getString("sid"), "4");

		// Built from the intent home started when lt_order was clicked. The plain user bought a
		// second order in between, so the list loads two.
		ShopOrderManageActivity manage = Robolectric.buildActivity(ShopOrderManageActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) manage.findViewById(R.id.pullToRefreshListView);
		waitFor(() -> rows(lv).getCount() == 2);
		// Confirming the ship dialog before choosing a method is refused. Choosing rb_ziji (own
		// delivery) needs no carrier, so the next confirm ships.
		rows(lv).getView(0, null, lv.getRefreshableView()).findViewById(R.id.img_fahuo).performClick();
		Dialog ship = ShadowDialog.getLatestDialog();
		ship.findViewById(R.id.img_sure).performClick();
		assertEquals("请填写物流公司", ShadowToast.getTextOfLatestToast());
		ship.findViewById(R.id.rb_ziji).performClick();
		ship.findViewById(R.id.img_sure).performClick();
		waitFor(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reads the seller's order list at the backend; row 0 there is expected to be the order
		// shipped from row 0 on screen.
		JSONObject order = shipped(0);
		assertEquals("1", order.getString("logistics_status"));
		assertEquals("商家自送", order.getString("logistics_name"));

		// the next dialog opens on 物流 again, and ships by the carrier it names
		rows(lv).getView(1, null, lv.getRefreshableView()).findViewById(R.id.img_fahuo).performClick();
		ship = ShadowDialog.getLatestDialog();
		((EditText) ship.findViewById(R.id.edit_conpany)).setText("顺丰速运");
		((EditText) ship.findViewById(R.id.edit_order)).setText("SF1234567890");
		// The toast is cleared so the waitFor below cannot match the earlier success toast.
		ShadowToast.reset();
		ship.findViewById(R.id.img_sure).performClick();
		waitFor(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("顺丰速运", shipped(1).getString("logistics_name"));
		assertEquals("SF1234567890", shipped(1).getString("logistics_no"));
	}

	private JSONObject shipped(int row) throws Exception {
		return api(false, "mall/seller/order_list", "sid", sid).getJSONArray("data").getJSONObject(row);
	}

	@Test
	public void withdrawalIsAppliedForAndListedInThisMonthsIncome() throws Exception {
		InComeManageActivity income = Robolectric.buildActivity(InComeManageActivity.class).setup().get();
		TextView valid = (TextView) income.findViewById(R.id.tv_get);
		// The available balance starts at 3000.
		waitFor(() -> "可体现金额: ￥3000".equals(valid.getText().toString()));
		// Amounts above the balance are refused at once, before any request is sent; 30000000000
		// also exceeds the int range and must get the same refusal.
		assertEquals("可体现金额没有那么多噢！", withdraw(income, "30000000000"));
		assertEquals("可体现金额没有那么多噢！", withdraw(income, "5000"));
		// 1000 is within the balance: 3000 − 1000 leaves 2000, shown on screen and reported as
		// valid_money by the backend.
		withdraw(income, "1000");
		waitFor(() -> "可体现金额: ￥2000".equals(valid.getText().toString()));
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("2000", api(false, "mall/seller/totoal_income", "sid", sid).getJSONObject("data").getString("valid_money"));

		income.findViewById(R.id.tv_income).performClick();
		Intent detail = shadowOf(income).getNextStartedActivity();
		BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class, detail).setup().get();
		TextView month = (TextView) balance.findViewById(R.id.tv_current);
		ListView lv = ((PullToRefreshListView) balance.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		Calendar now = Calendar.getInstance();
		// The header reads year, 年, month, 月. Calendar.MONTH is zero-based, so 1 is added.
		String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		waitFor(() -> thisMonth.equals(month.getText().toString()));
		assertEquals(1, rowCount(lv));
		BalanceDetailBean row = (BalanceDetailBean) rows(lv).getItem(0);
		assertEquals("提现申请", row.getTitle());
		assertEquals("1000", row.getMoney());

		balance.findViewById(R.id.tv_last).performClick();
		// Stepping back a month also goes back a year in January, which then gives December of the
		// previous year.
		now.add(Calendar.MONTH, -1);
		String lastMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		waitFor(() -> lastMonth.equals(month.getText().toString()));
		// Last month has no income rows: the withdrawal is listed only in the current month.
		assertEquals(0, rowCount(lv));
	}

	/** Asks to withdraw money in the withdrawal dialog; returns the toast it gives at once. */
	private static String withdraw(InComeManageActivity income, String money) {
		// Opens the withdrawal dialog, types the amount and confirms. The latest toast is read
		// straight away, so it shows only what is refused before any network answer.
		income.findViewById(R.id.img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_money)).setText(money);
		dialog.findViewById(R.id.img_sure).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
