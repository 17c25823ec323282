/*
 * Shows a product page in a WebView with buy, follow and share actions. onCreate reads the intent
 * extras in initTitle, which decides which top-bar buttons appear, and then findView configures
 * the WebView and loads the page. buy and collect post a progress message to mHandler, call the
 * server on a new thread, and post the JSON reply back to mHandler, which closes the dialog and
 * acts on the reply's status. The back key and the top-left button walk the WebView history before
 * leaving. The share dialog sends each platform button to SocialShareUtils, ShareDialog or a
 * system chooser.
 */
package com.zaltevel.nalichi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.SocialShare.SocialShareUtils;
import com.zaltevel.nalichi.ec.SureOrderActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.view.ShareDialog;

import java.util.HashMap;

public class WebActivity_new extends Activity implements View.OnClickListener {
	private static final String TAG = "EcWebActivity";
	/**
	 * This lets the anonymous and inner classes refer to the outer Activity without a qualified
	 * this.
	 */
	private final Activity activity = this;
	private WebView webView;
	private ProgressBar progressBar;
	private boolean is_share = false;
	private boolean is_collect = false;
	private boolean isLoved = false;
	private String url, id, title, picUrl;
	private int collect_type;
	private String sid;
	private WebSettings webSettings;
	private ImageView img_top_love;
	private Dialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before setContentView, or Android throws; this one
		// is what lets onProgressChanged drive the window's progress bar.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.activity_ec_web);

		sid = Account.getSessionID(this);

		// initTitle must run first, because findView reads the isLoved and url values that it
		// sets.
		initTitle();

		findView();
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so messages sent
	 * from the worker threads are handled on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(WebActivity_new.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				String status = JsonParse.getStatus(json);            //获取请求状态
		        String m = JsonParse.getMsg(json);                    //获取请求信息
		        // A status of "1" opens SureOrderActivity, and any other status shows the server's
		        // message instead.
		        if (status.equals("1")) {
					Methods.startActivity(activity, SureOrderActivity.class, false);
				} else {
					Validate.Toast(WebActivity_new.this, m);
				}
				break;
			case R.id.doCheckinSuccess:
				Validate.closeProgressDialog();
				String json1 = (String) msg.obj;
				String status1 = JsonParse.getStatus(json1);            //获取请求状态
		        String m1 = JsonParse.getMsg(json1);                    //获取请求信息
		        Validate.Toast(WebActivity_new.this, m1);
				// isLoved is set only on success, so a later tap on the love button shows the
				// collected toast instead of sending the request again.
				if (status1.equals("1")) {
					img_top_love.setImageDrawable(getResources().getDrawable(R.drawable.ic_love));
					isLoved = true;
				}
				break;
			}
		}
	};

	private void initTitle() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		is_share = intent.getBooleanExtra(CST.IS_SHARE, false);
		is_collect = intent.getBooleanExtra(CST.IS_COLLECT, false);
		isLoved = intent.getBooleanExtra(CST.IS_LOVE, false);
		collect_type = intent.getIntExtra(CST.COLLECT_TYPE, 1);
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		picUrl = intent.getStringExtra(CST.STR_PICURL);
		// This fallback picture is what the QQ share sends when the caller gave no picture.
		if (picUrl == null) {
			picUrl = "http://www.shop-app.example/download/img/logo.jpg";
		}
		// 初始化标题
		TopBar.setTitle(this, "商品详情");
		// 初始化返回键
		ImageView img_back = (ImageView) activity.findViewById(R.id.menu_top_left);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);

		// The follow and share buttons stay hidden unless the caller sets the matching intent
		// flag.
		if (is_collect) {
			//关注按钮
			LinearLayout menu_top_love = (LinearLayout) findViewById(R.id.menu_top_love);
			menu_top_love.setVisibility(android.view.View.VISIBLE);
			menu_top_love.setOnClickListener(this);
		}
		//分享按钮
		if (is_share) {
			LinearLayout menu_top_share = (LinearLayout) findViewById(R.id.menu_top_share);
			menu_top_share.setVisibility(android.view.View.VISIBLE);
			menu_top_share.setOnClickListener(this);
		}
	}

	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progress);
		//关注标识
		img_top_love = (ImageView) findViewById(R.id.img_top_love);
		// The icon starts in the followed state when the caller says the product is already
		// followed.
		if (isLoved) {
			img_top_love.setImageDrawable(getResources().getDrawable(R.drawable.ic_love));
		}

		// 立刻购买按钮
		TextView tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		// Clearing the cache and history makes each opening fetch the page again, and the back key
		// cannot return to pages from earlier visits.
		webView.clearCache(true);
		webView.clearHistory();
		webSettings = webView.getSettings();
		// This string replaces the default user agent as a whole; it is not appended to it.
		webSettings.setUserAgentString("ShopApp");
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		// File access stays on, but scripts in file URLs cannot read other files or reach other
		// origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
	    webSettings.setDefaultTextEncodingName("UTF-8");
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				 super.onProgressChanged(view, newProgress);
				 // The window progress range is 0 to 10000 while WebView reports 0 to 100, so for
				 // example 45 becomes 4500.
				 activity.setProgress(newProgress * 100);
			}
		});

		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) // 拦截电话与地图链接
		{
			Intent intent;
			// Returning true stops the WebView from loading the link; "tel:12345" is cut to
			// "12345" and rebuilt into a dial intent.
			if (url.startsWith("tel:")) {
				String Num = url.substring(4);
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Num));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			} else if (url.startsWith("map:")) {
				return true;
			} else {
				// Any other link goes to the default handling, so the WebView loads it itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key moves through the page history first and closes the activity only when
		// there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// A ShareDialog is built on every click, even for buttons that do not share.
		ShareDialog share = new ShareDialog();
		switch (v.getId()) {
		case R.id.tv_buy://立刻购买按钮
			buy();
			break;
		case R.id.menu_top_left:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Leaving through this button reports RESULT_OK, while the hardware back key goes
				// to the default handling.
				activity.setResult(RESULT_OK);
				activity.finish();
			}
			break;
		case R.id.menu_top_love://关注按钮
			// An empty session id counts as logged out, so no follow request is sent.
			if ("".equals(Account.getSessionID(this))) {
				Validate.Toast(this, getResources().getString(R.string.pleaseloginIn));
			} else {
				if (isLoved) {
					Validate.Toast(this, getResources().getString(R.string.collected));
				} else {
					collect();
				}
			}
			break;
		case R.id.menu_top_share:
			//分享按钮
			shareDialog = share.showShareDialog(this, shareButton);
			break;
		}
	}

	private void buy() {
		Message message = Message.obtain();
		message.what = R.id.doGetting;
		// The progress dialog is requested through the Handler before the thread starts, so it
		// appears on the UI thread.
		mHandler.sendMessage(message);

		// The network call runs off the UI thread, and its reply comes back only as a doSuccess
		// message.
		new Thread() {
			@Override
			public void run() {
				// 1、初始化数据
				String sID = Account.getSessionID(WebActivity_new.this);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sid", sID);
				map.put("product_id", id);
				// 2、通过网络获取数据
				String url = "http://app.shop-app.example/mall/cart/add";
				// The session id is read again here rather than taken from sid, so a login made
				// after onCreate is used.
				String json = NetworkManager.getJSON(url, map);
				Message m = Message.obtain();
				m.what = R.id.doSuccess;
				m.obj = json;
				mHandler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 关注商品
	 */
	private void collect() {
		Message message = Message.obtain();
		message.what = R.id.doGetting;
		mHandler.sendMessage(message);

		new Thread() {
			@Override
			public void run() {
				// 1、初始化数据
				String sID = Account.getSessionID(WebActivity_new.this);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sid", sID);
				map.put("product_id", id);
				// 2、通过网络获取数据
				String url = "http://app.shop-app.example/cv/collect/add_product";
				// The reply is handed back through doCheckinSuccess, which is what updates the
				// love icon.
				String json = NetworkManager.getJSON(url, map);
				Log.d(TAG,json);
				Message m = Message.obtain();
				m.what = R.id.doCheckinSuccess;
				m.obj = json;
				mHandler.sendMessage(m);
			}
		}.start();
	}
	
	/** 分享点击事件  **/
	View.OnClickListener shareButton = new View.OnClickListener() {
		// One content dialog helper is shared by the two weibo buttons.
		ShareDialog contentDialog = new ShareDialog();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_wxGroup:
				shareDialog.dismiss();
				SocialShareUtils.regToWx(WebActivity_new.this);
				// The group and friend WeChat cases differ only in the final flag, which is true
				// here and false in the next case.
				SocialShareUtils.weChatFriend(WebActivity_new.this, title, 
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title), 
						url,
						true);
				break;
				
			case R.id.btn_share_wx: //微信好友
				shareDialog.dismiss();
				SocialShareUtils.regToWx(WebActivity_new.this);
				SocialShareUtils.weChatFriend(WebActivity_new.this, title, 
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title), 
						url,
						false);
				break;
			case R.id.btn_share_sina:   //新浪微博
				shareDialog.dismiss();
				// The two weibo cases differ only in the last argument, which is 2 here and 1 in
				// the next case.
				contentDialog.showShareContentDialog(WebActivity_new.this, 
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title), url, 2);
				break;
			case R.id.btn_share_qqweibo:  //腾讯微博
				shareDialog.dismiss();
				contentDialog.showShareContentDialog(WebActivity_new.this, 
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title) , url, 1);
				break;
			case R.id.btn_share_qq:  //腾讯QQ
				shareDialog.dismiss();
				SocialShareUtils.qqFriendShare(WebActivity_new.this, title, 
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title), 
						url, 
						picUrl);
				break;
			case R.id.btn_share_more: //更多
				shareDialog.dismiss();
				// The share content and the url are joined into one plain-text message for the
				// chooser.
				StartShareApp(WebActivity_new.this,getString(R.string.share), title,  
						SocialShareUtils.getShareContent(WebActivity_new.this, url, title) + url);
				break;
			case R.id.btn_share_cancel:
				shareDialog.dismiss();
				break;
			}
			
		}
	};
	
	public  static void StartShareApp( Context context,
			 String szChooserTitle,String title, String msg) {
		// createChooser shows a picker with the given title, listing the apps that accept plain
		// text.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(intent, szChooserTitle));
	}
}
