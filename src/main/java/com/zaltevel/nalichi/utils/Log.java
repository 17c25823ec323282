/*
 * Wraps android.util.Log.e so that error lines are written only when BuildConfig.DEBUG is true.
 */
package com.zaltevel.nalichi.utils;

import com.zaltevel.nalichi.BuildConfig;

/**
 * 调试日志，只在DEBUG时输出
 */
public class Log {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null msg into the text "null" before it is logged.
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
