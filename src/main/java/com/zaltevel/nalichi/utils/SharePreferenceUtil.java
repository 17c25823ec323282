package com.zaltevel.nalichi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写SharedPreferences（按名称取文件，按键存值）
 */
public class SharePreferenceUtil {

	private Context context;

	public SharePreferenceUtil(Context context) {
		this.context = context;
	}

	public SharedPreferences getPreferences(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setPreferences(String name, String key, String value) {
		getPreferences(name).edit().putString(key, value).commit();
	}

	public void setPreferences(String name, String key, int value) {
		getPreferences(name).edit().putInt(key, value).commit();
	}

	public void setPreferences(String name, String key, boolean value) {
		getPreferences(name).edit().putBoolean(key, value).commit();
	}
}
