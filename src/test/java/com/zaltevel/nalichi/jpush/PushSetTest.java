package com.zaltevel.nalichi.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

/** A13: the alias and tags set through PushSet reach the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushSetTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aliasAndTagsReachThePushService() {
		PushSet push = new PushSet(app, new JPushHandler(app));
		push.setAlias("13900139000");
		push.setTag("haikou,vip");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900139000", JPushInterface.getAlias());
		assertEquals(new LinkedHashSet<String>(Arrays.asList("haikou", "vip")), JPushInterface.getTags());
	}

	@Test
	public void anEmptyTagIsRefused() {
		new PushSet(app, new JPushHandler(app)).setTag("haikou,vip 2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tag不能为空", ShadowToast.getTextOfLatestToast());
	}
}
