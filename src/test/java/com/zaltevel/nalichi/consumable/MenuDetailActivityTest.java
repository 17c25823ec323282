/*
 * Compares MenuDetailActivity with the backend's menu API. For corp 1 the category list must match
 * the categories from the backend, and the dishes shown before any tap must all be specialties. A
 * tap on a category must show that category's dishes, and typing a dish name must narrow the list
 * to that one dish. For corp 2 the backend returns no menu, and its msg must appear as a toast.
 */
package com.zaltevel.nalichi.consumable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.model.DishListBean;
import com.zaltevel.nalichi.utils.cst.CST;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A restaurant's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuDetailActivityTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void menuListsTheCategoriesAndTheirDishes() throws Exception {
		JSONArray cats = api(false, "cv/corp/menu_category", "corp_id", "1").getJSONArray("data");
		// Index 1, the second category, is the one tapped below with position 1.
		String cate = cats.getJSONObject(1).getString("id");
		JSONArray dishes = api(false, "cv/corp/menu_list", "corp_id", "1", "cate_id", cate).getJSONArray("data");
		Intent intent = new Intent(app, MenuDetailActivity.class).putExtra(CST.CORP_ID, "1");
		MenuDetailActivity menu = Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get();
		ListView types = (ListView) menu.findViewById(R.id.lv_type_list);
		ListView list = (ListView) menu.findViewById(R.id.lv_menu_list);
		waitFor(() -> types.getAdapter().getCount() == cats.length());
		// Before any category is tapped, every dish listed must be flagged as specialty "1".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("1", ((DishListBean) list.getAdapter().getItem(i)).getIs_specialty());
		}

		// Position 1 is the same category as cats index 1, so its dishes are the ones fetched
		// above.
		types.performItemClick(null, 1, 1);
		assertEquals(dishes.length(), list.getAdapter().getCount());
		assertEquals(dishes.getJSONObject(0).getString("name"), ((DishListBean) list.getAdapter().getItem(0)).getName());

		String name = dishes.getJSONObject(0).getString("name");
		((EditText) menu.findViewById(R.id.edit_search)).setText(name);
		// The search narrows the list with no wait, and the exact name must match exactly one
		// dish.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(name, ((DishListBean) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void shopWithoutAMenuGetsTheBackendsMessage() throws Exception {
		// The message is read from the backend itself, so the test does not rely on its wording.
		String msg = api(false, "cv/corp/menu_category", "corp_id", "2").getString("msg");
		Intent intent = new Intent(app, MenuDetailActivity.class).putExtra(CST.CORP_ID, "2");
		Robolectric.buildActivity(MenuDetailActivity.class, intent).setup();
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}
}
