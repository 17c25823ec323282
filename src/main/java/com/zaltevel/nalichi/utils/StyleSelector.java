/*
 * Applies a light or night activity theme, chosen either from the stored night-style preference or
 * from a static theme index. changeToTheme stores the index that onActivityCreateSetTheme reads
 * when the restarted activity is created.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

public class StyleSelector {

	public static final int THEME_DEFAULT = 0;
	public static final int THEME_WHITE = 1;
	public static final int THEME_BLUE = 2;
	public static boolean isNight = false;
	private static int sTheme;
	private static final String TAG = "StyleSelector";

	/**
	 * 设置界面
	 * */
	public static void setStyle(Activity activity, int layoutID) {
		// 获取Preferences
		SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(activity);
		SharedPreferences sp = preferenceUtil.getPreferences(CST_SharePreferName.NAME_SETTING);
		boolean isNightStyle = sp.getBoolean(CST_SharePreferName.NIGHT_STYLE, false);
		// Kept in a static field so other code can read the current mode without reopening
		// preferences; false when the key is absent.
		isNight = isNightStyle;

		if (isNightStyle) {
			activity.setTheme(R.style.nightStyle);
		} else {
			activity.setTheme(R.style.defaultStyle);
		}

		// The theme must be set before the layout is inflated, which is why this method also sets
		// the content view.
		activity.setContentView(layoutID);
	}

	/**
	 * 重新创建activity
	 * */
	public static void reCreateActivity(Activity activity) {
		activity.recreate();
	}

	/**
	 * 更改主题，并重启当前activity
	 * */
	public static void changeToTheme(Activity activity, int theme) {
		sTheme = theme;
		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
	}

	/**
	 * activity在oncreate时调用
	 * */
	public static void onActivityCreateSetTheme(Activity activity) {

		// Only THEME_WHITE selects nightStyle; THEME_DEFAULT, THEME_BLUE and any other value fall
		// back to defaultStyle.
		switch (sTheme) {
		case THEME_WHITE:
			activity.setTheme(R.style.nightStyle);
			break;
		default:
			activity.setTheme(R.style.defaultStyle);
			break;
		}

	}

}
