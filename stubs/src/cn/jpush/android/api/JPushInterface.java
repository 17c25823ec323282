// Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves:
// only the members the app calls. It connects nowhere; it keeps the alias and tags it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	/** The broadcast that the client sends to the app when the user opens a notification, and its extras. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;
	private static Set<String> tags;

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** null leaves alias or tags as they are; the callback gets code 0 on the caller's thread. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
		}
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
	}

	/** Stand-in only: what setAliasAndTags kept, for tests. */
	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
