/*
 * Checks ShopListActivity in two modes. Opened as a tab with a SlidingMenu, orderby "0" and
 * Shopunion "0", it must list the city's four shops, narrow them by a food type taken from cached
 * preferences, and open a shop's page. Opened from ShopSearchActivity with a keyword, it must list
 * only the matching shop. names reads the shop names out of the list's rows.
 */
package com.zaltevel.nalichi.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.zaltevel.nalichi.view.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop list tab and the shop search. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		ListAdapter a = rows(lv);
		for (int i = 0; i < a.getCount(); i++) {
			l.add(((LifeShopBean) a.getItem(i)).getName());
		}
		return l;
	}

	@Test
	public void tabListsTheCitysShopsFiltersByFoodTypeAndOpensAShop() {
		// The food-type cache is written before the screen is built, so the type grid holds this
		// one entry, id 3.
		new SharePreferenceUtil(app).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.FOOD_TYPE,
				"<root><item><id>3</id><name>海鲜</name></item></root>");
		SlidingMenu menu = new SlidingMenu(app);
		// The menu travels in the intent, and the left top button must open it.
		Intent tab = new Intent(app, ShopListActivity.class).putExtra(CST.M_MENU, menu)
				.putExtra("orderby", "0").putExtra("Shopunion", "0");
		ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class, tab).setup().get();
		a.findViewById(R.id.menu_top_left).performClick();
		assertTrue(menu.isOpen());
		ListView lv = ((PullDownView) a.findViewById(R.id.list_life_shop)).getListView();
		// The tab starts with four shops, one of which must be 骑楼老爸茶.
		waitFor(() -> names(lv).size() == 4);
		assertTrue(names(lv).contains("骑楼老爸茶"));

		GridView types = (GridView) a.findViewById(R.id.gridview_meal_type);
		// Tapping the first cell, the only cached type, narrows the list to shops of type 3.
		types.getAdapter().getView(0, null, types).findViewById(R.id.btn_adapter_loc).performClick();
		waitFor(() -> names(lv).size() == 1);
		assertEquals("海港渔村", names(lv).get(0));
		// The chosen type is kept in the static field ShopListActivity.property, which outlives
		// this instance.
		assertEquals("3", ShopListActivity.property);

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.lt_shop_item).performClick();
		Intent web = started(a, WebActivity.class);
		// A shop page URL ends in shop/content/v/1/id/ followed by the shop id, 3 for this shop.
		assertTrue(web.getStringExtra(CST.STR_URL).endsWith("shop/content/v/1/id/3"));
	}

	@Test
	public void searchWordOpensTheListOfMatchingShops() {
		ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
		search.findViewById(R.id.search_button).performClick();
		// An empty keyword is refused with a toast, and no list is opened.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		EditText word = (EditText) search.findViewById(R.id.et_search);
		word.setText("火锅");
		// Focus is set on the word field before the tap, as it would be after typing on a device.
		shadowOf(search).setCurrentFocus(word);
		search.findViewById(R.id.search_button).performClick();
		Intent list = shadowOf(search).getNextStartedActivity();
		// The keyword travels in KEY_WORD, and the result screen is built from that same intent.
		assertEquals("火锅", list.getStringExtra(CST.KEY_WORD));
		ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class, list).setup().get();
		ListView lv = ((PullDownView) a.findViewById(R.id.list_life_shop)).getListView();
		waitFor(() -> names(lv).size() == 1);
		assertEquals("椰子鸡火锅", names(lv).get(0));
	}
}
