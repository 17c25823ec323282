/*
 * Loads a local image file off the UI thread through Methods.getBitmap with target sizes fitX and
 * fitY, then shows it in the ImageView. If the file is missing or no bitmap comes back, it falls
 * back to the default drawable, if one was given.
 */
package com.zaltevel.nalichi.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

public class LoadBitmapWithScaleTask extends AsyncTask<String, ImageView, Bitmap> {
	private ImageView mImageView = null;
	/**
	 * The defaults of 100 are always replaced by the constructor arguments.
	 */
	private int fitX = 100;
	private int fitY = 100;;
	private Drawable defaultDrawable = null;

	public LoadBitmapWithScaleTask(ImageView imageView, int fitX, int fitY, Drawable def) {
		mImageView = imageView;
		this.defaultDrawable = def;
		this.fitX = fitX;
		this.fitY = fitY;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		File file = new File(params[0]);
		// A missing file skips getBitmap entirely and goes straight to the fallback.
		bitmap = file.exists() ? Methods.getBitmap(params[0], fitX, fitY) : null;
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			if (defaultDrawable != null)
				mImageView.setImageDrawable(defaultDrawable);
		} else {
			mImageView.setImageBitmap(result);
		}
	}
}
