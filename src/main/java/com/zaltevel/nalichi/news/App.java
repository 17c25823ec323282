/*
 * Runs once at process start, before any activity: records the package name for file helpers,
 * creates the database singleton with the application context, and sizes the image cache.
 */
package com.zaltevel.nalichi.news;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.news.util.FileUtils;
import com.zaltevel.nalichi.news.util.ImageLoader;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		FileUtils.mAppPackageName = getPackageName();
		

		NewsDatabase.getInstance(getApplicationContext());

		// LRU cache size is derived from the per-app memory class
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// getMemoryClass reports megabytes, so a 64 MB heap passes 64 to the loader.
		ImageLoader.getInstance().setLruCacheSize(memClass);

	}
}
