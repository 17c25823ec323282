/*
 * Checks PushSet and the notification receiver without TestSupport, reading the result back
 * through JPushInterface or the started intents. PushSet hands its work to JPushHandler on the
 * main looper, so each test idles the looper before checking.
 */
package com.zaltevel.nalichi.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

/** The alias and tags set through PushSet reach the push service; an opened notification opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushSetTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aliasAndTagsReachThePushService() {
		PushSet push = new PushSet(app, new JPushHandler(app));
		// The alias and tags only reach the push service after the looper has run.
		push.setAlias("13900139000");
		// The comma-separated tags become two tags; the set comparison does not depend on their
		// order.
		push.setTag("haikou,vip");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900139000", JPushInterface.getAlias());
		assertEquals(new LinkedHashSet<String>(Arrays.asList("haikou", "vip")), JPushInterface.getTags());
	}

	@Test
	public void anOpenedNotificationOpensItsLinkAndItsBackReturnsToTheTabs() {
		String url = "http://app.foodguide.example/news/content/id/11";
		// The package category and the action let the app's receiver match the intent, and the
		// JSON extra carries the page URL.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "美食节活动预告")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + url + "\"}");
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts the page from the application context, so the intent is read from
		// the application's shadow.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url, page.getStringExtra(CST.STR_URL));
		assertEquals("美食节活动预告", page.getStringExtra(CST.STR_TITLE));

		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		// Backing out of a page opened from a notification goes on to the tab screen.
		web.onBackPressed();
		assertEquals(TabControlActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyTagIsRefused() {
		// Input in which one tag contains a space is refused with the empty-tag toast.
		new PushSet(app, new JPushHandler(app)).setTag("haikou,vip 2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tag不能为空", ShadowToast.getTextOfLatestToast());
	}
}
