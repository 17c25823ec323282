/*
 * Downloads an image off the UI thread, optionally saves its local path in shared preferences,
 * scales it to a given width while keeping its aspect ratio, and shows it in the ImageView on the
 * UI thread. Any failure during download, decoding or scaling is swallowed and leads to the
 * default drawable instead.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadBitmapFitWidthTask extends AsyncTask<String, ImageView, Bitmap> {
	private Activity mActivity = null;
	private ImageView mImageView = null;
	private int fullScreenWidth = 0;// 要求满屏宽度
	private String mSPname = null;
	private String mSPparam = null;
	private Drawable defaultDrawable = null;
	private Boolean tfClearCache = false;
	
	public DownImageLoadBitmapFitWidthTask(Activity activity, ImageView imageView, int fitfullWidth, String spName, String spParam, Drawable defaultDrawable, Boolean clear) {
		mActivity = activity;
		mImageView = imageView;
		fullScreenWidth = fitfullWidth;
		mSPname = spName;
		mSPparam = spParam;
		this.defaultDrawable = defaultDrawable;
		tfClearCache = clear;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			String strpath = Methods.downloadFile(mActivity,params[0], tfClearCache, true);
			// A null preference name means the path is not saved.
			if (mSPname != null) {
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, strpath);
			}
			Bitmap bp = BitmapFactory.decodeFile(strpath);
			// Height keeps the aspect ratio with integer division, e.g. width 720 and a 400x300
			// image give 720*300/400 = 540. An undecodable file makes bp null, and the exception
			// is caught, giving null.
			bitmap = Methods.bigScaleBitmap(bp, fullScreenWidth, fullScreenWidth * bp.getHeight() / bp.getWidth());
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// With no result and no default drawable the view keeps whatever it showed before.
		if (result == null) {
			if (defaultDrawable != null) 
				mImageView.setImageDrawable(defaultDrawable);
		}
		else
			mImageView.setImageBitmap(result);
	}
}
