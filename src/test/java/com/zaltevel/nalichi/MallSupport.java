package com.zaltevel.nalichi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.cst.CST_url;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the mall, card, order, supplier and scan tests. */
public class MallSupport {
	/** Seed users of stubs/server/seed.txt: 1 is the supplier of shop 1, 2 a plain user. */
	public static final String SELLER = "13800138000", SELLER_PW = "123456";
	public static final String USER = "13900139000", USER_PW = "654321";

	/** Lets the app's threads and the main looper run until cond holds (10 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in at the backend and keeps the session as the app's login screen does. */
	public static String login(Context context, String username, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		JSONObject json = new JSONObject(NetworkManager.getJSON(CST_url.LOGIN_NEW, map));
		JSONObject user = json.getJSONObject("user");
		String sid = json.getString("sid");
		new SharePreferencesUser(context).saveUserInfo(username, "", sid, user.optString("user_id"),
				user.optString("card_no"), user.optString("nickname"), user.optString("avatar_url"),
				user.optString("signature"), user.optString("has_shop"));
		return sid;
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

	/** The rows of a pull-to-refresh list, without its loading header and footer. */
	public static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = ((ListView) list.getRefreshableView()).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
