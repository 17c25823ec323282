package com.zaltevel.nalichi.SocialShare;

/**
 * The app's keys with the share platforms.
 */
public class SocialShareConfig {
	/** WeChat */
	public static String WX_appID = "wx0000000000000000";
	/** QQ */
	public static String QQ_appID = "100000000";
	/** Sina weibo */
	public static String SINA_APP_KEY = "0000000000";
	public static String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static String SINA_SCOPE = "all";
}
