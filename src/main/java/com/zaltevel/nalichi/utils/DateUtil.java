/*
 * Time helpers backed by the NAME_NO_CLEAR preferences file: a per-key interval check that records
 * when it last passed, and a millisecond-to-second conversion.
 */
package com.zaltevel.nalichi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

/**
 * 时间相关
 */
public class DateUtil {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * 距上次更新（按key记录）已满days天时返回true，并把现在记为上次更新时间
	 */
	public static boolean isTimeToUpdate(Context context, int days, String key) {
		SharedPreferences sp = context.getSharedPreferences(CST_SharePreferName.NAME_NO_CLEAR,
				Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long last = sp.getLong(key, 0);
		// days * DAY is computed in long, so large day counts do not overflow; for example, 7 days
		// gives 604800000 ms. A key never stored reads 0 and passes, and days 0 always passes.
		if (last == 0 || now - last >= days * DAY) {
			sp.edit().putLong(key, now).commit();
			return true;
		}
		return false;
	}

	/** 毫秒数换成秒数 */
	public static String getTimeSecond(long millis) {
		// Integer division truncates, so 1999 ms gives "1".
		return String.valueOf(millis / 1000);
	}
}
