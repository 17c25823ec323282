/*
 * Builds the home tab and compares its three areas with the backend's XML feeds, fetched through
 * NetworkManager and parsed by XmlParse. The recommended shops are compared with the list, the top
 * shops with the grid, and the top news with the news layout. The titles helper reads titles from
 * adapter items of either bean type, starting at a given index.
 */
package com.zaltevel.nalichi.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.model.RecommendShopBean;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home tab lists the news, top shops and recommended shops that the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class MainIndexActivityTest extends TestSupport {

	@Test
	public void homeListsWhatTheBackendHolds() throws Exception {
		MainIndexActivity index = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
		ListView lv = (ListView) index.findViewById(R.id.lv_index);
		// The adapter appears only after the asynchronous load, so nothing can be read before
		// this.
		waitFor(() -> lv.getAdapter() != null);
		List<String> shops = new ArrayList<String>();
		for (RecommendShopBean bean : XmlParse.getXmlList(NetworkManager.getXML(CST_url.INDEX_RECOMMENT_SHOP, null),
				RecommendShopBean.class, "item")) {
			shops.add(bean.getTitle());
		}
		assertFalse(shops.isEmpty());
		// The list's item 0 is not a shop, so titles are read from index 1.
		assertEquals(shops, titles(lv.getAdapter(), 1));
		// a row kept from a shop without promotions shows the promotion badge for a shop with some
		ListAdapter shopRows = rows(lv);
		// These hold the last row without promotions and the last row with some; the test needs
		// both kinds in the feed, or getView gets -1.
		int none = -1, some = -1;
		for (int i = 0; i < shopRows.getCount(); i++) {
			if ("0".equals(((RecommendShopBean) shopRows.getItem(i)).getPromotion_number())) none = i; else some = i;
		}
		// The row without promotions is passed as the recycled view, so reuse must not hide the
		// badge.
		View row = shopRows.getView(some, shopRows.getView(none, null, lv), lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_cu).getVisibility());
		List<String> topShops = new ArrayList<String>();
		for (IndexNewsBean bean : XmlParse.getXmlList(NetworkManager.getXML(CST_url.INDEX_RECOMMENT, null),
				IndexNewsBean.class, "item")) {
			topShops.add(bean.getTitle());
		}
		assertEquals(topShops, titles(((GridView) index.findViewById(R.id.grv_index_shop)).getAdapter(), 0));
		LinearLayout news = (LinearLayout) index.findViewById(R.id.lt_index_news);
		List<IndexNewsBean> served = XmlParse.getXmlList(NetworkManager.getXML(CST_url.INDEX_TOP_NEWS, null), IndexNewsBean.class, "item");
		// Each news item becomes one child view, and the first child shows the first title.
		assertEquals(served.size(), news.getChildCount());
		assertEquals(served.get(0).getTitle(), ((TextView) news.getChildAt(0)).getText().toString());
	}

	/**
	 * Any item that is not a RecommendShopBean is cast to IndexNewsBean, so an item of another
	 * type throws ClassCastException.
	 */
	private static List<String> titles(Adapter adapter, int from) {
		List<String> titles = new ArrayList<String>();
		for (int i = from; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			titles.add(item instanceof RecommendShopBean ? ((RecommendShopBean) item).getTitle() : ((IndexNewsBean) item).getTitle());
		}
		return titles;
	}
}
