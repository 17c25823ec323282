/*
 * Checks the app's paged content screens against the backend's own lists. Most tests first fetch
 * the expected first page with backendList, open the screen, wait for the same number of rows, tap
 * a button in the first row and check that the started WebActivity URL carries that item's id.
 * They then check that "more" or a pull brings the following pages in order. The TestSupport
 * helpers do the waiting, logging in, pulling and paging checks. whileFetchesFail runs its body
 * with fetches failing whenever its predicate holds, so a screen that loads on the UI thread, or
 * any screen at all, can be made to meet a failed load.
 */
package com.zaltevel.nalichi.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ShowFoodBean;
import com.zaltevel.nalichi.multipicsend.PublishedActivity;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Vouchers, food events, signature dishes, promotions, food posts. */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The first page of an XML list at the backend. */
	static <T> List<T> backendList(String url, Class<T> c) {
		// Page 0 with token "haikou" is the first page, so a url such as ".../daijinquan/index" is
		// fetched as ".../daijinquan/index/p/0/token/haikou". Each "item" element of the XML is
		// read into one object of class c.
		return XmlParse.getXmlList(NetworkManager.getXML(url + "/p/0/token/haikou", null), c, "item");
	}

	/** Waits for the list of a PullDownView to show n rows, then taps the view id of the first. */
	static Intent firstRowOpens(Activity a, int list, int n, int click) {
		// PullDownView wraps the ListView that holds the rows, so the rows are read from that
		// inner list.
		ListView lv = ((PullDownView) a.findViewById(list)).getListView();
		waitFor(() -> rowCount(lv) == n);
		// getView(0, null, lv) asks the adapter for a fresh view of row 0. The click then runs the
		// listener the adapter binds to that row, without the list having to be laid out.
		lv.getAdapter().getView(0, null, lv).findViewById(click).performClick();
		// getNextStartedActivity removes the intent from Robolectric's queue of started
		// activities, so each call reads a new one, and null means nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static NewsItem first(ListAdapter a) {
		// The cast assumes that the adapters checked with this helper hold NewsItem rows.
		return (NewsItem) a.getItem(0);
	}

	@Test
	public void vouchersListTheBackendsAndOpenOne() {
		List<com.zaltevel.nalichi.model.CouponBean> l = backendList("http://app.foodguide.example/daijinquan/index",
				com.zaltevel.nalichi.model.CouponBean.class);
		Activity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// Vouchers open through their buy button, and the row count must equal the size of the
		// backend's first page.
		Intent web = firstRowOpens(a, R.id.list_news_deep, l.size(), R.id.bt_adapter_ticket_buy);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra(CST.STR_URL).endsWith("daijinquan/content/id/" + l.get(0).getId()));
		// The pattern's %d takes the page number of each later page.
		moreShowsTheNextTwoPages(a, R.id.list_news_deep, "http://app.foodguide.example/daijinquan/index/p/%d/token/haikou");
	}

	@Test
	public void foodEventsListTheBackendsAndOpenOne() throws Exception {
		List<com.zaltevel.nalichi.model.EatActivity> l = backendList("http://app.foodguide.example/activity/index/type/1",
				com.zaltevel.nalichi.model.EatActivity.class);
		// ACTIVITY_TYPE 1 matches the backend list at index/type/1. Type 2 is loaded later through
		// the top menu button.
		Intent events = new Intent(app, EatActivityInfo.class).putExtra(CST.ACTIVITY_TYPE, 1);
		Activity a = Robolectric.buildActivity(EatActivityInfo.class, events).setup().get();
		Intent web = firstRowOpens(a, R.id.building_list, l.size(), R.id.lt_eat_activity);
		assertTrue(web.getStringExtra(CST.STR_URL).contains("/id/" + l.get(0).getId()));
		moreShowsTheNextTwoPages(a, R.id.building_list, "http://app.foodguide.example/activity/index/p/%d/token/haikou/type/1");
		// the other kind, chosen after two pages of more: its first page alone, and the dialog closes
		a.findViewById(R.id.menu_top_eat_together).performClick();
		List<com.zaltevel.nalichi.model.EatActivity> two = backendList("http://app.foodguide.example/activity/index/type/2",
				com.zaltevel.nalichi.model.EatActivity.class);
		ListView lv = ((PullDownView) a.findViewById(R.id.building_list)).getListView();
		// The count and the first title must both match type 2, so a list still showing type 1
		// rows cannot pass by size alone.
		waitFor(() -> rowCount(lv) == two.size() && first(rows(lv)).title.equals(two.get(0).getTitle()));
		// The latest dialog must be closed by the time the type 2 list is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// login returns the session id, which ends the URL of the seller's own list below.
		String sid = login(app, SELLER, SELLER_PW);
		Intent mine = new Intent(app, EatActivityInfo.class).putExtra(CST.IS_FROM_USER, true);
		Activity my = Robolectric.buildActivity(EatActivityInfo.class, mine).setup().get();
		// The user's own list must reach ten rows on its first page.
		waitFor(() -> rowCount(((PullDownView) my.findViewById(R.id.building_list)).getListView()) == 10);
		// The user's own list is fetched over https under passport, with the session id appended
		// after the page number.
		moreShowsTheNextTwoPages(my, R.id.building_list, "https://app.foodguide.example/passport/my_activity/p/%d/s/" + sid);
		// opened from the user centre, the screen has no sliding menu: back leaves it
		pressBack(my);
		assertTrue(my.isFinishing());
	}

	@Test
	public void signatureDishesListTheBackendsAndOpenOne() {
		List<com.zaltevel.nalichi.model.News> l = backendList("http://app.menu-portal.example/zhaopai/index",
				com.zaltevel.nalichi.model.News.class);
		Activity a = Robolectric.buildActivity(HotMealActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The adapter can still be null before the load ends, so it is checked before its count is
		// read.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == l.size());
		assertEquals(l.get(0).getTitle(), first(grid.getAdapter()).title);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.lt_adapter_specialty).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra(CST.STR_URL)
				.endsWith("zhaopai/content/id/" + l.get(0).getId()));

		// scrolled to its end, the grid is pulled up twice: it shows the next page each time, in order; as on a
		// device, the pulls' requests fail on the main thread
		Looper main = Looper.getMainLooper();
		// Inside this block any fetch run on the main thread fails. A pull whose load ran on the
		// UI thread would therefore leave the count short, and the wait would not be met.
		whileFetchesFail(main::isCurrentThread, () -> {
			// n is the count expected after each pull: 20 after the first and 30 after the second,
			// ten more rows each time.
			for (int n = 20; n <= 30; n += 10) {
				// Selecting the last cell scrolls the grid to its end, and idling the main looper
				// lets that settle before the pull starts.
				grid.setSelection(grid.getCount() - 1);
				shadowOf(main).idle();
				// A negative distance pulls up to load more. The refresh below pulls down with a
				// positive distance.
				pull(a.findViewById(R.id.main_pull_refresh_view), -400);
				// shown copies n into an effectively final local so that the lambda can read it.
				int shown = n;
				waitFor(() -> grid.getCount() == shown);
			}
		});
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			shown.add(((NewsItem) grid.getAdapter().getItem(i)).title);
		}
		// Order counts: the 30 titles must equal pages 0, 1 and 2 one after another.
		assertEquals(threePagesOfTitles("http://app.menu-portal.example/zhaopai/index/p/%d/token/haikou"), shown);
		// pulled down at its top, it shows the first page again
		whileFetchesFail(main::isCurrentThread, () -> {
			grid.setSelection(0);
			shadowOf(main).idle();
			pull(a.findViewById(R.id.main_pull_refresh_view), 400);
			// A pull-down refresh replaces the rows rather than adding to them, so the count falls
			// from 30 back to 10.
			waitFor(() -> grid.getCount() == 10);
		});
	}

	@Test
	public void promotionsListTheBackendsAndOpenOne() {
		List<com.zaltevel.nalichi.model.IndexNewsBean> l = backendList("http://app.mealfinder.example/privilege/index",
				com.zaltevel.nalichi.model.IndexNewsBean.class);
		Activity a = Robolectric.buildActivity(SalesInfoActivity.class).setup().get();
		Intent web = firstRowOpens(a, R.id.list_news_deep, l.size(), R.id.item_lt_adavice);
		assertTrue(web.getStringExtra(CST.STR_URL).endsWith("privilege/content/id/" + l.get(0).getId()));
		moreShowsTheNextTwoPages(a, R.id.list_news_deep, "http://app.mealfinder.example/privilege/index/p/%d/token/haikou");
	}

	@Test
	public void aFailedFirstLoadClosesTheDialogAndSetsUpTheListThatMoreThenFills() {
		List<ListView> lists = new ArrayList<ListView>();
		// The predicate is always true, so every fetch fails while the three screens open.
		whileFetchesFail(() -> true, () -> {
			// The order of this list matters: lists.get(2) below must be the SalesInfoActivity
			// list.
			for (Class<? extends Activity> c : List.of(ShowFoodInfo.class, EatActivityInfo.class, SalesInfoActivity.class)) {
				Activity a = Robolectric.buildActivity(c).setup().get();
				// Promotions use list_news_deep, while the other two screens use building_list.
				int id = c == SalesInfoActivity.class ? R.id.list_news_deep : R.id.building_list;
				ListView lv = ((PullDownView) a.findViewById(id)).getListView();
				// Even after a failed load the adapter must be set, so that "more" later has a
				// list to fill.
				waitFor(() -> lv.getAdapter() != null);
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				lists.add(lv);
			}
		});
		// back online, the promotions' "more" lists a page
		ListView promotions = lists.get(2);
		// Fetches work again outside whileFetchesFail, and the footer of the list is the "more"
		// row.
		footer(promotions).performClick();
		waitFor(() -> rowCount(promotions) == 10);
	}

	@Test
	public void foodPostIsPublishedShownInTheFeedOnReturnAndListedAsMine() throws Exception {
		ActivityController<ShowFoodInfo> feeds = Robolectric.buildActivity(ShowFoodInfo.class).setup();
		Activity feed = feeds.get();
		feed.findViewById(R.id.menu_top_published).performClick();
		// When no one is logged in, publish shows the login prompt dialog and does not open the
		// editor.
		assertEquals(feed.getString(R.string.loginInToPublished),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());

		login(app, USER, USER_PW);
		feed.findViewById(R.id.menu_top_published).performClick();
		Intent post = started(feed, PublishedActivity.class);
		// The feed is paused as the publish page covers it, so that the resume later follows the
		// same lifecycle as on a device.
		feeds.pause();
		ActivityController<PublishedActivity> posting = Robolectric.buildActivity(PublishedActivity.class, post).setup();
		PublishedActivity pub = posting.get();
		((EditText) pub.findViewById(R.id.edit_title)).setText("椰子鸡真香");
		pub.findViewById(R.id.menu_top_submit).performClick();
		// A title alone is refused with the content prompt, and the page stays open.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.edit_content)).setText("汤很清甜");
		pub.findViewById(R.id.menu_top_submit).performClick();
		// The page finishes only after the post has been sent.
		waitFor(pub::isFinishing);
		// back to the feed as Android does it: the post's page pauses, the feed resumes, the post's page goes
		posting.pause();
		feeds.resume();
		posting.stop().destroy();
		// The new title must show up in the feed after it resumes.
		waitFor(() -> titles(feed).contains("椰子鸡真香"));
		moreShowsTheNextTwoPages(feed, R.id.building_list, "http://app.foodshow.example/shaidan/index/p/%d/token/haikou");

		Intent mine = new Intent(app, ShowFoodInfo.class).putExtra(CST.IS_FROM_USER, true);
		Activity my = Robolectric.buildActivity(ShowFoodInfo.class, mine).setup().get();
		// The expected list of the user's own posts is fetched with the current session id
		// appended, the same way the screen builds its URL.
		List<ShowFoodBean> l = XmlParse.getXmlList(NetworkManager.getXML("https://app.foodshow.example/passport/shaidan/p/0/token/haikou/s/"
				+ Account.getSessionID(app), null), ShowFoodBean.class, "item");
		Intent web = firstRowOpens(my, R.id.building_list, l.size(), R.id.lt_showfood);
		assertTrue(web.getStringExtra(CST.STR_URL).contains("shaidan/content/id/" + l.get(0).getId()));
		assertTrue(titles(my).contains("椰子鸡真香"));
		moreShowsTheNextTwoPages(my, R.id.building_list, "https://app.foodshow.example/passport/shaidan/p/%d/token/haikou/s/"
				+ Account.getSessionID(app));
	}

	/** The titles of the posts that a ShowFoodInfo lists. */
	private static List<String> titles(Activity posts) {
		// rows can be null before the adapter is set; the loop guard then returns an empty list
		// instead of failing.
		ListAdapter rows = rows(((PullDownView) posts.findViewById(R.id.building_list)).getListView());
		List<String> l = new ArrayList<String>();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			l.add(((NewsItem) rows.getItem(i)).title);
		}
		return l;
	}
}
