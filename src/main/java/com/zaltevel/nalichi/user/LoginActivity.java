/*
 * Logs a user in by phone number and a one-time SMS code. Tapping the code button starts a
 * 121-second countdown and a MsgSendThread that makes a six-digit code, keeps it in rNum and sends
 * it by SMS. Login checks the typed code against rNum, then a DataThread posts the phone number,
 * parses the XML reply into tempList and signals the main-thread handler. On success the session
 * id is saved and the intent flags pick the next step: a web page, the shop reply screen, the
 * publish screen or a login broadcast. rNum, strUserName and tempList are written by worker
 * threads and read on the UI thread.
 */
package com.zaltevel.nalichi.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.SocialShare.AccessTokenKeeper;
import com.zaltevel.nalichi.SocialShare.SocialShareUtils;
import com.zaltevel.nalichi.conveniency.ShopReply;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.Login;
import com.zaltevel.nalichi.multipicsend.PublishedActivity;
import com.zaltevel.nalichi.news.util.MD5Util;
import com.zaltevel.nalichi.utils.DateUtil;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.view.SlidingMenu;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	/**
	 * Set in onCreate, so it points to the most recently created login screen and lets other code
	 * reach it without a reference.
	 */
	public static Activity mActivity;
	/**
	 * isWeb and isPublished come from the intent; they choose where a successful login goes and
	 * whether a back button is shown.
	 */
	private boolean isWeb = false;
	private boolean isPublished = false;

	private String shopTitle = "";
	private String shopID = "";

	private SlidingMenu mMenu;
	private LinearLayout btnLogin, ltReg;
	private DataThread dTask;
	private ImageView btnSina, btnQQ;
	private String strUserName, strPassword;
	private EditText etUserName, etPassword;
	private Login tempList;
	private Handler handler;
	/**
	 * Holds the code last sent by SMS. It is null or empty when no code is pending, and it is
	 * cleared both after a matching login and when the countdown ends.
	 */
	private String rNum;
	private Button btnGetCode;
	private TimeCount Totaltime;
	private String currentUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		mActivity = this;
		initActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Bundle.getString and getStringExtra return null for absent keys, so a bundle without them
	 * replaces the empty-string defaults of currentUrl, shopID and shopTitle with null.
	 */
	private void initIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isWeb = bundle.getBoolean(CST.IS_SHOP_WEB, false);
			currentUrl = bundle.getString(CST.STR_URL);
			isPublished = bundle.getBoolean(CST.ISREPORT, false);
			shopID = getIntent().getStringExtra(CST.NID);
			shopTitle = getIntent().getStringExtra(CST_ListViewName.LIFE_SHOP_TITLE);
		}
		if (isWeb || isPublished) {
			TopBar.back(this);
		}
	}

	/**
	 * The handler is built before the views get their listeners, so it already exists when any
	 * click posts a message.
	 */
	private void initActivity() {
		initIntentData();
		dataHandler();
		findView();
	}

	private void findView() {
		// May be null when the caller passed no menu; onKeyDown then falls back to default key
		// handling.
		mMenu = (SlidingMenu) getIntent().getSerializableExtra(CST.M_MENU);
		TopBar.setTitle(LoginActivity.this, getResources().getString(R.string.loginIn));

		etUserName = (EditText) findViewById(R.id.userName);
		etPassword = (EditText) findViewById(R.id.userPassword);
		ltReg = (LinearLayout) findViewById(R.id.menu_top_register);
		btnSina = (ImageView) findViewById(R.id.sina_login);
		btnQQ = (ImageView) findViewById(R.id.qq_login);
		btnSina.setOnClickListener(onClick);
		btnQQ.setOnClickListener(onClick);
		ltReg.setOnClickListener(onClick);
		btnLogin = (LinearLayout) findViewById(R.id.btn_login);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(onClick);
		btnLogin.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_code:
				// The trimmed phone number is URL-encoded once here, and this encoded form is both
				// checked for emptiness and sent in the SMS and login requests.
				strUserName = URLEncoder.encode(etUserName.getText().toString().trim());
				if (!TextUtils.isEmpty(strUserName)) {// 判断手机号是否为空
					btnGetCode.setClickable(false);
					btnGetCode.setBackground(getResources().getDrawable(R.drawable.bg_auth_code_grey));
					// A total of 121000 ms with 1000 ms ticks updates the label about once a
					// second. The button stays disabled until onFinish re-enables it.
					Totaltime = new TimeCount(121000, 1000);
					Totaltime.start();
					// rNum is assigned on this thread, not on the UI thread, so a login tapped
					// before the thread runs still sees no code and is rejected.
					MsgSendThread mTask = new MsgSendThread();
					mTask.running = true;
					mTask.start();
				} else {// 手机号输入为空
					Validate.Toast(LoginActivity.this, "请输入正确的手机号");
				}
				break;
			case R.id.btn_login:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
				strUserName = URLEncoder.encode(etUserName.getText().toString().trim());
				strPassword = etPassword.getText().toString().trim();
				if (Validate.IsEmpty(strUserName)) {
					Validate.Toast(LoginActivity.this, R.string.phone_empty);
					return;
				} else if (Validate.IsEmpty(strPassword)) {
					Validate.Toast(LoginActivity.this, R.string.code_empty);
					return;
				} else {
					// An empty rNum means no code was ever sent or the countdown already expired
					// and cleared it.
					if (TextUtils.isEmpty(rNum)) {// 验证码是否正确
						Validate.Toast(LoginActivity.this, "验证码不正确");
					} else {
						// On a match the button and timer are reset and rNum is cleared, so each
						// code logs in at most once before the request starts.
						if (rNum.equals(strPassword)) {// 验证码正确，进行登陆
							btnGetCode.setClickable(true);
							Totaltime.cancel();
							btnGetCode.setBackground(getResources().getDrawable(R.drawable.bg_auth_code));
							btnGetCode.setText("获取验证码");
							rNum = "";
							startGetData();
						} else {
							Validate.Toast(LoginActivity.this, "验证码不正确");
						}
					}
				}
				break;
			case R.id.sina_login:
				// The stored token's uid is only printed; the actual sign-in happens through the
				// Weibo authorization that follows.
				Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(LoginActivity.this);
				String uid = oauth2AccessToken.getUid();
				System.out.println("uid:        " + uid);
				SocialShareUtils.sinaAuth(LoginActivity.this);
				break;
			case R.id.qq_login:
				new SocialShareUtils();
				SocialShareUtils.qqAuth(LoginActivity.this);
				break;
			case R.id.menu_top_register:
				// The same destination flags are passed on, so a user who registers instead can
				// continue to the same target screen.
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(CST.ISREPORT, isPublished);
				intent.putExtra(CST.IS_SHOP_WEB, isWeb);
				intent.putExtra(CST.NID, shopID);
				intent.putExtra(CST_ListViewName.LIFE_SHOP_TITLE, shopTitle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * doGetting is posted before the thread starts, so the progress dialog is queued ahead of any
	 * success or failure message.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread even
		// though messages are posted from DataThread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(LoginActivity.this, R.string.loginInnow);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					System.out.println("status:   " + tempList.getStatus());
					// The session is stored before branching because the web branch reads it back
					// as the "s" query parameter.
					Account.setSessionID(LoginActivity.this, tempList.getSession());
					if (isWeb) {
						// Only URLs with this prefix reopen as a web view with the session
						// appended; every other web case goes to ShopReply and closes this screen.
						if (currentUrl.contains("http://app.citylife.example/activity/content")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("s", Account.getSessionID(LoginActivity.this));
							NetworkManager.openWebViewNoReply(LoginActivity.this, currentUrl + Methods.mapToString(map), shopTitle, shopID);
						} else {
							Intent intent = new Intent(LoginActivity.this, ShopReply.class);
							intent.putExtra(CST.NID, shopID);
							intent.putExtra(CST_ListViewName.LIFE_SHOP_TITLE, shopTitle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} else if (isPublished) {
						Intent intent = new Intent(LoginActivity.this, PublishedActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.setAction(CST.BROADCAST_LOGIN);
						LoginActivity.this.sendBroadcast(intent);
					}
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// tempList is null when the reply could not be parsed. A server message, if
					// non-empty, is shown in place of the generic failure text.
					if (tempList != null) {
						if ("".equals(tempList.getMsg())) {
							Validate.Toast(LoginActivity.this, getResources().getString(R.string.loginInFail));
						} else {
							Validate.Toast(LoginActivity.this, tempList.getMsg());
						}
					} else {
						Validate.Toast(LoginActivity.this, getResources().getString(R.string.loginInFail));
					}
					break;
				default:
					break;
				}
			}

		};

	}

	/**
	 * Runs on DataThread and sends only the phone number, since the code was already checked
	 * locally. Status "0" posts doSuccess; any other status, or a null parse, posts doFail.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", strUserName);
		String xmlNewsDeep = NetworkManager.getXML("https://app.citylife.example/passport/login", map);
		tempList = (Login) XmlParse.getXmlObject(xmlNewsDeep, Login.class);
		if (tempList != null) {
			if ("0".equals(tempList.getStatus())) {
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			} else {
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

	/**
	 * running is cleared before the call, so each start performs exactly one login request.
	 */
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	/**
	 * With a menu present, BACK closes an open menu or otherwise shows Methods.backdailog, and is
	 * consumed. Every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mMenu == null) return super.onKeyDown(keyCode, event);
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mMenu.isOpen()) {
				mMenu.toggle();
			} else {
				Methods.backdailog(LoginActivity.this);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Drives the resend button: onTick shows the remaining seconds, and onFinish restores the
	 * button and clears rNum so an expired code no longer matches.
	 */
	@SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setClickable(true);
			Totaltime.cancel();
			btnGetCode.setBackground(getResources().getDrawable(R.drawable.bg_auth_code));
			btnGetCode.setText("获取验证码");
			rNum = "";
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetCode.setText(DateUtil.getTimeSecond(millisUntilFinished) + "秒后重试");
		}
	}

	/**
	 * nextDouble lies in [0,1), so truncating it times 900000 gives 0..899999, and adding 100000
	 * gives 100000..999999, always six digits. For example, 0.25 gives 225000 + 100000 = 325000.
	 */
	public static String genRandomNum() {
		Random random = new SecureRandom();
		int rannum = (int) (random.nextDouble() * 900000.0) + 100000;// 获取6位随机数
		return rannum + "";
	}

	/**
	 * 发送短信
	 * 
	 */
	class MsgSendThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				// The code is stored before sending, so the later comparison does not depend on
				// the send result.
				rNum = genRandomNum();
				// 手机短信验证码
				String mesContent = "您正在使用手机验证， 本次使用的验证码为： " + rNum + "。 如非本人操作， 可不用理";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", strUserName);
				map.put("message", mesContent);
				String signSource = (CST.MSG_SEND_PRIKEY + mesContent + strUserName).trim();
				String key = MD5Util.MD5(signSource);
				map.put("key", key);
				// Only the message text and phone number are passed to httpPostMsg.
				NetworkManager.httpPostMsg(mesContent, strUserName);
			}
		}

	}
}
