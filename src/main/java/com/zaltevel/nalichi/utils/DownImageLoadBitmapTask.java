/*
 * Downloads an image off the UI thread, optionally saves its local path in shared preferences,
 * decodes it, and on the UI thread shows it one of three ways. With mIsNormal true it is shown as
 * is, or, when changeBitmap is set, resized to the ImageView's layout width and height. With
 * mIsNormal false it goes through Methods.createFramedPhoto at 200 by 200. Failures are swallowed
 * and lead to the default drawable, if one was given.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadBitmapTask extends AsyncTask<String, ImageView, Bitmap> {
	private Activity mActivity = null;
	private ImageView mImageView = null;
	/**
	 * Picks plain display (true) or the framed 200x200 version (false) in onPostExecute.
	 */
	private Boolean mIsNormal = true;
	private String mSPname = null;
	private String mSPparam = null;
	private Drawable defaultDrawable = null;
	private Boolean tfClearCache = false;
	/**
	 * Only the eight-argument constructor sets this; the seven-argument one leaves it false.
	 */
	private boolean changeBitmap = false;
	
	public DownImageLoadBitmapTask(Activity activity, ImageView imageView, Boolean tf, String spName, String spParam, Drawable defaultDrawable, Boolean clear) {
		mActivity = activity;
		mImageView = imageView;
		mIsNormal = tf;
		mSPname = spName;
		mSPparam = spParam;
		this.defaultDrawable = defaultDrawable;
		tfClearCache = clear;
	}
	public DownImageLoadBitmapTask(Activity activity, ImageView imageView, Boolean tf, String spName, String spParam, Drawable defaultDrawable, Boolean clear, boolean changeBitmap) {
		mActivity = activity;
		mImageView = imageView;
		mIsNormal = tf;
		mSPname = spName;
		mSPparam = spParam;
		this.defaultDrawable = defaultDrawable;
		tfClearCache = clear;
		this.changeBitmap = changeBitmap;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		System.out.println("DownloadImageTask +++ doInBackground="+params[0]);
		Bitmap bitmap = null;
		try {
			String strpath = Methods.downloadFile(mActivity,params[0], tfClearCache, true);
			// A null preference name skips saving the downloaded path.
			if (mSPname != null) {
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, strpath);
			}
			// Any exception above leaves bitmap null, which onPostExecute treats as a failure.
			bitmap = BitmapFactory.decodeFile(strpath);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			if (defaultDrawable != null) 
				mImageView.setImageDrawable(defaultDrawable);
		} else {
			if (mIsNormal) {
				if (changeBitmap) {
					// Only fixed pixel sizes in the layout params work here, since
					// createScaledBitmap rejects zero or negative sizes such as MATCH_PARENT and
					// WRAP_CONTENT.
					int width = mImageView.getLayoutParams().width;
					int height = mImageView.getLayoutParams().height;
					Bitmap b = Bitmap.createScaledBitmap(result, width, height, true);
					mImageView.setImageBitmap(b);
				}
				else
					mImageView.setImageBitmap(result);
			}
			 else
				mImageView.setImageBitmap(Methods.createFramedPhoto(200, 200, result, 100));
		}
	}
}
