/*
 * Downloads a file off the UI thread, optionally saves its local path in shared preferences, and
 * hands the path to the UI thread, which decodes it and sets it on the ImageView. Unlike the
 * bitmap tasks, decoding happens on the UI thread, and a failure leaves the view untouched with no
 * default image.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadPathTask extends AsyncTask<String, ImageView, String> {
	private Activity mActivity = null;
	private ImageView mImageView = null;
	private String mSPname = null;
	private String mSPparam = null;
	private Boolean tfClearCache = false;
	public DownImageLoadPathTask(Activity activity, ImageView imageView, String spName, String spParam, Boolean clear) {
		mActivity = activity;
		mImageView = imageView;
		mSPname = spName;
		mSPparam = spParam;
		tfClearCache = clear;
	}
	@Override
	protected String doInBackground(String... params) {
		System.out.println("DownloadImageTask +++ doInBackground="+params[0]);
		String s = null;
		try {
			s = Methods.downloadFile(mActivity,params[0], tfClearCache, true);
			if (mSPname != null) {
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, s);
			}
		} catch (Exception e) {
			// Reset here so that a failure while saving the preference also counts as failure,
			// even after the download itself succeeded.
			s = null;
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("DownloadImageTask +++ onPostExecute="+result);
		// Null from doInBackground leaves the ImageView unchanged.
		if (result != null) {
			mImageView.setImageBitmap(BitmapFactory.decodeFile(result));
		}
	}
}
