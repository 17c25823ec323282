/*
 * Tests the favourites screen as SELLER. The product tab lists a favourite product, and tapping it
 * opens WebActivity_new for that product. The shop tab lists one shop, and its "more" footer
 * requests an empty next page. Leaving the shop tab and reopening it reloads from page one, which
 * picks up a shop favourited at the backend in the meantime. first() finds the first real item
 * among header and footer rows.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity_new;
import com.zaltevel.nalichi.model.CollectionFoodBean;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites list the user's products and shops. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends TestSupport {

	@Test
	public void listsFavouriteProductsAndShops() throws Exception {
		String sid = login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// The list lives inside PullDownView and is reused across both tabs.
		ListView lv = ((PullDownView) collection.findViewById(R.id.plist_content)).getListView();
		waitFor(() -> first(lv) instanceof CollectionFoodBean);
		assertEquals("和乐蟹（4只装）", ((CollectionFoodBean) first(lv)).getTitle());

		// Tapping the product row opens the product page with id "2".
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.root).performClick();
		Intent product = started(collection, WebActivity_new.class);
		assertEquals("2", product.getStringExtra("id"));

		collection.findViewById(R.id.fl_shop).performClick();
		waitFor(() -> first(lv) instanceof LifeShopBean);
		assertEquals("海港渔村", ((LifeShopBean) first(lv)).getName());
		// "more" asks for the next page, which is empty: the one shop stays one row
		View footer = footer(lv);
		// The footer's first child is its label. It returns to 更多 when the next-page request
		// finishes, which marks that loading is over.
		TextView more = (TextView) ((ViewGroup) footer).getChildAt(0);
		footer.performClick();
		waitFor(() -> "更多".equals(more.getText().toString()));
		assertEquals(1, rowCount(lv));
		// the shop tab opened again lists afresh from the first page: a shop hearted meanwhile shows
		collection.findViewById(R.id.fl_food).performClick();
		// Favourites shop 1 directly at the backend while the product tab is showing.
		NetworkManager.getXML("http://app.example/shop/collect_save/s/" + sid + "/id/1", null);
		collection.findViewById(R.id.fl_shop).performClick();
		// Reopening the shop tab lists from the first page again, so both shops show.
		waitFor(() -> rowCount(lv) == 2);
	}

	/**
	 * Returns the first item that is a favourite product or shop, skipping header and footer
	 * items. It returns null while no adapter is set, so waitFor keeps polling.
	 */
	private static Object first(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CollectionFoodBean || item instanceof LifeShopBean) {
				return item;
			}
		}
		return null;
	}
}
