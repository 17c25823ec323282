/*
 * Runs a login request off the calling thread. It posts the username and password to
 * CST_url.LOGIN_NEW through NetworkManager.getJSON and sends whatever string comes back to the
 * given Handler.
 */
package com.zaltevel.nalichi.user;

import android.os.Handler;
import android.os.Message;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST_url;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录（手机号+密码）
 *
 */
public class LoginThread extends Thread implements Runnable {

	private static final String TAG = "LoginThread";
	private Handler mHandler;
	private String username, password;

	public LoginThread(String username, String password, Handler mHandler) {
		this.username = username;
		this.password = password;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		// Thread.run does nothing here, because this thread was built without a Runnable.
		super.run();

		// 请求服务器
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		String jsonUser = NetworkManager.getJSON(CST_url.LOGIN_NEW, map);

		Message message = Message.obtain();
		// The code is R.id.doSuccess whatever the response is, so the receiving Handler must
		// inspect obj to detect a failed login.
		message.what = R.id.doSuccess;
		message.obj = jsonUser;
		mHandler.sendMessage(message);
	}
}
