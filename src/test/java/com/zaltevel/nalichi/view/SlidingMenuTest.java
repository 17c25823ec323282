package com.zaltevel.nalichi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The left menu starts closed; toggle slides it open and closed again. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/** Lets the slide run: each drawn frame moves the scroll on. */
	private static void runFrames(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void toggleOpensAndClosesTheMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlidingMenu menu = new SlidingMenu(activity);
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		wrapper.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		menu.addView(wrapper);
		activity.setContentView(menu);
		runFrames(activity);

		int menuWidth = wrapper.getChildAt(0).getWidth();
		assertTrue(menuWidth > 0);
		assertFalse(menu.isOpen());
		assertEquals("the content covers the screen", menuWidth, menu.getScrollX());

		menu.toggle();
		runFrames(activity);
		assertTrue(menu.isOpen());
		assertEquals("the menu shows", 0, menu.getScrollX());

		menu.toggle();
		runFrames(activity);
		assertFalse(menu.isOpen());
		assertEquals(menuWidth, menu.getScrollX());
	}
}
