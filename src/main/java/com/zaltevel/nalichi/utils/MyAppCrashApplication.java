/*
 * Application subclass that, when the process starts, gets the MyAppCrashHandler singleton and
 * initializes it with the application context.
 */
package com.zaltevel.nalichi.utils;

import android.app.Application;

public class MyAppCrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 异常处理，不需要处理时注释掉这两句即可
		MyAppCrashHandler crashHandler = MyAppCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
