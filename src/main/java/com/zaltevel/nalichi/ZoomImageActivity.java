package com.zaltevel.nalichi;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.utils.Log;
import com.zaltevel.nalichi.utils.StyleSelector;

import java.io.IOException;

/**
 * Shows an image scaled to the screen width; a touch closes it.
 */
public class ZoomImageActivity extends Activity {

	private final static String TAG = "ZoomImageActivity";

	private ImageView webImg; // need to zoom image

	private String imgUrl;

	private float imgWidth, zoomHeight, scale; // image components
	private int screenWidth, imgHeight; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(ZoomImageActivity.this, R.layout.dialog_zoom_image);

		// set image View
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// initial web image url and components
		imgUrl = getIntent().getStringExtra("image");
		webImg = (ImageView) findViewById(R.id.web_zoom_image);
		// Loaded on a worker thread and shown on the UI thread. If loading fails the view stays
		// empty and the activity still opens.
		new Thread() {
			@Override
			public void run() {
				try {
					final Drawable image = WebActivity.loadImageFromUrl(imgUrl);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webImg.setImageDrawable(image);
							// A size that setImage took before the picture came was that of an
							// empty view, so the view wraps the picture again.
							webImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
						}
					});
				} catch (IOException e) {
				}
			}
		}.start();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// W and H after calculate
		imgWidth = webImg.getWidth();
		imgHeight = webImg.getHeight();

		setImage();
	}

	/**
	 * touch anywhere to finish activity
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch down anywhere closes the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * scale the image to the screen width, keeping its aspect ratio
	 */
	private void setImage() {
		Log.e(TAG, "imgWidth:" + imgWidth + "         imgHeight:" + imgHeight);
		// Scales the measured view to screen width, keeping its ratio: a 540x300 view on a
		// 1080-pixel screen gives scale 2.0 and height 600.
		scale = screenWidth / imgWidth;
		zoomHeight = imgHeight * scale;
		imgHeight = (int) zoomHeight;
		Log.e(TAG, "screenWidth:" + screenWidth + "         imgHeight:" + imgHeight);
		// layout of image
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, imgHeight);
		params.gravity = Gravity.CENTER;
		webImg.setLayoutParams(params);

	}
}
