package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News columns list the backend's news, open an article or a topic, slide headlines, refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class TabNewsActivityTest extends TestSupport {
	@Test
	public void columnListsTheBackendsNewsAndATapOpensTheArticleOrTheTopic() {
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

		// news 4 is a topic: its row opens the topic's own page
		row = lv.getAdapter().getView(first + 2, null, lv);
		lv.performItemClick(row, first + 2, 0);
		String topic = started(news, WebActivity.class).getStringExtra(CST.STR_URL);
		assertEquals("http://app.news-portal.example/topic/content/id/4/d/0/f/0/pic/0", topic);
		assertTrue(NetworkManager.getXML(topic, null).contains("<h1>夜市小吃地图</h1>"));
	}

	@Test
	public void aTapOnTheSecondHeadlineSlideOpensItsNews() {
		TabNewsActivity news = Robolectric.buildActivity(TabNewsActivity.class).setup().get();
		final ListView lv = ((PullDownView) news.findViewById(R.id.pull_down_view_hot)).getListView();
		waitFor(() -> rowCount(lv) == 3);
		View headline = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		ViewPager slides = (ViewPager) headline.findViewById(R.id.viewPager_top_item0);
		slides.setCurrentItem(1);
		((View) slides.getAdapter().instantiateItem(slides, 1)).performClick();
		Intent web = started(news, WebActivity.class);
		assertEquals("http://app.news-portal.example/news/content/id/2/d/0/f/0/pic/0", web.getStringExtra(CST.STR_URL));
		assertEquals("和乐蟹上市季", web.getStringExtra(CST.STR_TITLE));
	}

	@Test
	public void aLongColumnRefreshedRightAfterTheSwitchKeepsItsRowsAndOffersMore() throws Exception {
		TabNewsActivity news = Robolectric.buildActivity(TabNewsActivity.class).setup().get();
		PullDownView people = (PullDownView) news.findViewById(R.id.pull_down_view_people);
		final ListView lv = people.getListView();
		// seed.txt, column 2: news 5 is its slide and heads the list, then a full page of 30 of its 31 other news
		waitFor(() -> rowCount(lv) == 31);
		((ViewPager) news.findViewById(R.id.viewpager)).setCurrentItem(1);
		pull(people, 400);
		// while the UI thread is held, the refresh must not empty the shown rows behind its back
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			assertEquals(31, rows(lv).getCount());
		}
		waitFor(() -> "下拉刷新".equals(((TextView) people.getChildAt(0)).getText().toString()));
		assertEquals(31, rowCount(lv));
		assertEquals("三亚吃海鲜防坑指南", title(lv, lv.getHeaderViewsCount() + 1));

		footer(lv).performClick();
		waitFor(() -> rowCount(lv) == 32);
		assertEquals("五指山野菜", title(lv, lv.getHeaderViewsCount() + 31));
	}

	private static String title(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tvTitle_pulldown_item)).getText().toString();
	}
}
