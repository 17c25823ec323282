// Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves:
// the notification style the app sets; it holds the values only.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
