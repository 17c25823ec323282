/*
 * Tests favourite shops, feedback and shop reviews. Favourites live in NewsDatabase on the phone:
 * hearting a shop's WebActivity page stores it, and LifeShopLove lists the stored shops newest
 * first, thirty at a time, with a "more" footer. ReportNewsActivity needs a phone number and
 * content, and then shows the backend's answer, or a failure text, in a dialog. ShopReply needs a
 * score and content and refuses to send while offline; once sent, the review appears on the shop's
 * page.
 */
package com.zaltevel.nalichi.conveniency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterLifeShop;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.consumable.ShopListActivity;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.zaltevel.nalichi.view.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Favourite shops on the phone, feedback, shop review. */
@RunWith(RobolectricTestRunner.class)
public class ConveniencyTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void shopsHeartedOnTheirPagesAreKeptOnThePhoneListedAndOpen() throws Exception {
		login(app, USER, USER_PW);
		Intent tab = new Intent(app, ShopListActivity.class).putExtra(CST.M_MENU, new SlidingMenu(app))
				.putExtra("orderby", "0").putExtra("Shopunion", "0");
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, tab).setup().get();
		ListView lv = ((PullDownView) shops.findViewById(R.id.list_life_shop)).getListView();
		waitFor(() -> rowCount(lv) == 4);
		List<String> hearted = new ArrayList<String>();
		// The first two shops are hearted in order, so hearted.get(1) holds the most recent one.
		for (int i = 0; i < 2; i++) {
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.lt_shop_item).performClick();
			Intent page = started(shops, WebActivity.class);
			hearted.add(page.getStringExtra(CST.NID));
			// Each shop page gets its own WebActivity built from the started intent, and its heart
			// button stores the shop.
			Robolectric.buildActivity(WebActivity.class, page).setup().get().findViewById(R.id.btn_web_love).performClick();
			// Waits until the database holds as many favourites as have been hearted so far: 1
			// after the first pass and 2 after the second.
			waitFor(() -> hearted.size() == loved().size());
		}

		LifeShopLove love = Robolectric.buildActivity(LifeShopLove.class).setup().get();
		ListView list = ((PullDownView) love.findViewById(R.id.list_life_shop)).getListView();
		waitFor(() -> rowCount(list) == 2);
		// the latest first; each opens its shop's page
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_lt_adavice).performClick();
		Intent page = started(love, WebActivity.class);
		assertEquals(hearted.get(1), page.getStringExtra(CST.NID));
		// AdapterLifeShop.lifeShopBean is static, and the tap on a row sets it to that row's shop.
		assertEquals(hearted.get(1), AdapterLifeShop.lifeShopBean.getId());
		assertTrue(page.getStringExtra(CST.STR_URL).endsWith("shop/content/v/1/id/" + hearted.get(1)));
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_lt_adavice).performClick();
		assertEquals(hearted.get(0), started(love, WebActivity.class).getStringExtra(CST.NID));
	}

	@Test
	public void favouritesComeThirtyAtATime() {
		// Seventy favourites make three pages: 30 rows at first, 60 after one "more" and 70 after
		// the second.
		for (int i = 1; i <= 70; i++) {
			LifeShopBean shop = new LifeShopBean();
			shop.setId("" + i);
			shop.setName("店" + i);
			// Ids run from 1 to 70 in insertion order, so shop 70 is the newest.
			NewsDatabase.getInstance(app).insertLoveShop(shop);
		}
		LifeShopLove love = Robolectric.buildActivity(LifeShopLove.class).setup().get();
		ListView list = ((PullDownView) love.findViewById(R.id.list_life_shop)).getListView();
		waitFor(() -> rowCount(list) == 30);
		footer(list).performClick();
		waitFor(() -> rowCount(list) == 60);
		footer(list).performClick();
		waitFor(() -> rowCount(list) == 70);
		// Two taps past the end. The footer text returning to "更多" marks that each load is over
		// before the count is checked.
		for (int i = 0; i < 2; i++) { // past the end, more adds nothing
			footer(list).performClick();
			waitFor(() -> "更多".equals(((TextView) ((ViewGroup) footer(list)).getChildAt(0)).getText().toString()));
		}
		assertEquals(70, rowCount(list));
		// Newest first, so the last row, index 69, is the earliest inserted, "店1".
		assertEquals("店1", ((LifeShopBean) rows(list).getItem(69)).getName());
	}

	private List<LifeShopBean> loved() {
		List<LifeShopBean> l = NewsDatabase.getInstance(app).selectLoveShop("0,30");
		// A null from the database is treated as no favourites.
		return l == null ? new ArrayList<LifeShopBean>() : l;
	}

	@Test
	public void feedbackNeedsTelAndContentAndGetsTheBackendsAnswer() {
		ReportNewsActivity report = Robolectric.buildActivity(ReportNewsActivity.class).setup().get();
		((EditText) report.findViewById(R.id.et_report_content)).setText("希望多些三亚的商家");
		report.findViewById(R.id.btn_submit).performClick();
		// Without a phone number the submit is refused with emptyHint.
		assertEquals(report.getString(R.string.emptyHint), ShadowToast.getTextOfLatestToast());

		((EditText) report.findViewById(R.id.et_report_tel)).setText("13912345678");
		report.findViewById(R.id.btn_report_send).performClick();
		// Only a dialog that has the answer's text view meets the wait, so another dialog shown
		// first does not end it early.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel) != null);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("感谢您的建议，我们会尽快处理", ((TextView) answer.findViewById(R.id.tv_content_dialogModel)).getText().toString());
		answer.findViewById(R.id.btn_ok_dialogModel).performClick();
		// OK on the answer dialog closes the feedback screen.
		assertTrue(report.isFinishing());
	}

	@Test
	public void feedbackThatGetsNoAnswerSaysItFailed() {
		ReportNewsActivity report = Robolectric.buildActivity(ReportNewsActivity.class).setup().get();
		((EditText) report.findViewById(R.id.et_report_tel)).setText("13912345678");
		((EditText) report.findViewById(R.id.et_report_content)).setText("希望多些三亚的商家");
		// Every fetch fails, so there is no answer and the dialog must show sendFailed.
		whileFetchesFail(() -> true, () -> {
			report.findViewById(R.id.btn_submit).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel) != null);
		});
		assertEquals(report.getString(R.string.sendFailed),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel)).getText().toString());
	}

	@Test
	public void reviewWithAScoreReachesTheShopsPage() throws Exception {
		login(app, USER, USER_PW);
		Intent intent = new Intent(app, ShopReply.class).putExtra(CST.NID, "4").putExtra(CST_ListViewName.LIFE_SHOP_TITLE, "椰子鸡火锅");
		ShopReply reply = Robolectric.buildActivity(ShopReply.class, intent).setup().get();
		reply.findViewById(R.id.btn_shop_reply).performClick();
		// With no score and no content, the submit is refused with emptyHint.
		assertEquals(reply.getString(R.string.emptyHint), ShadowToast.getTextOfLatestToast());

		// The fifth star gives a score of 5, which the page shows as "(5分)".
		reply.findViewById(R.id.img_level5).performClick();
		((EditText) reply.findViewById(R.id.et_username)).setText("老张");
		EditText content = (EditText) reply.findViewById(R.id.et_shop_reply);
		content.setText("汤底清甜，鸡很嫩");
		shadowOf(reply).setCurrentFocus(content);
		// offline: a hint, and no progress dialog left over the screen
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		reply.findViewById(R.id.btn_shop_reply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reply.getString(R.string.checkNetwork), ShadowToast.getTextOfLatestToast());
		// Null means no dialog at all was shown in this test, so no progress dialog was opened for
		// the offline send.
		assertNull(ShadowDialog.getLatestDialog());
		// Restoring the saved network info brings the phone back online for the real send.
		shadowOf(cm).setActiveNetworkInfo(online);
		reply.findViewById(R.id.btn_shop_reply).performClick();
		waitFor(reply::isFinishing);
		String page = NetworkManager.getXML("http://app.foodguide.example/shop/content/v/1/id/4", null);
		// The page text is the assertion message, so a miss shows what the page held. The line
		// must read as "name (score分): text".
		assertTrue(page, page.contains("老张 (5分): 汤底清甜，鸡很嫩"));
	}
}
