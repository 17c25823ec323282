package com.zaltevel.nalichi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Vector;

/** A11: the picture of a page is shown on its own; a touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest extends TestSupport {
	@Test
	public void showsThePictureAndATouchClosesIt() {
		// the threads that open a connection (each asks the proxy selector first)
		final List<Thread> fetchers = new Vector<Thread>();
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				fetchers.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			Intent picture = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
					.putExtra("image", "http://images.example/img/news/1.jpg");
			ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, picture).setup().get();
			ImageView image = (ImageView) zoom.findViewById(R.id.web_zoom_image);
			waitFor(() -> image.getDrawable() != null);
			assertFalse("the picture is fetched on the UI thread", fetchers.contains(Thread.currentThread()));
			long now = SystemClock.uptimeMillis();
			zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			assertTrue(zoom.isFinishing());
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}
}
