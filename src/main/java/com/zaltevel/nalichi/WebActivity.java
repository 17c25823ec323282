/*
 * Runs an in-app browser for one page. onCreate takes the URL, title, shop id and display flags
 * from the launching intent; if there is no URL extra, it reads them from the data URI's query
 * parameters and accepts only http or https. initActivity then builds the top and bottom bars,
 * configures the WebView and loads the page. The nested webViewClient catches custom schemes such
 * as tel:, map:, share:, login:, view-menu: and bookseat: and opens the matching screens, and
 * after each page it injects a script that reports image taps to JavascriptInterface. Background
 * work for replies, collecting a shop and error reports posts "what" codes to the one Handler
 * built in webHandler, which shows results on the UI thread. backActivity reads currentURL,
 * baseURL, isSetSize and isError to choose between stepping back in page history and leaving the
 * activity.
 */
package com.zaltevel.nalichi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.Adapter.AdapterLifeShop;
import com.zaltevel.nalichi.SocialShare.SocialShareUtils;
import com.zaltevel.nalichi.baiduMap.MapActivity;
import com.zaltevel.nalichi.consumable.ErrorThread;
import com.zaltevel.nalichi.consumable.LocationErrorActivity;
import com.zaltevel.nalichi.consumable.MenuDetailActivity;
import com.zaltevel.nalichi.consumable.OrderSeatActivity;
import com.zaltevel.nalichi.consumable.ShopInfoErrorActivity;
import com.zaltevel.nalichi.conveniency.ShopReply;
import com.zaltevel.nalichi.jpush.ExampleApplication;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.model.NormalResult;
import com.zaltevel.nalichi.model.ReplyBean;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.user.LoginActivity;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Log;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.WebProcessDialog;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Suppresses lint's JavascriptInterface check, which concerns the object that initWebView
 * registers through addJavascriptInterface.
 */
@SuppressLint("JavascriptInterface")
/**
 * 内置浏览器
 */
public class WebActivity extends Activity implements OnClickListener {

	/**
	 * Form key under which ReplyThread sends the typed reply text.
	 */
	private static final String REPLY_CONTENT="content";
	private static final String AID="id";
	private static final String COMMENT_PAGE = "content";
 
	/**
	 * baseURL starts as the launch URL. backActivity tests currentURL against it, and the
	 * font-size and picture listeners append path suffixes to it. currentURL is updated both when
	 * a link is intercepted and when a page finishes.
	 */
	private String baseURL, currentURL, title;
	private CheckBox chk_nopic;
	private Handler handler;
	private ImageView imgWebBg;
	/**
	 * The reply worker currently running, started by startReply.
	 */
	private ReplyThread rTask;
	private RadioGroup radioSize;
	/**
	 * dialog holds the settings dialog that radioCheck dismisses. shareDialog holds whichever
	 * share dialog was shown last, and every button in shareButton dismisses it.
	 */
	private Dialog dialog, shareDialog;
 	private RadioButton sizeL, sizeM, sizeS;
	private WebView wView;
	private WebSettings settings;
	/**
	 * replyResult carries the server message from ReplyThread to the doFail and doSuccess
	 * handling. replyContent is the trimmed text from publishDialog. sid is the stored user
	 * session, used for error reports. shopID comes from the NID extra and is sent with collect,
	 * reply, menu, booking and error requests.
	 */
	private String replyResult, replyContent,sid,shopID="";
	/**
	 * strPicUrl is the picture passed to the QQ share; onCreate gives it a default when the intent
	 * has none.
	 */
	private String strAid=null,strUrl=null,strTitle=null,strPicUrl = null;
	private View backView = null, shareView = null, replyView = null ,loveView=null;
	/**
	 * Most of these flags come from intent extras and decide which bars and buttons initView
	 * shows. isCommentPage is set instead by onPageFinished and read by the doSuccess case.
	 */
	private boolean isFromYp = false,isFromQR = false, isCommentPage = false,isFromOther = false, isJpush = false,isShare=false,isNoReply=false;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Filled from the display metrics in initActivity. outsizeInput is the screen height less 150
	 * pixels; on a 1920-pixel-high screen it is 1770.
	 */
	private int ScreenWidth, ScreenHeight, outsizeInput;
	private boolean isNopic;
	/**
	 * isReply marks that a reply flow was started, so onResume reloads the page once. isSetSize is
	 * set once the font size changes, and backActivity then stops stepping back through pages
	 * built on baseURL. isLoved stops a second collect request within this activity.
	 */
	private boolean isReply=false,isSetSize=false,isShop,isLoved=false,isTopLove=false;
	private LinearLayout ltClose, ltHome, ltWebBack, ltRight, ltWebMenu, ltWebInput,menu_top_love,ltTopShare,ltBottomMenu;
	private ProgressBar progressBar = null;
	private ImageView imgReply, btnLove,img_top_love;
	/**
	 * Written by the collect thread and read by the doCheckinSuccess case of the handler.
	 */
	private NormalResult nResult;
	private TextView menuTitle;
	private View menuLeft,menuRight;
	private String address;
	/**
	 * is_error_show decides whether the error-report strip is shown. isError is set when a load
	 * fails, so the next back press finishes at once.
	 */
	private boolean is_error_show=false, isError = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_web);
		
		// Empty string when no user is logged in; showCloseDialog passes it to ErrorThread.
		sid = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO).getString(CST_SharePreferName.USERSID, "");
		strUrl = this.getIntent().getStringExtra(CST.STR_URL);
		baseURL=strUrl;
		// If any read here throws, the extras after it keep their field defaults.
		try {
			strPicUrl = this.getIntent().getStringExtra(CST.STR_PICURL);
			// Default picture for the QQ share when the launcher passes none.
			if(strPicUrl==null)
				strPicUrl = "http://www.foodguide.example/download/img/logo.jpg";
			shopID = getIntent().getStringExtra(CST.NID);
			strTitle = getIntent().getStringExtra(CST.STR_TITLE);
			address = (getIntent().getStringExtra(CST.ADDRESS));
			isJpush = getIntent().getBooleanExtra(CST.IS_JPUSH, false);
			isFromYp = getIntent().getBooleanExtra(CST.FROM_YP, false);
			isFromQR = getIntent().getBooleanExtra(CST.FROM_QR, false);
			isShop = getIntent().getBooleanExtra(CST.IS_SHOP_WEB, false);
			isNoReply = getIntent().getBooleanExtra(CST.IS_NO_REPLY_WEB, false);
			isShare =getIntent().getBooleanExtra(CST.IS_SHARE, false);
			isTopLove =getIntent().getBooleanExtra(CST.IS_TOP_LOVE, false);
			is_error_show = getIntent().getBooleanExtra(CST.IS_ERROR_SHOW, false );
			} catch (Exception e) {
		}
		if("".equals(strUrl)||strUrl==null){
			Uri uri=getIntent().getData();//得到uri
			System.out.println(uri+"title"+uri.getQueryParameter("title")+"url"+uri.getQueryParameter("url"));
			strTitle = uri.getQueryParameter("title");
			strUrl =uri.getQueryParameter("url");
			// Anything that is not http or https, including a missing url parameter, ends the
			// activity before any view is set up.
			if (!isWebUrl(strUrl)) {
				finish();
				return;
			}
			baseURL=strUrl;
			// Link launches hide the bottom reply bar and show the top share button. isJpush makes
			// back return to the main tab screen instead of just closing.
			isNoReply = true;
			isJpush = true;
		}
		initActivity();
 	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with the onPause call.
		MobclickAgent.onResume(this);
		// isReply is set when reply is tapped. Reloading on return shows content posted from
		// ShopReply or after login. Clearing the flag first keeps this to one reload per reply
		// tap.
		if(isReply){
			isReply=false;
			wView.reload();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The order matters. The handler must exist before any worker can post to it, and the views
	 * must be found before initWebView and the page callbacks use them. The first load comes last.
	 */
	private void initActivity() {
 		initTopBar();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		outsizeInput = ScreenHeight - 150;
		// Same settings store that findDialogView reads and radioCheck writes.
		sp = getSharedPreferences(CST_SharePreferName.NAME_SETTING, Activity.MODE_PRIVATE);
		editor = sp.edit();
		webHandler();
		initView();
		initWebView();
		wView.loadUrl(strUrl);
	}

	/**
	 * Runs before initView, because initView later switches ltTopShare on or off.
	 */
	private void initTopBar() {
		TopBar.setTitle(WebActivity.this, strTitle);
		ltTopShare =(LinearLayout)findViewById(R.id.menu_top_share);
		ltTopShare.setOnClickListener(this);
	}

	/**
	 * Later visibility rules override earlier ones. isFromYp swaps the right-hand area for close,
	 * back and home controls. isNoReply picks the top share over the bottom bar. isShare then
	 * hides both, whatever isNoReply set.
	 */
	private void initView() {
		menu_top_love = (LinearLayout)findViewById(R.id.menu_top_love);
		img_top_love = (ImageView)findViewById(R.id.img_top_love);
		// ltWebMenu is looked up further down by this same id, so both fields refer to one view.
		ltBottomMenu=(LinearLayout)findViewById(R.id.lt_web_bottom_menu);
		imgReply = (ImageView)findViewById(R.id.btn_reply_news);
		imgReply.setOnClickListener(this);
		menu_top_love.setOnClickListener(this);
		
		RelativeLayout rt_web_bottom_error = (RelativeLayout)findViewById(R.id.rt_web_bottom_error);
		Button btn_error = (Button)findViewById(R.id.btn_error);
		btn_error.setOnClickListener(this);
		// The error-report strip, whose button opens showErrorDialog, shows only when the launcher
		// asks for it.
		if(is_error_show){
			rt_web_bottom_error.setVisibility(View.VISIBLE);
		}else{
			rt_web_bottom_error.setVisibility(View.GONE);
		}
		
		
		ltWebMenu = (LinearLayout) findViewById(R.id.lt_web_bottom_menu);
		ltWebInput = (LinearLayout) findViewById(R.id.lt_web_input);
		imgWebBg = (ImageView) findViewById(R.id.img_webView_bg);
		ltHome = (LinearLayout) findViewById(R.id.llyt_home_web);
		ltHome.setOnClickListener(this);
		ltWebBack = (LinearLayout) findViewById(R.id.llyt_web_back_web);
		ltWebBack.setOnClickListener(this);
		
		ltRight = (LinearLayout) findViewById(R.id.llyt_right_web);
		ltClose = (LinearLayout) findViewById(R.id.llyt_close_web);
		ltClose.setOnClickListener(this);
		wView = (WebView) findViewById(R.id.wView);
		progressBar = (ProgressBar) findViewById(R.id.wViewProgressBar);
		
		backView =  findViewById(R.id.menu_top_left);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		shareView = findViewById(R.id.btn_web_share);
		shareView.setOnClickListener(this);
		replyView = findViewById(R.id.web_lt_reply);
		replyView.setOnClickListener(this);

		if (isFromYp) {
			replyView.setVisibility(View.INVISIBLE);
			ltRight.setVisibility(View.GONE);
			ltClose.setVisibility(View.VISIBLE);
			backView.setVisibility(View.GONE);
			ltWebBack.setVisibility(View.VISIBLE);
			ltHome.setVisibility(View.VISIBLE);
		}
		
		if(isNoReply){
			ltBottomMenu.setVisibility(View.GONE);
			ltTopShare.setVisibility(View.VISIBLE);
		}else{
			ltBottomMenu.setVisibility(View.VISIBLE);
			ltTopShare.setVisibility(View.GONE);
		}
	if(isTopLove){
			menu_top_love.setVisibility(View.VISIBLE);
		}else{
			menu_top_love.setVisibility(View.GONE);
		}
		//去掉分享 按钮
		if(isShare){
			ltBottomMenu.setVisibility(View.GONE);
			ltTopShare.setVisibility(View.GONE);
		}
		
		if ("".equals(strAid)) {
			replyView.setVisibility(View.INVISIBLE);
		}
		// btnLove is looked up only for shop pages, so clicks on the love button can only come
		// from them.
		if(isShop){
			btnLove = (ImageView) findViewById(R.id.btn_web_love);
			btnLove.setVisibility(View.VISIBLE);
			btnLove.setOnClickListener(this);
		}
	}

	/**
	 * Clearing the cache and history keeps earlier pages out of this session. Network images stay
	 * blocked until onPageFinished lifts the block, so text shows first.
	 */
	private void initWebView() 
	{
		wView.clearCache(true);
		wView.clearHistory();
		settings = wView.getSettings();
		// Replaces the whole user agent with this fixed string rather than appending to it.
		settings.setUserAgentString("FoodGuideApp");
		settings.setBlockNetworkImage(true);
		// JavaScript must stay on for the image-tap script injected after every page.
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		
		settings.setJavaScriptCanOpenWindowsAutomatically(true); 
		wView.setBackgroundColor(Color.TRANSPARENT);
		wView.setWebViewClient(new webViewClient());
		
		// The name "imagelistner" must match the object the injected script calls in
		// addImageClickListner.
		wView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		
		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
 				super.onShowCustomView(view, callback);
				view.draw(new Canvas());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only when a load reports 100 percent.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		ShareDialog share = new ShareDialog();
		switch (v.getId()) {
		// Each case handles one view id. The share cases use the ShareDialog made above.
		case R.id.menu_top_left:
			backActivity();
			break;
		case R.id.web_lt_reply:
			// The flag is set before the login check, so onResume reloads the page after either
			// the login screen or ShopReply returns. Off shop pages, a tap only sets the flag.
			isReply=true;
			if (isShop) {
				// An empty session id means nobody is logged in. The login dialog is given strUrl
				// so the login screen can reopen this page.
				if("".equals(Account.getSessionID(this))){
					showLoginDialog(strUrl);
				}
				else
				replyShop();
			}
			break;
		case R.id.btn_web_love:
			if("".equals(Account.getSessionID(this))){
				Validate.Toast(this, getResources().getString(R.string.pleaseloginIn));
				return;
			}
			// The icon and flag change, and the success toast shows, before the request is sent,
			// so a second tap only shows the already-collected message.
			if(isLoved){
				Validate.Toast(this, getResources().getString(R.string.collected));
			}else{
				Validate.Toast(this, getResources().getString(R.string.collectSUC));
				btnLove.setImageDrawable(getResources().getDrawable(R.drawable.ic_love));
				isLoved =true;
			love();
			}
			break;
		case R.id.btn_web_share:
			shareDialog=share.showShareDialog(WebActivity.this,shareButton);
 			break;
		case R.id.btn_error:
			showErrorDialog();
			break;
			
		case R.id.llyt_home_web:
			// goBack is asynchronous, so the history's first page is reached in one step.
			if (wView.canGoBack()) {
 				// With four history entries and the current index 3, the step is -3, which lands
 				// on entry 0.
 				wView.goBackOrForward(-wView.copyBackForwardList().getCurrentIndex());
			}
			break;
		case R.id.llyt_web_back_web:
			goBackWebView();
			break;
		case R.id.llyt_close_web:
			finish();
			break;
		// Both this top-bar button and the close control simply end the activity.
		case R.id.btn_inner_top_bar_left:
			finish();
			break;
		case R.id.menu_top_love:
			if("".equals(Account.getSessionID(this))){
				Validate.Toast(this, getResources().getString(R.string.pleaseloginIn));
				return;
			}
			if(isLoved){
				Validate.Toast(this, getResources().getString(R.string.collected));
			}else{
				Validate.Toast(this, getResources().getString(R.string.collectSUC));
				img_top_love.setImageDrawable(getResources().getDrawable(R.drawable.ic_love));
				isLoved =true;
			love();
			}
			break;
		case R.id.menu_top_share:
			shareDialog=share.showShareDialog(WebActivity.this,shareButton);
 			break;
		default:
			break;
		} 
	}
	//收藏店铺 loveThread
		private void love(){
			new Thread(){
				public void run(){
					String sID=Account.getSessionID(WebActivity.this);
					// Re-reads the session so nothing is sent if the user logged out meanwhile.
					if(!"".equals(sID)){
						String url="http://app.foodguide.example/shop/collect_save";
						HashMap<String,String> map=new HashMap<String,String>();
						map.put("s", sID);
						map.put("id", shopID);
						// The parameters are appended to the URL through Methods.mapToString, and
						// no body map is passed.
						String xml=NetworkManager.getXML(url+Methods.mapToString(map), null);
						nResult=(NormalResult) XmlParse.getXmlObject(xml,NormalResult.class);
						// 收藏成功的商户也存到手机上（我的收藏 LifeShopLove）; 列表打开商户页前把它放在lifeShopBean
						LifeShopBean shop = AdapterLifeShop.lifeShopBean;
						// The shop is stored only when the server returns status "0" and the
						// list's cached bean is this page's shop. When the page was opened from
						// elsewhere, the id check keeps a bean for another shop out.
						if (nResult != null && "0".equals(nResult.getStatus()) && shop != null
								&& TextUtils.equals(shopID, shop.getId())) {
							NewsDatabase.getInstance(WebActivity.this).insertLoveShop(shop);
						}
					}
				}
			}.start();
		}
	
	
	/**
	 * Opens the shop reply screen for this shop. The page refresh afterwards comes from isReply in
	 * onResume.
	 */
	private void replyShop() {
		Intent intent = new Intent(WebActivity.this, ShopReply.class);
		intent.putExtra(CST.NID, shopID);
		intent.putExtra(CST_ListViewName.LIFE_SHOP_TITLE, strTitle);
		startActivityForResult(intent, 1);
	}
	/**
	 * Does nothing on the first page of the history.
	 */
	private void goBackWebView()
	{
		if (wView.canGoBack()) {
			wView.goBack();
		}
	}

	/**
	 * Example: the launch URL is a shop page and the user followed a link to another site, so
	 * currentURL lacks baseURL and the first branch goes back. Back on the shop page, it goes back
	 * again only while no font size was chosen. Once isSetSize is set, back from a base-derived
	 * page leaves, so the font-size reloads are not stepped through. A failed load leaves at once.
	 */
	void backActivity() {
		if(isError){
			finish();
			return ;
		}else if (wView.canGoBack() && !currentURL.contains(baseURL)) {
			wView.goBack();
		} else if (wView.canGoBack() && !isSetSize) {
			wView.goBack();
		} 
		else {
			// Blanks the page before leaving, so nothing it was playing keeps running.
			wView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			// Push or link launches go to TabControlActivity with CLEAR_TOP rather than just
			// closing, so back lands on the main tabs.
			if (!isJpush) {
				finish();
			} else {
				//直接返回到main activity
				 Intent mIntent = new Intent(WebActivity.this,
				 TabControlActivity.class); 
				mIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);//跳转的activity不添加新的，返回上一个 
				startActivity(mIntent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} 
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open input strip closes first; back leaves or navigates only when it is hidden.
		if(ltWebInput.getVisibility()==View.VISIBLE)
			ltWebInput.setVisibility(View.GONE);
		else 
		backActivity();
	}

	/**
	 * Shares plain text through the system chooser, with title as the subject and msg as the body.
	 */
	public static void StartShareApp(Context context, String szChooserTitle, String title, String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);

		intent.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(intent, szChooserTitle));
	}

	/**
	 * An IOException from the load is swallowed, and the dialog still opens without the image.
	 */
	private void zoomImage(String imgUrl) {
		final Dialog mDialog = new ModelDialog(this, R.layout.dialog_zoom_image, R.style.Theme_dialog, true);
		ImageView zoomImg = (ImageView) mDialog.findViewById(R.id.web_zoom_image);
		try {
			zoomImg.setImageDrawable(loadImageFromUrl(imgUrl));
		} catch (IOException e) {
		}
		mDialog.show();
	}

	/**
	 * Opens the URL's stream and decodes it into a Drawable. Drawable.createFromStream returns
	 * null when the data cannot be decoded.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		URL m = new URL(url);
		Drawable d = Drawable.createFromStream(m.openStream(), "src");
		return d;
	}

	/**
	 * Asks before handing the URL to any app that can view it.
	 */
	private void downloadDialog(final String url) {
		final Dialog mDialog = new ModelDialog(this, R.layout.dialog_model, R.style.Theme_dialog, true);
		Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok_dialogModel);
		Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel_dialogModel);
		TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content_dialogModel);
		tvContent.setText(getResources().getString(R.string.isDownLoadFile));
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Builds a full-width reply dialog. Setting y to the screen height pushes it to the bottom
	 * edge, and the menu animation style slides it in.
	 */
	private void publishDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_reply, null);
		final Dialog mDialog = new Dialog(this, R.style.Theme_dialog);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		mDialog.onWindowAttributesChanged(wl);
		mDialog.setCanceledOnTouchOutside(true);
		LinearLayout btn_ok = (LinearLayout) mDialog.findViewById(R.id.btn_dialog_publish_ok);
		final EditText etReply = (EditText) mDialog.findViewById(R.id.et_dialogReply);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The text is trimmed before sending, so a reply of only spaces is sent as an
				// empty string.
				replyContent = etReply.getText().toString().trim();
				Log.e("dialog", replyContent);
				startReply();
			}
		});
		LinearLayout btn_cancel = (LinearLayout) mDialog.findViewById(R.id.btn_dialog_publish_close);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * replyResult is cleared so that doFail shows the generic error unless the server returns its
	 * own message. Progress is shown through doGetting before the worker starts.
	 */
	private void startReply() {
		replyResult = "";
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			rTask = new ReplyThread();
			rTask.running = true;
			rTask.start();
		} else {
			Validate.Toast(this, "No networking!");
		}
	}
	class ReplyThread extends Thread implements Runnable {
		/**
		 * run clears this flag at the start of its first pass, so the loop body runs once for each
		 * start.
		 */
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("s", Account.getSessionID(WebActivity.this));
				// This request sends its parameters as the map argument, whereas the collect
				// request appends them to the URL.
				map.put("id", shopID);
				map.put(REPLY_CONTENT, replyContent);
				String xml = NetworkManager.getXML("http://app.foodguide.example/shaidan/evaluate", map);
				ReplyBean replyInfo = (ReplyBean) Methods.getParserFromXmlObject(xml, ReplyBean.class);
				if (replyInfo != null) {
					// Status "1" means success for this call. Any other status reports the
					// server's message through doFail.
					if ("1".equals(replyInfo.getStatus())) {
						replyResult = replyInfo.getMsg();
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						handler.sendMessage(msg);
					} else {
						replyResult = replyInfo.getMsg();
						Message msg = new Message();
						msg.what = R.id.doFail;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = R.id.doFail;
					handler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Created on the UI thread inside initActivity, so every case runs there. Workers and dialogs
	 * reach the UI only by posting these ids.
	 */
	private void webHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj carries a JSON string whose message text is shown in a hint dialog after
				// progress closes.
				case R.id.decode_succeeded:
					Validate.closeProgressDialog();
					String json = (String) msg.obj;
					String m=JsonParse.getMsg(json);
					JsonParse.getStatus(json);
					Validate.hintDialog(WebActivity.this, m, true);
					break;
				case R.id.doGetting:
					Validate.createProgressDialog(WebActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					SharePreferenceUtil spu = new SharePreferenceUtil(WebActivity.this);
					spu.getPreferences(CST_SharePreferName.NAME_SETTING);
					 // A comment page is reloaded to show the new reply. Elsewhere the user is
					 // told the reply awaits checking, and the input strip gives way to the menu.
					 if (isCommentPage) {
						wView.reload();
					} else {
						Toast.makeText(WebActivity.this, getResources().getString(R.string.waitforcheck), 5).show();
						ltWebInput.setVisibility(View.GONE);
						ltWebMenu.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.doCheckinSuccess:
					// Shows the message from the last collect response, which the collect thread
					// stores in nResult.
					Validate.Toast(WebActivity.this, nResult.getMsg());
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// Prefers the server's message and falls back to the generic publish error.
					if ("".equals(replyResult)) {
						Validate.Toast(WebActivity.this, getResources().getString(R.string.webPublishError));
					} else {
						Validate.Toast(WebActivity.this, replyResult);
					}
					break;
				}
			}
		};
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning true keeps the WebView from loading the URL. Every branch except the final
			// else keeps handled at true.
			boolean handled=true;
			System.out.println("shouldOverrideUrlLoading：   "+url);
			currentURL=url;
			//载入视频
			 if(url.endsWith(".mp4")||url.endsWith(".3gp")){ 
				 startActivity(Methods.getVideoFileIntent(url));
			 }
			if (url.startsWith("tel:")) {
				// "tel:12345" gives "12345", which is passed to the dialer without calling.
				String Num = url.substring(4);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Num));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				if (url.startsWith("map:")) {
					String LatLng=url.substring(6);
					if(!LatLng.equals("") && !LatLng.equals(",") && LatLng!=null){
						Intent intent = new Intent();
						intent.setClass(WebActivity.this, MapActivity.class);
							intent.putExtra(CST.BUNDLE_LATLNG, LatLng);
							intent.putExtra(CST.STR_TITLE, strTitle);
						startActivity(intent);
						return handled;
					}
				}
				// Promotion details open in a new no-reply browser for this shop, and the chain
				// below still runs for the same URL.
				if (url.contains("promotion/detail")) {
					NetworkManager.openWebViewNoReply(WebActivity.this,url, getResources().getString(R.string.promotion_detail),shopID);
				}
				if (url.startsWith("share:")) {
					ShareDialog share = new ShareDialog();
					shareDialog=share.showShareDialog(WebActivity.this,shareButton);
				}else if (url.startsWith("login:")) {
					// Passes the launch URL, not the tapped one, so login returns to this page.
					showLoginDialog(strUrl);
				}else if (url.startsWith("view-menu:")) {
					// "view-menu:42" splits into two parts and gives "42". "view-menu:" and
					// "view-menu:a:b" do not give two parts, so an empty id is sent.
					String[] ss = url.split(":");
					String corp_id = "";
					if(ss.length == 2){
						corp_id = ss[1];
					}
					Intent intent = new Intent(WebActivity.this, MenuDetailActivity.class);
					intent.putExtra(CST.CORP_ID, corp_id);
					startActivity(intent);
				}else if (url.startsWith("bookseat:")) {
					Intent intent = new Intent(WebActivity.this, OrderSeatActivity.class);
					intent.putExtra(CST.CORP_ID, shopID);
					intent.putExtra(CST.TITLE, strTitle);
					startActivity(intent);
					ExampleApplication application = (ExampleApplication) getApplication();
					// Adds this activity to the application's activity list at most once, however
					// often booking is opened.
					if (!application.listActivities.contains(WebActivity.this)) {
						application.listActivities.add(WebActivity.this);
					}
				}else{
					handled = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);		
			// A progress dialog is shown for every page start and closed in onPageFinished.
			WebProcessDialog.show(WebActivity.this);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:   "+url);
			WebProcessDialog.close(WebActivity.this);
			currentURL = url;
			
			//apk 下载
			if(url.endsWith(".apk")){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				finish();
			}
			imgWebBg.setVisibility(View.GONE);
			// Lifts the image block set in initWebView once the first page is in.
			settings.setBlockNetworkImage(false);
			// Comment threads hide the share button and set isCommentPage, which decides what
			// doSuccess does after a reply.
			if (url.contains("http://app.foodguide.example/news/thread")) {
				shareView.setVisibility(View.GONE);
				isCommentPage = true;
			} else {
				shareView.setVisibility(View.VISIBLE);
				isCommentPage = false;
			}
			if ("".equals(strAid)) {
				isFromOther = true;
				//商家显示回复按钮
				if(isShop)
				replyView.setVisibility(View.VISIBLE);
				else
					replyView.setVisibility(View.INVISIBLE);
			} else {
				 isFromOther = false;
				replyView.setVisibility(View.VISIBLE);
			}
			setGreyIcon(url);
			// The page script is injected after every page, because the handlers it sets do not
			// carry over to the next document.
			addImageClickListner();
				super.onPageFinished(view, url);  
		}

 		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts the load of any page whose certificate check fails.
			handler.cancel();
		}
 		
 		@Override
 		public void onReceivedError(WebView view, int errorCode,
 		String description, String failingUrl) {
 		    super.onReceivedError(view, errorCode, description, failingUrl);
 		    // Blanks the view and sets isError, so the next back press ends the activity instead
 		    // of going back.
 		    wView.loadData("", "text/html", "UTF-8");
 		    isError = true;
 		    Validate.Toast(WebActivity.this, getResources().getString(R.string.checkNetwork));
 		}
	}

	/**
	 * For news content or thread URLs, returns everything before the first "/d". For a URL ending
	 * in "/id/7/d/2", with no earlier "/d", the part ending at "/id/7" is returned. Other URLs
	 * give "".
	 */
	private String getBaseUrl(String url) {
		if (url.contains("http://app.foodguide.example/news/content") || url.contains("http://app.foodguide.example/news/thread")) {
			for (int i = 0; i < url.length(); i++) {
				if ("/d".equals(url.substring(i, (i + 2)))) {
					try {
						String baseURL = url.substring(0, i);
						System.out.println(baseURL);
						return baseURL;
					} catch (Exception e) {
						return "";
					}
				}
			}
		}
		return "";
	}

	private String getNewsAID1(String url) {
		if (url.contains("http://app.foodguide.example/news/content") || url.contains("http://app.foodguide.example/news/thread")) {
			// Adding 3 skips the last "id" and the character after it. For ".../id/123/x" reading
			// starts at "123" and stops at the next slash, giving "123". With no slash after it,
			// "" is returned.
			int position = (url.lastIndexOf("id")) + 3;
			for (int i = position; i < url.length(); i++) {
				if ("/".equals(url.substring(i, (i + 1)))) {
					try {
						String newsAID = url.substring(position, i);
						System.out.println(newsAID);
						return newsAID;
					} catch (Exception e) {
						return "";
					}
				}
			}
		}
		return "";
	}
 	
 	/**
 	 * Each image's src is first reported through saveImage. A click handler then sends that
 	 * image's src to openImage. Only images present when the page finished get the handlers.
 	 */
 	private void addImageClickListner() {    
        // This call injects JavaScript into the page.    
        wView.loadUrl("javascript:(function(){" +     
                "var objs = document.getElementsByTagName(\"img\"); " +     
                "for(var i=0;i<objs.length;i++)  " +     
                "{"    
                    + "window.imagelistner.saveImage(objs[i].src);"+     
                    "     objs[i].onclick=function()  " +     
                    "    {  " +     
                    "        window.imagelistner.openImage(this.src);  " +     
                    "    }  " +     
                "}" +     
        "})()");
    } 
 	
 	// js通信接口   
    public class JavascriptInterface {     
        /**
         * Stored at construction but not read by either method.
         */
        private Context context;     
       
        public JavascriptInterface(Context context) {     
            this.context = context;     
            
        }     
        /**
         * Only methods with this annotation can be called from page script. These calls arrive on
         * a WebView background thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {     
            System.out.println(img);     
            openZoomImage(img);
        }   
        @android.webkit.JavascriptInterface
        public void saveImage(String img) {     
            Log.e("JavascriptInterface", img);
        }   
    }  

    /**
     * Opens ZoomImageActivity with the tapped image URL in the "image" extra.
     */
    private void openZoomImage(String url){    
        System.out.println("openZoomImage");
    	Intent intent = new Intent();      
            intent.putExtra("image", url);      
            intent.setClass(this, ZoomImageActivity.class);      
            startActivity(intent);   
    } 
    /**
     * Has an effect only for isFromYp pages. On the launch URL there is nothing to go back to, so
     * back and home get the unavailable icons and stop taking clicks. Any other page restores the
     * normal selectors and clicks. Night mode picks the night versions of each drawable.
     */
    private void setGreyIcon(String url){//web界面回退控制
    	if(!isFromYp)
    		return;
    	if(strUrl.equals(url)){
    		if(StyleSelector.isNight){
    			ltWebBack.setBackgroundResource(R.drawable.icon_night_web_back_unavailable);
    			ltHome.setBackgroundResource(R.drawable.icon_night_home_web_unavailable);
    			ltWebBack.setClickable(false);
    			ltHome.setClickable(false);
    		}else{
    			ltWebBack.setBackgroundResource(R.drawable.icon_web_back_unavailable);
    			ltHome.setBackgroundResource(R.drawable.icon_home_web_unavailable);
    			ltWebBack.setClickable(false);
    			ltHome.setClickable(false);
    		}
    	}else{
    		if(StyleSelector.isNight){
    			ltWebBack.setBackgroundResource(R.drawable.night_selector_bg_webback);
    			ltHome.setBackgroundResource(R.drawable.night_selector_bg_webhome);
    			ltWebBack.setClickable(true);
    			ltHome.setClickable(true);
    		}else{
    			ltWebBack.setBackgroundResource(R.drawable.selector_bg_webback);
    			ltHome.setBackgroundResource(R.drawable.selector_bg_webhome);
    			ltWebBack.setClickable(true);
    			ltHome.setClickable(true);
    		}
    		
    	}
    }
    
    /**
     * Same bottom-anchored, full-width layout as the reply dialog. Its controls are wired by
     * findDialogView before it is shown.
     */
    private void showSettingDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_web_setting, null);
		dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = dialog.getWindow();
		findDialogView(view);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
    private void findDialogView(View v) {
    	LinearLayout ltFont = (LinearLayout) v.findViewById(R.id.lt_font_size_selector);
    	LinearLayout ltSearch = (LinearLayout) v.findViewById(R.id.web_search);
    	ltFont.setVisibility(View.VISIBLE);
    	ltSearch.setVisibility(View.GONE); 
		chk_nopic = (CheckBox) v.findViewById(R.id.web_cbox_nopic);
		radioSize = (RadioGroup) v.findViewById(R.id.web_radioGroup_textsize);
		sizeL = (RadioButton) v.findViewById(R.id.web_radioBig);
		sizeM = (RadioButton) v.findViewById(R.id.web_radioMiddle);
		sizeS = (RadioButton) v.findViewById(R.id.web_radioSmall);
		// The stored size codes are "1", "0" and "-1" for large, medium and small. With nothing
		// saved, "0" selects medium.
		String size = sp.getString(CST_SharePreferName.FRONT_SIZE, "0");
		isNopic = sp.getBoolean(CST_SharePreferName.NOPIC, false);
		if (isNopic)
			chk_nopic.setChecked(true);
		else
			chk_nopic.setChecked(false);
		// The listeners are attached only after the saved state is applied, so restoring the
		// checks does not fire a reload.
		chk_nopic.setOnCheckedChangeListener(nopicChk);
		if ("1".equals(size)) {
			sizeL.setChecked(true);
		} else if ("0".equals(size)) {
			sizeM.setChecked(true);
		} else if ("-1".equals(size)) {
			sizeS.setChecked(true);
		}
		radioSize.setOnCheckedChangeListener(radioCheck);
	}
    /**
     * The login screen gets the page URL, shop flag, shop id and title, so it can reopen this shop
     * page afterwards.
     */
    void showLoginDialog(final String url) {
		final ModelDialog dialog = new ModelDialog(this, R.layout.dialog_login, R.style.Theme_dialog);
		dialog.show();
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("okokokok");
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(CST.STR_URL, url);
				intent.putExtra(CST.IS_SHOP_WEB, true);
				intent.putExtra(CST.NID, shopID);
				intent.putExtra(CST_ListViewName.LIFE_SHOP_TITLE, strTitle);
				intent.setClass(WebActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("nonono");
				dialog.dismiss();
				
			}
		});
	}
    /**
     * Lets the user cancel, report wrong shop info, report a wrong location along with the
     * address, or go on to the close-report confirmation.
     */
    private void showErrorDialog(){
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_error, null);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
		TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
		TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
		dialog.setContentView(view);
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tv_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(WebActivity.this,ShopInfoErrorActivity.class);
				intent.putExtra(CST.NID,shopID);
				startActivity(intent);
			}
		});
		tv_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(WebActivity.this,LocationErrorActivity.class);
				intent.putExtra(CST.NID,shopID);
				intent.putExtra(CST.ADDRESS,address);
				startActivity(intent);
			}
		});
		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showCloseDialog();
			}
		});
		dialog.show();
	}
    private void showCloseDialog(){
    	final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
    	View v = LayoutInflater.from(this).inflate(R.layout.dialog_close, null);
    	dialog.setContentView(v);
    	dialog.show();
    	TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		final TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure); 
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Progress is shown through doGetting, and ErrorThread is handed the same handler
				// along with the session, the shop id and fixed arguments. Offline, only a network
				// toast appears.
				if(NetworkManager.isOnLine(WebActivity.this)){
					Message message = Message.obtain();
					message.what = R.id.doGetting;
					handler.sendMessage(message);
					new ErrorThread(
							handler,
							sid,
							shopID,
							"1",
							null,
							null,
							null,
							null,
							null).start();
				}else{
					Validate.Toast(WebActivity.this,getResources().getString(R.string.checkNetwork));
				}
				
			}
		});
    }
	/**
	 * Each button first dismisses shareDialog, which the share clicks set before these buttons can
	 * show. The shared text and link are built from strUrl and strTitle, so the launch page is
	 * shared even after navigating away.
	 */
	OnClickListener shareButton = new OnClickListener() {
		ShareDialog contentDialog = new ShareDialog();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_wxGroup:
				shareDialog.dismiss();
				SocialShareUtils.regToWx(WebActivity.this);
				// The same call serves both buttons. Only its last argument differs: true for the
				// group button and false for the single-friend button.
				SocialShareUtils.weChatFriend(WebActivity.this, strTitle, SocialShareUtils.getShareContent(
						WebActivity.this, strUrl ,strTitle),strUrl, true);
				break;
			case R.id.btn_share_wx:
				shareDialog.dismiss();
				SocialShareUtils.regToWx(WebActivity.this);
				SocialShareUtils.weChatFriend(WebActivity.this, strTitle, SocialShareUtils.getShareContent(
						WebActivity.this, strUrl ,strTitle),strUrl, false);
				break;
			case R.id.btn_share_sina:
				shareDialog.dismiss();
				contentDialog.showShareContentDialog(WebActivity.this,SocialShareUtils.getShareContent(
						WebActivity.this, strUrl ,strTitle), strUrl ,2);
				break;
			case R.id.btn_share_qqweibo:
				shareDialog.dismiss();
				contentDialog.showShareContentDialog(WebActivity.this,SocialShareUtils.getShareContent(
						WebActivity.this, strUrl ,strTitle), strUrl ,1);
				break;
			case R.id.btn_share_qq:
				shareDialog.dismiss();
				SocialShareUtils.qqFriendShare(WebActivity.this, strTitle, 
						SocialShareUtils.getShareContent(WebActivity.this, strUrl ,strTitle)
					, strUrl, strPicUrl);
				break;
			case R.id.btn_share_more:
				shareDialog.dismiss();
				// The general share puts the link after the text, because a plain text share has
				// no separate link field.
				StartShareApp(WebActivity.this,getString(R.string.share) ,strTitle,SocialShareUtils.getShareContent(
						WebActivity.this, strUrl ,strTitle)+	strUrl);
				break;
			case R.id.btn_share_cancel:
				shareDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves the chosen size code, closes the dialog and reloads baseURL with "/f/" and the code;
	 * small loads baseURL + "/f/-1". It also sets isSetSize, which changes what back does.
	 */
	RadioGroup.OnCheckedChangeListener radioCheck = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			isSetSize = true;
			if (checkedId == sizeL.getId()) {
				editor.putString(CST_SharePreferName.FRONT_SIZE, "1").commit();
				dialog.dismiss();
				wView.loadUrl(baseURL + "/f/1");
			} else if (checkedId == sizeM.getId()) {
				editor.putString(CST_SharePreferName.FRONT_SIZE, "0").commit();
				dialog.dismiss();
				wView.loadUrl(baseURL + "/f/0");
			} else if (checkedId == sizeS.getId()) {
				editor.putString(CST_SharePreferName.FRONT_SIZE, "-1").commit();
				dialog.dismiss();
				wView.loadUrl(baseURL + "/f/-1");
			}
		}
	};
	/**
	 * Reloads baseURL with "/pic/1" when checked and "/pic/0" when cleared, and keeps isNopic in
	 * step.
	 */
	OnCheckedChangeListener nopicChk = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				wView.loadUrl(baseURL + "/pic/1");
				isNopic = true;
			} else {
				wView.loadUrl(baseURL + "/pic/0");
				isNopic = false;
			}
		}
	};
}
