/*
 * Each test builds one entry screen under Robolectric and checks, through TestSupport's started,
 * that it launches TabControlActivity. The launch test also fetches the area list over the network
 * itself and compares the names, in order, with what the app stored in NewsDatabase.
 */
package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.utils.MyViewPager;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.XmlParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Launch, ad splash and first-run guide: each moves on to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestSupport {

	/**
	 * Reduces beans to their names so that lists of distinct objects can be compared with
	 * assertEquals; order counts.
	 */
	static List<String> names(List<AreaBean> list) {
		List<String> names = new ArrayList<String>();
		for (AreaBean bean : list) {
			names.add(bean.getName());
		}
		return names;
	}

	@Test
	public void launchStoresTheAreasAndOpensTheTabs() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		started(main, TabControlActivity.class);
		assertTrue(main.isFinishing());
		// The test calls the same address itself, so this check needs network access.
		List<AreaBean> served = XmlParse.getXmlList(
				NetworkManager.getXML("http://app.dining.example/common/get_area/id/4602", null), AreaBean.class, "item");
		assertFalse(served.isEmpty());
		// The stored rows are read back by the first served item's areaid and compared name by
		// name.
		assertEquals(names(served), names(NewsDatabase.getInstance().selectByArgsArea(served.get(0).getAreaid())));
	}

	@Test
	public void adSplashOpensTheTabs() throws Exception {
		Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		started(ad, TabControlActivity.class);
		// Sleeping and then draining the main looper lets any delayed message run. The null check
		// then shows that nothing was started a second time after the first start of the tabs.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void guideOpensTheTabsOnItsLastPage() throws Exception {
		Activity guide = Robolectric.buildActivity(ShowPicActivity.class).setup().get();
		// While the pager is still on its first page, the guide must not have started anything.
		assertNull(shadowOf(guide).getNextStartedActivity());
		((MyViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(1);
		started(guide, TabControlActivity.class);
	}
}
