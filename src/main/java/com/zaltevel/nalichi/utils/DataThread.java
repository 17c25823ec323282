/*
 * Runs one HTTP request through NetworkManager on its own thread and posts the JSON text to a
 * Handler via Methods.sendMessage, tagged with id, arg1 and arg2 so the receiver can tell calls
 * apart. Call start(), not run(), to keep the request off the caller's thread.
 */
package com.zaltevel.nalichi.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DataThread extends Thread implements Runnable {

	private Handler mHandler = null;
	private boolean is_post = false;
	private Map<String, String> map = null;
	private int id = 0;
	private String url = "";
	private int arg1 = 0;
	private int arg2 = 0;

	public DataThread(Handler handler, boolean is_post,
			Map<String, String> map, int id, String url, int arg1, int arg2) {
		mHandler = handler;
		this.is_post = is_post;
		this.map = map;
		this.id = id;
		this.url = url;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public void run() {
		super.run();

		String json = null;
		// POST sends the map as parameters; GET folds it into the URL and sends no map.
		if (is_post) {
			if (map == null) {
				// A POST with no parameters still gets an empty map rather than null.
				map = new HashMap<String, String>();
			}
			json = NetworkManager.getJSON(url, map);
		} else {
			if (map != null) {
				url = NetworkManager.getURL4Map(url, map);
			}
			json = NetworkManager.getJSON(url, null);
		}

		// The result is posted whatever it holds, so the Handler has to check the JSON itself.
		Methods.sendMessage(mHandler, json, id, arg1, arg2);
	}
}
