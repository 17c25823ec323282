/*
 * Worker thread that sends one order-management request, made of the session id, an action word
 * and an order id, to the booking manage endpoint. It then passes the raw JSON reply to the
 * caller's handler as a doSuccess message. OrderSeatSucceedActivity uses it with the "remove"
 * action.
 */
package com.zaltevel.nalichi.consumable;

import android.os.Handler;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.Map;

public class OrderSeatManageThread extends Thread implements Runnable{
	
	private static final String TAG = "OrderSeatManageThread"; 
	
	private String sid;
	private String action;
	private String order_id;
	private Handler mHandler;
	
	public OrderSeatManageThread(String sid,String action,String order_id,Handler mHandler){
		this.sid = sid; 
		this.action = action;
		this.order_id = order_id;
		this.mHandler =mHandler;
	}

	@Override
	public void run() {
		super.run();
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		map.put("action", action);
		map.put("order_id", order_id);
		// Runs off the main thread; any parsing and UI updates are left to whoever handles the
		// doSuccess message.
		String json = NetworkManager.getJSON("https://app.mealfinder.example/cv/bookseat/manage",map);
		Methods.sendMessage(mHandler, json, R.id.doSuccess, -1, -1);
	}
	

}
