/*
 * Drives the mall screens under Robolectric and checks them against the backend, which is read and
 * seeded through TestSupport's api and login helpers. The tests cover the home banners and
 * products, adding and managing an address, checking out the cart with a chosen address, and
 * paying an order. The helpers pick, row and backendAddress find a region, an address row and a
 * stored address by their text or id. PayTask's paid flag is class-wide state, so the @After
 * method resets it for every test.
 */
package com.zaltevel.nalichi.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity_new;
import com.zaltevel.nalichi.model.AddressBean;
import com.zaltevel.nalichi.model.GoodsAddressBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mall home, addresses, checkout, order detail and payment. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends TestSupport {
	/**
	 * Context for the login calls and for the intents that the tests build themselves.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, so a paid flag that the payment test sets to true cannot make a later
	 * payment succeed.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void mallHomeShowsTheBackendsBannersAndProducts() throws Exception {
		// Position 1 holds the banner entries and position 2 holds the product entries; their
		// lengths are the counts that the screen must match.
		JSONArray banner = api(false, "mall/index/adv", "pos", "1", "sid", "").getJSONArray("data");
		JSONArray products = api(false, "mall/index/adv", "pos", "2", "sid", "").getJSONArray("data");
		ActivityController<GoodTypeActivity> screen = Robolectric.buildActivity(GoodTypeActivity.class).setup();
		GoodTypeActivity mall = screen.get();
		ListView lv = (ListView) mall.findViewById(R.id.lv);
		// The list's adapter is only set once the asynchronous load has finished, so nothing can
		// be read before this.
		waitFor(() -> lv.getAdapter() != null);
		// Row 0 is the header that carries the banner pager, built through the adapter with no
		// view to recycle.
		ViewPager vp = (ViewPager) lv.getAdapter().getView(0, null, lv).findViewById(R.id.vp);
		assertEquals(banner.length(), vp.getAdapter().getCount());
		// Header rows are subtracted, so only product rows are compared; for example, one header
		// and 5 products give an adapter count of 6.
		assertEquals(products.length(), lv.getAdapter().getCount() - lv.getHeaderViewsCount());

		// The first product row sits right after the header rows, and tapping its image must open
		// that product's page.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.img).performClick();
		Intent web = started(mall, WebActivity_new.class);
		assertEquals(products.getJSONObject(0).getString("link_url"), web.getStringExtra("url"));
		// The page gets the first product's link and item id from the backend entry.
		assertEquals(products.getJSONObject(0).getString("item_id"), web.getStringExtra("id"));

		screen.recreate(); // turned: built again from its saved state, and the closed one's banner stops turning
		ListView again = (ListView) screen.get().findViewById(R.id.lv);
		waitFor(() -> again.getAdapter() != null);
		// The old screen's pager is read, the test waits 3.5 seconds, and the main looper is
		// drained, so any turn still scheduled for the closed screen would have happened.
		int shown = vp.getCurrentItem();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, vp.getCurrentItem());
		// The recreated screen is taken down so its own banner does not keep running.
		screen.pause().stop().destroy();
	}

	@Test
	public void addressAddedWithItsFieldsIsListedMadeDefaultAndDeleted() throws Exception {
		// The returned sid is used to check addresses at the backend directly.
		String sid = login(app, SELLER, SELLER_PW);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		add.findViewById(R.id.tv_save).performClick();
		// Saving an empty form is refused, with the name field checked first.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.edit_person)).setText("李雷");
		((EditText) add.findViewById(R.id.edit_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.edit_address)).setText("人民大道58号");
		add.findViewById(R.id.tv_choose_address).performClick();
		Dialog regions = ShadowDialog.getLatestDialog();
		pick(regions, R.id.tv_province, "广东省");
		pick(regions, R.id.tv_city, "广州市");
		pick(regions, R.id.tv_area, "天河区");
		pick(regions, R.id.tv_province, "海南省"); // another province: its city and area are asked for afresh
		// Choosing a new province cleared the city, so saving is refused for the missing city.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		pick(regions, R.id.tv_city, "海口市");
		pick(regions, R.id.tv_area, "美兰区");
		// The confirm button writes the three region titles, joined with no separator, into the
		// address field.
		regions.findViewById(R.id.img_sure).performClick();
		assertEquals("海南省海口市美兰区", ((TextView) add.findViewById(R.id.tv_choose_address)).getText().toString());
		add.findViewById(R.id.tv_save).performClick();
		// Saving waits for the backend, and the screen finishes with RESULT_OK only once the
		// address is accepted.
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		GoodsAddressActivity list = Robolectric.buildActivity(GoodsAddressActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView);
		// Two rows means the account's existing address plus the new one.
		waitFor(() -> rows(lv).getCount() == 2);
		// The row is found by name because the list order is not assumed.
		int mine = row(lv, "李雷");
		GoodsAddressBean added = (GoodsAddressBean) rows(lv).getItem(mine);
		// The stored address is the region titles followed by the street.
		assertEquals("海南省海口市美兰区人民大道58号", added.getAddress());
		// A newly added address is not the default.
		assertEquals("0", added.getIs_default());

		rows(lv).getView(mine, null, lv.getRefreshableView()).findViewById(R.id.cb).performClick();
		waitFor(() -> "已设为默认地址".equals(ShadowToast.getTextOfLatestToast()));
		// The default flag is checked at the backend, not only through the toast.
		assertEquals("1", backendAddress(sid, added.getId()).getString("is_default"));

		rows(lv).getView(mine, null, lv.getRefreshableView()).findViewById(R.id.img_delete).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		// backendAddress returns null once no stored address has this id.
		assertEquals(null, backendAddress(sid, added.getId()));
	}

	@Test
	public void checkoutSubmitsTheCartWithTheChosenAddress() throws Exception {
		String sid = login(app, SELLER, SELLER_PW);
		// A second, non-default address is added with explicit province, city and area ids, so the
		// checkout has a choice to make.
		api(true, "mall/user/address_add", "sid", sid, "name", "韩梅梅", "phone", "13912345678", "province_id", "46",
				"city_id", "4602", "area_id", "460202", "street", "榆亚路1号", "is_default", "0");
		api(true, "mall/cart/add", "sid", sid, "product_id", "1");
		SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class).setup().get();
		TextView name = (TextView) sure.findViewById(R.id.tv_name);
		// Before any choice, checkout shows the account's default address, which is not the one
		// just added.
		waitFor(() -> "王小明".equals(name.getText().toString()));
		assertEquals("文昌鸡礼盒", ((TextView) sure.findViewById(R.id.tv_describe)).getText().toString());

		sure.findViewById(R.id.rl_add_address).performClick();
		// The address list is started from checkout, and its intent is reused below, so the list
		// opens in the mode checkout asked for.
		Intent choose = shadowOf(sure).getNextStartedActivity();
		GoodsAddressActivity list = Robolectric.buildActivity(GoodsAddressActivity.class, choose).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView);
		waitFor(() -> rows(lv).getCount() == 2);
		// In this mode, tapping a row's checkbox returns the choice and finishes the list.
		rows(lv).getView(row(lv, "韩梅梅"), null, lv.getRefreshableView()).findViewById(R.id.cb).performClick();
		waitFor(list::isFinishing);
		// Robolectric does not deliver results by itself; the result code is handed over with null
		// data, so the name change below shows that checkout gets the choice without result
		// extras.
		shadowOf(sure).receiveResult(choose, shadowOf(list).getResultCode(), null);
		waitFor(() -> "韩梅梅".equals(name.getText().toString()));

		sure.findViewById(R.id.tv_sure).performClick();
		// Submitting creates the order and opens its detail page, carrying the order number.
		Intent detail = started(sure, OrderDetailActivity.class);
		JSONObject order = api(false, "mall/order/get", "sid", sid, "order_no", detail.getStringExtra("order_no")).getJSONObject("data");
		assertEquals("韩梅梅", order.getJSONObject("address").getString("name"));
		assertEquals("文昌鸡礼盒", order.getJSONObject("product").getString("title"));
		// A new order is unpaid.
		assertEquals("0", order.getString("is_pay"));
	}

	@Test
	public void payingLeavesTheOrderUnpaidUnlessTheStandInAnswersPaid() throws Exception {
		String sid = login(app, SELLER, SELLER_PW);
		api(true, "mall/cart/add", "sid", sid, "product_id", "3");
		// The order is created through the API with address 1, so only the detail and payment
		// screens are exercised.
		String orderNo = api(true, "mall/order/create", "sid", sid, "remark", "", "address_id", "1")
				.getJSONObject("data").getString("order_no");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("order_no", orderNo)).setup().get();
		TextView status = (TextView) detail.findViewById(R.id.tv_pay_status);
		// The detail page shows a pending status, and its bottom bar with the pay buttons is
		// visible.
		waitFor(() -> "交易状态: 待付款".equals(status.getText().toString()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());

		detail.findViewById(R.id.tv_zhifubao_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// While the flag is false, the payment reports failure and the backend still holds the
		// order as unpaid.
		assertEquals("0", api(false, "mall/order/get", "sid", sid, "order_no", orderNo).getJSONObject("data").getString("is_pay"));

		// With the flag set, the next press of the same button reports success.
		PayTask.setPaid(true);
		detail.findViewById(R.id.tv_zhifubao_pay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Taps a region field in the address dialog, waits for the choice dialog's list to fill, and
	 * clicks the entry whose title matches. The field must then show that title; the test fails if
	 * no entry has it.
	 */
	private void pick(Dialog regions, int field, String title) {
		regions.findViewById(field).performClick();
		// The choice list opens as a new dialog, so the latest dialog is no longer the region
		// dialog.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() > 0);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			if (((AddressBean) choices.getAdapter().getItem(i)).getTitle().equals(title)) {
				// The position is passed as the id too.
				choices.performItemClick(null, i, i);
				assertEquals(title, ((TextView) regions.findViewById(field)).getText().toString());
				return;
			}
		}
		fail("no " + title);
	}

	/**
	 * Returns the index of the first address row with this name, or fails with an AssertionError
	 * so the test reports it like an assertion.
	 */
	private static int row(PullToRefreshListView lv, String name) {
		for (int i = 0; i < rows(lv).getCount(); i++) {
			if (((GoodsAddressBean) rows(lv).getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no address of " + name);
	}

	/**
	 * Scans the account's address list at the backend for this id; it returns null when none
	 * matches, which the deletion check relies on.
	 */
	private static JSONObject backendAddress(String sid, String id) throws Exception {
		JSONArray all = api(false, "mall/user/address_list", "sid", sid).getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
