/*
 * Runs on the main looper. A MSG_SET_ALIAS message passes its String to
 * JPushInterface.setAliasAndTags with null tags, and a MSG_SET_TAGS message passes its Set with a
 * null alias. Each request has its own callback, and both callbacks hand the result code to retry
 * with the original message type and payload.
 */
package com.zaltevel.nalichi.jpush;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 设置推送的alias（1001，obj为String）和tags（1002，obj为Set&lt;String&gt;）；超时（6002）时60秒后重试
 */
public class JPushHandler extends Handler {

	private static final String TAG = "JPush";

	static final int MSG_SET_ALIAS = 1001;

	static final int MSG_SET_TAGS = 1002;

	private Context context;

	public JPushHandler(Context context) {
		super(Looper.getMainLooper());
		// Keeps only the application context, so the delayed retries hold no Activity.
		this.context = context.getApplicationContext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_SET_ALIAS:
			JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
			break;
		case MSG_SET_TAGS:
			JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, tagsCallback);
			break;
		default:
			Log.i(TAG, "Unhandled msg - " + msg.what);
		}
	}

	private final TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			retry(code, MSG_SET_ALIAS, alias);
		}
	};

	private final TagAliasCallback tagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			retry(code, MSG_SET_TAGS, tags);
		}
	};

	private void retry(int code, int what, Object obj) {
		// Code 0 is success. Code 6002 is retried only while the device is online, and any other
		// code is logged as a failure.
		if (code == 0) {
			Log.i(TAG, "Set tag and alias success");
		} else if (code == 6002 && ExampleUtil.isConnected(context)) {
			Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
			// obtainMessage rebuilds the original what and payload, so the retry goes back through
			// handleMessage. It repeats every 60000 ms for as long as 6002 keeps coming back with
			// the network up.
			sendMessageDelayed(obtainMessage(what, obj), 1000 * 60);
		} else {
			Log.e(TAG, "Failed with errorCode = " + code);
		}
	}
}
