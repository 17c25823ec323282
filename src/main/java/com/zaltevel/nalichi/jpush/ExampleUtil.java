/*
 * Static checks for push setup: blank strings, allowed tag and alias characters, and whether an
 * active network is connected.
 */
package com.zaltevel.nalichi.jpush;

import java.util.regex.Pattern;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送用到的检查
 */
public class ExampleUtil {

	/**
	 * Must match the whole string. The "*" quantifier also accepts the empty string, and the "-"
	 * at the end of the class is a literal character.
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|-]*$");

	public static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty, e.g. "  " returns true.
		return s == null || s.trim().length() == 0;
	}

	/** tag、alias只能是汉字、字母、数字和 _@!#$&*+=.| */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}
}
