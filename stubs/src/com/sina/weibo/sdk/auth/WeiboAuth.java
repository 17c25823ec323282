// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the app's key,
// redirect URL and scope for an authorization.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
