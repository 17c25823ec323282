package com.zaltevel.nalichi.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_url;

/**
 * 网络请求：map为null时GET，否则把map作为表单（UTF-8）POST；出错时返回null
 */
public class NetworkManager {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** APN类型：无网络 */
	private static final int NONE = -1;
	private static final int WIFI = 1;
	private static final int CMWAP = 2;
	private static final int CMNET = 3;

	public static boolean isOnLine(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is3G(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}

	/** 1 WIFI，2 CMWAP，3 CMNET，-1 无网络 */
	public static int getAPNType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().equals("cmnet")) {
			return CMNET;
		}
		return CMWAP;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static String getXML(String url, Map<String, String> map) {
		return request(url, map);
	}

	public static String getJSON(String url, Map<String, String> map) {
		return request(url, map);
	}

	/** 把map作为查询串加在地址后：url?k=v&k2=v2 */
	public static String getURL4Map(String url, Map<String, String> map) {
		String query = encodeForm(map);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/** 新闻网页地址加上夜间模式和图片设置 */
	public static String getUrl(String url) {
		return url + "/d/" + (StyleSelector.isNight ? "1" : "0") + "/pic/"
				+ (Methods.isShowNewsPic ? "0" : "1");
	}

	/** 发送短信验证码 */
	public static String httpPostMsg(String content, String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("message", content);
		return request(CST_url.REG, map);
	}

	/** 上传图片（multipart：sid、file），结果交给callBack */
	public static void up(String url, String filePath, String sid, AjaxCallBack<Object> callBack) {
		AjaxParams params = new AjaxParams();
		params.put("sid", sid);
		try {
			params.put("file", new File(filePath == null ? "" : filePath));
		} catch (Exception e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, e.getMessage());
			}
			return;
		}
		new FinalHttp().post(url, params, callBack);
	}

	public static void openWebView(Activity activity, String url, String title, boolean isFromYp) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(CST.STR_URL, url);
		intent.putExtra(CST.STR_TITLE, title);
		intent.putExtra(CST.FROM_YP, isFromYp);
		activity.startActivity(intent);
	}

	public static void openWebViewNoReply(Activity activity, String url, String title, String id) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(CST.STR_URL, url);
		intent.putExtra(CST.STR_TITLE, title);
		intent.putExtra(CST.NID, id);
		intent.putExtra(CST.IS_NO_REPLY_WEB, true);
		activity.startActivity(intent);
	}

	public static void openShopWebView(Activity activity, String url, String title, String shopID) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(CST.STR_URL, url);
		intent.putExtra(CST.STR_TITLE, title);
		intent.putExtra(CST.NID, shopID);
		intent.putExtra(CST.IS_SHOP_WEB, true);
		intent.putExtra(CST.IS_ERROR_SHOW, true);
		activity.startActivity(intent);
	}

	private static String request(String url, Map<String, String> map) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (map != null) {
				byte[] body = encodeForm(map).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encodeForm(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
