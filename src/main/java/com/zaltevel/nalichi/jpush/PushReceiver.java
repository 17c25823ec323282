/*
 * Reacts only to the notification-opened broadcast. It reads the "url" field from the JSON extras
 * of the notification and starts WebActivity with that url, the notification title and an IS_JPUSH
 * flag.
 */
package com.zaltevel.nalichi.jpush;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.cst.CST;

import cn.jpush.android.api.JPushInterface;

/**
 * 点开推送通知: 在WebActivity打开通知附加字段里的链接（url）, 返回时回到主界面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		try {
			Intent web = new Intent(context, WebActivity.class);
			// Malformed JSON or a missing "url" key throws JSONException, which is printed, and
			// nothing is opened.
			web.putExtra(CST.STR_URL, new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("url"));
			web.putExtra(CST.STR_TITLE, intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			web.putExtra(CST.IS_JPUSH, true);
			// NEW_TASK is needed because a receiver context cannot start an activity in an
			// existing task. CLEAR_TOP removes activities above an existing WebActivity.
			web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(web);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
