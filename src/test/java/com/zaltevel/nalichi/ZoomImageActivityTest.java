package com.zaltevel.nalichi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture of a page is shown on its own; a touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest extends TestSupport {
	@Test
	public void showsThePictureAndATouchClosesIt() {
		// as on a device, a fetch on the UI thread fails: the picture comes only from a worker thread
		Looper main = Looper.getMainLooper();
		whileFetchesFail(main::isCurrentThread, () -> {
			Intent picture = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
					.putExtra("image", "http://images.example/img/news/1.jpg");
			ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, picture).setup().get();
			ImageView image = (ImageView) zoom.findViewById(R.id.web_zoom_image);
			waitFor(() -> image.getDrawable() != null);
			long now = SystemClock.uptimeMillis();
			zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			assertTrue(zoom.isFinishing());
		});
	}
}
