/*
 * Sends a correction report about a venue on a background thread and returns the server's raw JSON
 * reply to the caller's Handler. The constructor stores every report value, and run() puts each
 * under its CST key in a map, passes the map to NetworkManager.getJSON and posts the reply as
 * msg.obj. The caller must start() the thread, and the reply is handled on the Handler's own
 * looper thread.
 */
package com.zaltevel.nalichi.consumable;

import android.os.Handler;
import android.os.Message;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.Map;

/**
 * 纠错线程
 * 
 */
public class ErrorThread extends Thread implements Runnable {
	
	private final static String TAG = "ErrorThread";
	private Handler mHandler;
	private String sid;
	private String corp_id;
	private String is_close;
	private String longitude;
	private String latitude;
	private String name;
	private String phone;
	private String address;

	public ErrorThread(Handler mHandler, String sid, String corp_id,
			String is_close, String longitude, String latitude,
			String name, String phone, String address) {
		super();
		this.mHandler = mHandler;
		this.sid = sid;
		this.corp_id = corp_id;
		this.is_close = is_close;
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	@Override
	public void run() {
		super.run();
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		map.put(CST.CORP_ID, corp_id);
		map.put(CST.IS_CLOSE, is_close);
		map.put(CST.lONGITUDE, longitude);
		map.put(CST.LATITUDE, latitude);
		map.put(CST.NAME, name);
		map.put(CST.PHONE, phone);
		map.put(CST.ADDRESS, address);
		String json = NetworkManager.getJSON("http://app.menu-portal.example/cv/corp/report", map);
		Message msg = Message.obtain();
		// The message always carries decode_succeeded, whatever came back, so the receiving
		// handler must read obj itself to tell a good reply from a failed one.
		msg.what = R.id.decode_succeeded;
        msg.obj = json;
        mHandler.sendMessage(msg);
	}
}
