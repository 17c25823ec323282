package com.zaltevel.nalichi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The topics list shows the backend's topics; a tap opens each one's own page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepNewsListTest extends TestSupport {
	@Before
	public void haikou() {
		// the city is Haikou (area 4602); nothing in the app stores it yet, Methods.getCityID reads 0 without it
		RuntimeEnvironment.getApplication().getSharedPreferences(CST_SharePreferName.NAME_LOCATION, Context.MODE_PRIVATE).edit()
				.putInt(CST_SharePreferName.LOC_CITY_ID, 4602).commit();
	}

	@Test
	public void topicsListTheBackendsTopicsAndATapOpensOne() {
		DeepNewsList deep = Robolectric.buildActivity(DeepNewsList.class).setup().get();
		assertEquals(deep.getString(R.string.news_deep), ((TextView) deep.findViewById(R.id.tv_inner_top_bar_title)).getText().toString());
		final ListView lv = ((PullDownView) deep.findViewById(R.id.list_news_deep)).getListView();
		waitFor(() -> rowCount(lv) == 10);
		// seed.txt: news 4, 15, 16, then 48 to 74 are the topics of Haikou (area 4602); each opens its own page
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			View row = rows(lv).getView(i, null, lv);
			String title = ((TextView) row.findViewById(R.id.adapter_deep_title)).getText().toString();
			titles.add(title);
			row.findViewById(R.id.lt_news_deep).performClick();
			Intent web = started(deep, WebActivity.class);
			assertEquals(title, web.getStringExtra(CST.STR_TITLE));
			assertTrue(NetworkManager.getXML(web.getStringExtra(CST.STR_URL), null).contains("<h1>" + title + "</h1>"));
		}
		assertEquals(Arrays.asList("夜市小吃地图", "专题：海口老街美食", "专题：海鲜季"), titles);

		moreShowsTheNextTwoPages(deep, R.id.list_news_deep, "http://app.news-portal.example/topic/index/p/%d/area_id/4602");
	}

	@Test
	public void morePagesRowsReachTheListOnTheUiThread() throws Exception {
		DeepNewsList deep = Robolectric.buildActivity(DeepNewsList.class).setup().get();
		final ListView lv = ((PullDownView) deep.findViewById(R.id.list_news_deep)).getListView();
		waitFor(() -> rowCount(lv) == 10);
		footer(lv).performClick();
		// while the UI thread is held, the fetched page must not change the list's rows behind its back
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			assertEquals(10, rows(lv).getCount());
		}
		waitFor(() -> rowCount(lv) == 20);
	}
}
