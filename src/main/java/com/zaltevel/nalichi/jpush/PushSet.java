/*
 * Handles tag and alias changes for the JPush service. Each setter checks its input in the caller,
 * shows a toast and stops on bad input, and otherwise posts a message to the JPushHandler given at
 * construction, which does the rest. The cancel methods post the same messages with an empty tag
 * set or an empty alias. setStyleBasic registers notification builder 1 with the launcher icon,
 * auto-cancel and the default sound.
 */
package com.zaltevel.nalichi.jpush;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zaltevel.nalichi.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushSet {
	
	private static final String TAG = "JPush";
	
    private Context context;
    private JPushHandler mHandler;
    
    public PushSet(Context context,JPushHandler mHandler){
    	this.context = context;
    	this.mHandler = mHandler;
    }
    
    /**
     * Splits a comma list in order: "vip,beijing" becomes the set [vip, beijing]. A repeated item
     * is kept once by the LinkedHashSet. One invalid item rejects the whole list, and nothing is
     * sent.
     */
    public void setTag(String tag) {
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
        	 Toast.makeText(context, "tag不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray =tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
        	if(!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(context, "tag不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(sTagItme);
        }
        // 1002：设置 tags
        mHandler.sendMessage(mHandler.obtainMessage(JPushHandler.MSG_SET_TAGS, tagSet));
    }

    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
        	Toast.makeText(context, "tag不能为空", Toast.LENGTH_SHORT).show();
        	return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
        	Toast.makeText(context, "tag不能为空", Toast.LENGTH_SHORT).show();
        	return;
        }
        // 1001：设置 alias
        mHandler.sendMessage(mHandler.obtainMessage(JPushHandler.MSG_SET_ALIAS, alias));
    }

    /**
     * Sends an empty set through the same MSG_SET_TAGS path, which avoids setTag's non-empty
     * check.
     */
    public void cancelTag() {
    	Set<String> tagSet = new LinkedHashSet<String>();
    	mHandler.sendMessage(mHandler.obtainMessage(JPushHandler.MSG_SET_TAGS, tagSet));
    }

    /**
     * setAlias would reject this empty value, so clearing an alias has to go through this method.
     */
    public void cancelAlias() {
    	mHandler.sendMessage(mHandler.obtainMessage(JPushHandler.MSG_SET_ALIAS, ""));
    }

    public void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registers the builder under id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
        Toast.makeText(context, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
    }

    private void setStyleCustom() {
    }

}
