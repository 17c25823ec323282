/*
 * Drives PullDownView inside a bare Activity with a two-row list and a listener that counts
 * refresh and more callbacks. A long pull refreshes once, and no new refresh starts until
 * RefreshComplete is called. A shown footer fetches once, and no new fetch starts until
 * notifyDidMore is called. Both ends are called on a worker thread, and then the main looper is
 * drained.
 */
package com.zaltevel.nalichi.utils.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.zaltevel.nalichi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulling the list down refreshes it; its footer fetches more; both are ended from worker threads. */
@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

	private PullDownView view;
	/**
	 * JUnit builds a new test instance and a new view for each test, so both counters start at
	 * zero.
	 */
	private int refreshes;
	private int mores;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullDownView(activity);
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onMore() {
				mores++;
			}
		});
		view.getListView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		activity.setContentView(view);
		// Drains the main looper so layout and posted work finish before the first pull.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull(float dy) {
		TestSupport.pull(view, dy);
	}

	private void endOnWorker(Runnable r) throws Exception {
		Thread worker = new Thread(r);
		worker.start();
		worker.join();
		// join returns once the worker has ended, and idling the main looper then runs what it
		// posted, so the reset is in place before the next pull or click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownRefreshesOnceUntilRefreshComplete() throws Exception {
		pull(20);
		// A pull of 20 stays under the refresh distance, while 400 passes it.
		assertEquals("a short pull does not refresh", 0, refreshes);
		pull(400);
		assertEquals(1, refreshes);
		pull(400);
		assertEquals("no second refresh while one runs", 1, refreshes);
		endOnWorker(new Runnable() {
			public void run() {
				view.RefreshComplete();
			}
		});
		pull(400);
		assertEquals(2, refreshes);

		view.setHideHeader();
		pull(400);
		// After setHideHeader, even a long pull calls no refresh.
		assertEquals("a hidden header does not refresh", 2, refreshes);
	}

	@Test
	public void footerFetchesMoreOnceUntilNotifyDidMore() throws Exception {
		View footer = TestSupport.footer(view.getListView());
		footer.performClick();
		// The footer is hidden until setShowFooter, so this click does not fetch.
		assertEquals("a hidden footer does not fetch", 0, mores);

		view.setShowFooter();
		footer.performClick();
		footer.performClick();
		assertEquals(1, mores);
		endOnWorker(new Runnable() {
			public void run() {
				view.notifyDidMore();
			}
		});
		footer.performClick();
		assertEquals(2, mores);
	}
}
