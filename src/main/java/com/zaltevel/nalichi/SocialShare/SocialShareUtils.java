package com.zaltevel.nalichi.SocialShare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Validate;

/**
 * Shares a web page to WeChat (friends or moments) and QQ, and signs in with Sina weibo or QQ.
 */
public class SocialShareUtils {

	private static IWXAPI api;

	/** Registers the app with WeChat; call it before weChatFriend. */
	public static void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, SocialShareConfig.WX_appID, true);
		api.registerApp(SocialShareConfig.WX_appID);
	}

	/** Shares the page at url to WeChat: to the moments when timeline, else to a friend. */
	public static void weChatFriend(Activity activity, String title, String description, String url, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/** Shares the page at url to a QQ friend, with the picture at imageUrl. */
	public static void qqFriendShare(final Activity activity, String title, String summary, String url, String imageUrl) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getResources().getString(R.string.appName));
		Tencent.createInstance(SocialShareConfig.QQ_appID, activity.getApplicationContext()).shareToQQ(activity, params,
				new IUiListener() {
					public void onComplete(Object response) {
						Validate.Toast(activity, R.string.share_success);
					}

					public void onError(UiError error) {
					}

					public void onCancel() {
					}
				});
	}

	/** The text that goes with a shared page: the app's name and the page's title. */
	public static String getShareContent(Activity activity, String url, String title) {
		return "【" + activity.getResources().getString(R.string.appName) + "】" + (title == null ? "" : title) + " ";
	}

	/** Signs in with QQ. */
	public static void qqAuth(Activity activity) {
		Tencent.createInstance(SocialShareConfig.QQ_appID, activity.getApplicationContext()).login(activity, "all",
				new IUiListener() {
					public void onComplete(Object response) {
					}

					public void onError(UiError error) {
					}

					public void onCancel() {
					}
				});
	}

	/** Signs in with Sina weibo; the token it hands back is kept by AccessTokenKeeper. */
	public static void sinaAuth(final Activity activity) {
		WeiboAuth weiboAuth = new WeiboAuth(activity, SocialShareConfig.SINA_APP_KEY,
				SocialShareConfig.SINA_REDIRECT_URL, SocialShareConfig.SINA_SCOPE);
		new SsoHandler(activity, weiboAuth).authorize(new WeiboAuthListener() {
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(activity, token);
				}
			}

			public void onWeiboException(WeiboException e) {
				Validate.Toast(activity, e.getMessage());
			}

			public void onCancel() {
			}
		});
	}
}
