package com.zaltevel.nalichi.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A8: the topics list shows the backend's topics; a tap opens one in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepNewsListTest extends TestSupport {
	@Test
	public void topicsListTheBackendsTopicsAndATapOpensOne() {
		// the city is Haikou (area 4602); nothing in the app stores it yet, Methods.getCityID reads 0 without it
		RuntimeEnvironment.getApplication().getSharedPreferences(CST_SharePreferName.NAME_LOCATION, Context.MODE_PRIVATE).edit()
				.putInt(CST_SharePreferName.LOC_CITY_ID, 4602).commit();
		DeepNewsList deep = Robolectric.buildActivity(DeepNewsList.class).setup().get();
		assertEquals(deep.getString(R.string.news_deep), ((TextView) deep.findViewById(R.id.tv_inner_top_bar_title)).getText().toString());
		final ListView lv = ((PullDownView) deep.findViewById(R.id.list_news_deep)).getListView();
		waitFor(() -> rowCount(lv) == 2);
		// seed.txt: topics 1 and 2 are those of Haikou (area 4602)
		View row = rows(lv).getView(0, null, lv);
		assertEquals("专题：海口老街美食", ((TextView) row.findViewById(R.id.adapter_deep_title)).getText().toString());

		row.findViewById(R.id.lt_news_deep).performClick();
		Intent web = started(deep, WebActivity.class);
		assertEquals("http://app.news-portal.example/news/content/id/1/d/0/pic/0", web.getStringExtra(CST.STR_URL));
		assertEquals("专题：海口老街美食", web.getStringExtra(CST.STR_TITLE));
	}
}
