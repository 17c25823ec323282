/*
 * A walkthrough rather than a set of checks. It starts MainActivity from a launcher intent, waits
 * until that activity asks for its next screen, and builds that screen from the captured intent.
 * It then clicks three bottom buttons, draining the main looper between steps. After each step it
 * prints the visible text of the screen and of any open dialog to standard output. The RealTabs
 * shadows in the config, together with prepare(), let the tab host start real child activities.
 */
package com.zaltevel.nalichi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: the backend replacement, then MainActivity as Android would, following it into
 * TabControlActivity and through its tabs and user menu, printing what each screen shows.
 * Run alone: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Packages.class })
public class StartApp extends TestSupport {

	@Test
	public void start() throws Exception {
		// Done first, before any activity is built.
		RealTabs.prepare();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		show(main);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("MainActivity starts " + next.getComponent().getClassName());
		// Robolectric records startActivity without launching anything, so the next screen is
		// built here by hand from the captured intent.
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class, next).setup().get();
		run(5000);
		show(tabs);
		int[] buttons = { R.id.iv_yellowBottom_tab, R.id.iv_scanBottom_tab, R.id.iv_newsBottom_tab };
		for (int id : buttons) {
			tabs.findViewById(id).performClick();
			run(3000);
			show(tabs);
		}
	}

	// Sleeps in 50 ms steps and drains the main looper after each, so that work done on other
	// threads can post back and be handled. ms is rounded up to whole steps: for example, 5000
	// gives 100 passes.
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void show(Activity a) {
		System.out.println("==== " + a.getClass().getSimpleName()
				+ (a instanceof TabControlActivity ? " / tab " + ((TabControlActivity) a).getTabHost().getCurrentTabTag() : ""));
		print(a.getWindow().getDecorView(), "  ");
		// Only the most recent dialog is checked, and only while it is still showing.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  [dialog]");
			print(d.getWindow().getDecorView(), "    ");
		}
	}

	static void print(View v, String indent) {
		// An invisible or gone view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		// Adapter views are printed from their adapter, one newly built row per item with no
		// recycled view, so rows not yet on screen also appear. Their laid-out children are then
		// not walked again, which keeps rows from being printed twice.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "- row " + i);
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
