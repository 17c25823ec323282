/*
 * Asks the SMS service to send a verification code to the given phone number on a background
 * thread. The raw JSON reply is posted unparsed to the caller's handler as a `doCode` message in
 * `obj`, so the caller does the parsing.
 */
package com.zaltevel.nalichi.user;

import android.os.Handler;
import android.os.Message;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码
 *
 */
public class CodeThread extends Thread implements Runnable {
	
	private static final String TAG = "CodeThread";
	private Handler mHandler;
	private String phone;

	
	public CodeThread(Handler mHandler, String phone){
		this.mHandler = mHandler;
		this.phone = phone;
	}

	@Override
	public void run() {
		super.run();
		
		// 请求服务器
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("mobile", phone);
    	map.put("msg_type", "1");
    	String jsonCode = NetworkManager.getJSON("https://app.lifeguide.example/cv/sms/verifycode_send", map);
    	
    	Message message = Message.obtain();
    	message.what = R.id.doCode;
    	message.obj = jsonCode;
    	mHandler.sendMessage(message);
	}
}
