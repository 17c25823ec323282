package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A7: a news column lists the backend's news; a tap opens the article in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabNewsActivityTest extends TestSupport {
	@Test
	public void columnListsTheBackendsNewsAndATapOpensTheArticle() {
		TabNewsActivity news = Robolectric.buildActivity(TabNewsActivity.class).setup().get();
		final ListView lv = ((PullDownView) news.findViewById(R.id.pull_down_view_hot)).getListView();
		waitFor(() -> rowCount(lv) == 3);
		// seed.txt, column 1: news 1 and 2 are its slides (the first also heads the list), 3 and 4 follow
		int first = lv.getHeaderViewsCount();
		assertEquals("海口十大老爸茶店", title(lv, first));
		assertEquals("文昌鸡的五种吃法", title(lv, first + 1));
		assertEquals("夜市小吃地图", title(lv, first + 2));

		View row = lv.getAdapter().getView(first + 1, null, lv);
		lv.performItemClick(row, first + 1, 0);
		Intent web = started(news, WebActivity.class);
		assertEquals("http://app.news-portal.example/news/content/id/3/d/0/f/0/pic/0", web.getStringExtra(CST.STR_URL));
		assertEquals("文昌鸡的五种吃法", web.getStringExtra(CST.STR_TITLE));
	}

	private static String title(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tvTitle_pulldown_item)).getText().toString();
	}
}
