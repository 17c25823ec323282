package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.model.News;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_url;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests. A test class that reaches the backend extends it: the backend is
 * started once per class and reloads its seed before each test.
 */
public abstract class TestSupport {
	/** Seed users of stubs/server/seed.txt: 1 is the supplier of shop 1, 2 a plain user. */
	public static final String SELLER = "13800138000", SELLER_PW = "123456";
	public static final String USER = "13900139000", USER_PW = "654321";

	@BeforeClass
	public static void startBackend() throws Exception {
		TestBackend.start();
	}

	@Before
	public void resetBackend() throws Exception {
		TestBackend.reset();
	}

	/** Lets the app's threads and the main looper (its clock too) run until cond holds (10 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Waits until the activity starts another screen, checks that it is screen, and gives its intent. */
	public static Intent started(Activity activity, Class<?> screen) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Logs in at the backend and keeps the session as the app's login screen does. */
	public static String login(Context context, String username, String password) throws Exception {
		JSONObject json = new JSONObject(loginAnswer(username, password));
		JSONObject user = json.getJSONObject("user");
		String sid = json.getString("sid");
		new SharePreferencesUser(context).saveUserInfo(username, "", sid, user.optString("user_id"),
				user.optString("card_no"), user.optString("nickname"), user.optString("avatar_url"),
				user.optString("signature"), user.optString("has_shop"));
		return sid;
	}

	/** The backend's raw answer to a log in (cv/user/login). */
	public static String loginAnswer(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		return NetworkManager.getJSON(CST_url.LOGIN_NEW, map);
	}

	/** Asks the backend directly (GET with a query, or POST when post is true). */
	public static JSONObject api(boolean post, String path, String... keysAndValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		String url = "http://app.mall.example/" + path;
		String json = post ? NetworkManager.getJSON(url, map) : NetworkManager.getJSON(NetworkManager.getURL4Map(url, map), null);
		return new JSONObject(json);
	}

	/** The user of sid buys one of a product, sent to a new default address in Sanya; gives the order's number. */
	public static String buy(String sid, String productId) throws Exception {
		api(true, "mall/user/address_add", "sid", sid, "name", "阿美", "phone", "13900139000", "province_id", "46",
				"city_id", "4602", "area_id", "460202", "street", "榆亚路1号", "is_default", "1");
		api(true, "mall/cart/add", "sid", sid, "product_id", productId);
		return api(true, "mall/order/create", "sid", sid, "remark", "", "address_id",
				api(false, "mall/user/address_list", "sid", sid).getJSONArray("data").getJSONObject(0).getString("id"))
				.getJSONObject("data").getString("order_no");
	}

	/** The rows of a list, without its headers and footers (null before it has an adapter). */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The rows of a pull-to-refresh list, without its loading header and footer. */
	public static ListAdapter rows(PullToRefreshListView list) {
		return rows((ListView) list.getRefreshableView());
	}

	/** How many rows a list shows, without its headers and footers (0 before it has an adapter). */
	public static int rowCount(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags a finger dy pixels down (up when negative) over view, a pull-to-refresh list, in ten moves, and lets go. */
	public static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy < 0 ? view.getHeight() - 5 : 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** The last footer of a list: a PullDownView's "more". */
	public static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * Taps "more" of a PullDownView twice; page is the list's backend URL with %d for the page, which holds three
	 * pages: the list shows 20 rows, then 30, the backend's in order.
	 */
	public static void moreShowsTheNextTwoPages(Activity a, int list, String page) {
		ListView lv = ((PullDownView) a.findViewById(list)).getListView();
		for (int n = 20; n <= 30; n += 10) {
			footer(lv).performClick();
			int shown = n;
			waitFor(() -> rowCount(lv) == shown);
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			Object row = rows(lv).getItem(i);
			shown.add(row instanceof NewsItem ? ((NewsItem) row).title : ((IndexNewsBean) row).getTitle());
		}
		assertEquals(threePagesOfTitles(page), shown);
	}

	/** The titles of pages 0 to 2 of a backend list; page is its URL with %d for the page. */
	public static List<String> threePagesOfTitles(String page) {
		List<String> titles = new ArrayList<String>();
		for (int p = 0; p < 3; p++) {
			String xml = NetworkManager.getXML(String.format(page, p), null);
			for (News n : XmlParse.getXmlList(xml, News.class, "item")) {
				titles.add(n.getTitle());
			}
		}
		return titles;
	}

	/** Presses and lets go of the back key, as Android hands it to the screen. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs steps with the backend out of reach, as when the network drops: each request of the app fails. */
	public static void offline(Runnable steps) {
		String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}
}
