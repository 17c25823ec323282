/*
 * Settings screen: the shake and nearby toggles are saved to the settings preferences, and rows
 * open change-password, about, feedback and share. A confirm dialog clears the cache, or also logs
 * out, and a server version check can run. onCreate calls initActivity, which creates the handler,
 * loads the saved toggles, sets up the top bar and binds every view in findView. The version check
 * runs from startGetData. It posts doGetting, then DataThread calls checkVersion off the UI
 * thread, which fills version and posts doSuccess or doFail for the handler to show as an update
 * dialog or a toast. The isExit field, set by the clear-cache or exit button, decides how much the
 * shared confirm dialog does.
 */
package com.zaltevel.nalichi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.SocialShare.SocialShareUtils;
import com.zaltevel.nalichi.conveniency.ReportNewsActivity;
import com.zaltevel.nalichi.jpush.JPushHandler;
import com.zaltevel.nalichi.jpush.PushSet;
import com.zaltevel.nalichi.model.APKVersion;
import com.zaltevel.nalichi.user.RegisterActivity_new;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.view.ShareDialog;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 系统设置
 * 
 */
public class SystemActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SystemActivity";
	private static Tencent mTencent;
	private Handler handler;
	/**
	 * Written by checkVersion on the worker thread and read by the handler on doSuccess.
	 */
	private APKVersion version;
	private String strVersion;
	/**
	 * 意见反馈
	 */
	private LinearLayout ltSuggestion;
	/**
	 * 摇一摇
	 */
	private ImageView btnShake;
	/**
	 * 摇一摇状态
	 */
	private boolean isAllowShake = true;
	/**
	 * 关于我们
	 */
	private LinearLayout ltAboutUS;
	/**
	 * 清理缓存
	 */
	private Button btnClear;
	/**
	 * 附近的人
	 */
	private Button btnNearby;

	/**
	 * 修改密码键
	 */
	private LinearLayout lt_change_password;

	/**
	 * 附近的人状态
	 */
	private boolean isAllowNearby = true;

	/**
	 * 分享
	 */
	private LinearLayout ltShare;
	/**
	 * 版本升级
	 */
	private RelativeLayout ltUpdate;
	/**
	 * 退出键
	 */
	private Button btn_exit;
	/**
	 * 清理对话框来自退出键：确定时还要退出登录
	 */
	private boolean isExit;

	/**
	 * Holds the share dialog opened from the share row; each shareButton case dismisses it.
	 */
	private Dialog dialog;
	private DataThread dTask;

	@Override
	protected void onPause() {
		super.onPause();
		// 数据统计
		MobclickAgent.onPause(this);
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_new_setting);
		initActivity();
	}

	private void initData() {
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
		// Both toggles default to true when no value has been saved yet.
		isAllowShake = sharePreferenceUtil.getPreferences(
				CST_SharePreferName.NAME_SETTING).getBoolean(
				CST_SharePreferName.ALLOW_SHAKE, true);
		isAllowNearby = sharePreferenceUtil.getPreferences(
				CST_SharePreferName.NAME_SETTING).getBoolean(
				CST_SharePreferName.ALLOW_Nearby, true);
	}

	private void findView() {
		ltUpdate = (RelativeLayout) findViewById(R.id.lt_system_update);
		ltShare = (LinearLayout) findViewById(R.id.lt_system_share);
		ltSuggestion = (LinearLayout) findViewById(R.id.lt_system_suggestion);
		ltAboutUS = (LinearLayout) findViewById(R.id.lt_system_aboutus);
		lt_change_password = (LinearLayout) findViewById(R.id.lt_change_password);
		btnShake = (ImageView) findViewById(R.id.btn_setting_shakefind);
		btnClear = (Button) findViewById(R.id.btn_setting_clearcache);
		btnNearby = (Button) findViewById(R.id.btn_setting_nearby);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btnShake.setOnClickListener(onClick);
		btnClear.setOnClickListener(onClick);
		btnNearby.setOnClickListener(onClick);
		ltSuggestion.setOnClickListener(onClick);
		ltAboutUS.setOnClickListener(onClick);
		ltShare.setOnClickListener(onClick);
		ltUpdate.setOnClickListener(onClick);
		btn_exit.setOnClickListener(onClick);
		lt_change_password.setOnClickListener(onClick);
		TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_app_version.setText("版本V"+Methods.getAppVersionName(this));
		// Runs after initData, so the buttons reflect the saved values.
		setSwitchButton();
	}

	/**
	 * 设置按键显示
	 */
	private void setSwitchButton() {
		if (isAllowShake) {
			btnShake.setImageResource(R.drawable.btn_open);
		} else {
			btnShake.setImageResource(R.drawable.btn_close);
		}

		if (isAllowNearby) {
			btnNearby.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_setting_y));
			btnNearby.setText(getResources().getString(R.string.switch_allow));
		} else {
			btnNearby.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_setting_n));
			btnNearby.setText(getResources().getString(R.string.switch_ban));
		}
	}

	/**
	 * Handles the settings rows and toggles; the activity's own onClick handles only the
	 * clean-dialog buttons.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_change_password:
				Intent intent = new Intent(SystemActivity.this,
						RegisterActivity_new.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				break;
			case R.id.btn_setting_shakefind:
				// Each toggle flips the image, the flag and the saved preference together, so the
				// UI and storage stay in step.
				if (isAllowShake) {
					btnShake.setImageResource(R.drawable.btn_close);
					isAllowShake = false;
					new SharePreferenceUtil(SystemActivity.this)
							.setPreferences(CST_SharePreferName.NAME_SETTING,
									CST_SharePreferName.ALLOW_SHAKE,
									isAllowShake);
				} else {
					btnShake.setImageResource(R.drawable.btn_open);
					isAllowShake = true;
					new SharePreferenceUtil(SystemActivity.this)
							.setPreferences(CST_SharePreferName.NAME_SETTING,
									CST_SharePreferName.ALLOW_SHAKE,
									isAllowShake);
				}
				break;
			case R.id.btn_setting_clearcache:
				// With isExit false, confirming only deletes the cache directory.
				isExit = false;
				showCleanDialog();
				break;
			case R.id.btn_setting_nearby:
				if (isAllowNearby) {
					btnNearby.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_setting_n));
					btnNearby.setText(getResources().getString(
							R.string.switch_ban));
					isAllowNearby = false;

					new SharePreferenceUtil(SystemActivity.this)
							.setPreferences(CST_SharePreferName.NAME_SETTING,
									CST_SharePreferName.ALLOW_Nearby,
									isAllowNearby);
				} else {
					btnNearby.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_setting_y));
					btnNearby.setText(getResources().getString(
							R.string.switch_allow));
					isAllowNearby = true;

					new SharePreferenceUtil(SystemActivity.this)
							.setPreferences(CST_SharePreferName.NAME_SETTING,
									CST_SharePreferName.ALLOW_Nearby,
									isAllowNearby);
				}
				break;
			case R.id.lt_system_aboutus:
				Methods.startActivity(SystemActivity.this,
						AboutUsActivity.class, false);
				break;
			case R.id.lt_system_share:
				ShareDialog shareDialog = new ShareDialog();
				dialog = shareDialog.showShareDialog(SystemActivity.this,
						shareButton);
				break;
			case R.id.lt_system_suggestion:
				Methods.startActivity(SystemActivity.this,
						ReportNewsActivity.class, false);
				break;
			case R.id.lt_system_update:
				startGetData();
				break;
			case R.id.btn_exit:
				// With isExit true, confirming also cancels the push tag and alias, clears the
				// user preferences, resets Methods.mIsLogin and finishes the activity.
				isExit = true;
				showCleanDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 清理缓存对话框
	 */
	void showCleanDialog() {
		// This local dialog hides the dialog field. It is stored as each button's tag so the
		// activity onClick can dismiss it.
		ModelDialog dialog = new ModelDialog(this,
				R.layout.dialog_clean, R.style.Theme_dialog);
		dialog.show();
		Button btn_ok_clean = (Button) dialog.findViewById(R.id.btn_clean_ok);
		btn_ok_clean.setTag(dialog);
		btn_ok_clean.setOnClickListener(this);
		Button btn_cancel_clean = (Button) dialog
				.findViewById(R.id.btn_clean_cancel);
		btn_cancel_clean.setTag(dialog);
		btn_cancel_clean.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 数据统计
		MobclickAgent.onResume(this);
	}

	private void initActivity() {
		// 数据接收器
		dataHandler();

		initData();
		TopBar.back(this);
		TopBar.setTitle(this, getResources().getString(R.string.my_setting));
		findView();

	}

	/**
	 * 清除tag和alias
	 */
	private void clearTagAndAlias() {
		SharePreferencesUser sp_user = new SharePreferencesUser(SystemActivity.this);
		boolean is_login = sp_user.getIsLogin();
		// Push tag and alias are only cancelled for a logged-in user. The onClick call comes
		// before the user preferences are cleared and Methods.mIsLogin is reset.
		if (is_login) {
			JPushHandler mHandler = new JPushHandler(SystemActivity.this);
			PushSet pushSet = new PushSet(SystemActivity.this, mHandler);
			pushSet.cancelTag();
			pushSet.cancelAlias();
		}
	}

	/**
	 * 分享
	 */
	private void shareApp() {
		// Plain-text share through the system chooser, used by the "more" share button.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.appNameInfo));
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content)
				+ "http://www.appmaker.example/download/");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share)));
	}

	private void checkVersion() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The app version string and type 1 are turned into the query string by mapToString.
		map.put("v", getResources().getString(R.string.apkVersion));
		map.put("type", "1");
		String url = "https://app.appmaker.example/about/release"
				+ Methods.mapToString(map);
		String xml = NetworkManager.getXML(url, null);
		version = (APKVersion) XmlParse.getXmlObject(xml, APKVersion.class);
		// There are three outcomes. A null parse sends doFail. A version with a null or empty
		// download URL also sends doFail, which shows the latest-version toast. Any other version
		// sends doSuccess.
		if (version != null) {
			if (version.getDownload_url() != null
					&& !"".equals(version.getDownload_url())) {
				strVersion = version.getVersion();
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			} else {
				strVersion = version.getVersion();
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

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(SystemActivity.this,
							R.string.checkUpdate);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					// version is non-null here, because checkVersion sends doSuccess only after
					// that check.
					Methods.checkVersionDialog(SystemActivity.this, false, version.getDownload_url(),
							version.getRemark());
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Validate.Toast(SystemActivity.this, getResources()
							.getString(R.string.isLatestVersion));
					break;
				default:
					break;
				}
			}
		};
	}

	private void startGetData() {
		// Offline: a toast only, with no dialog and no thread.
		if (NetworkManager.isOnLine(SystemActivity.this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(SystemActivity.this, getResources().getString(
					R.string.checkNetwork));
		}
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				try {
					// Runs after doGetting is queued, so the progress dialog appears before the
					// 500 ms pause and the check.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Cleared before the check, so checkVersion runs once per start.
				running = false;
				checkVersion();
			}
		}
	}

	/**
	 * 清理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clean_ok:
			// The dialog comes from the tag set in showCleanDialog.
			Dialog exit_dialog = (Dialog) v.getTag();
			exit_dialog.dismiss();
			if (isExit) {
				clearTagAndAlias();
			}
			// Deleting the directory runs off the UI thread. Only in exit mode does it then clear
			// NAME_USERINFO and finish the activity, once the delete has returned.
			new Thread(new Runnable() {

				@Override
				public void run() {
					File dir = new File(Methods.getMainDirectory());
					Methods.deleteFile(dir);
					if (!isExit) {
						return;
					}

					// 清除在该应用中使用的preference
					SharedPreferences sp = new SharePreferenceUtil(SystemActivity.this)
							.getPreferences(CST_SharePreferName.NAME_USERINFO);
					sp.edit().clear().commit();
					finish();
				}
			}).start();
			// Runs on the UI thread right away, without waiting for the background thread. It
			// clears NAME_USERINFO and NAME_USERMAIN and marks the user logged out.
			if (isExit) {
				// 清除在该应用中使用的preference
				getSharedPreferences(CST_SharePreferName.NAME_USERINFO, MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences(CST_SharePreferName.NAME_USERMAIN, MODE_PRIVATE).edit().clear().commit();
				Methods.mIsLogin = false;
			}
			
			// Shown at once, before the background deletion has finished.
			Toast.makeText(SystemActivity.this, getResources().getString(R.string.cleanup), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_clean_cancel:
			Dialog exit_dialog2 = (Dialog) v.getTag();
			exit_dialog2.dismiss();
			break;
		default:
			break;
		}
	}

	View.OnClickListener shareButton = new View.OnClickListener() {
		// A separate ShareDialog instance, used only to open the Weibo content dialogs.
		ShareDialog contentDialog = new ShareDialog();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_wx:
				dialog.dismiss();
				// Registration is done before each WeChat share. The last argument is false here
				// and true for the group button.
				SocialShareUtils.regToWx(SystemActivity.this);
				SocialShareUtils.weChatFriend(SystemActivity.this, getResources()
						.getString(R.string.appNameInfo), getResources()
						.getString(R.string.share_content)
						, "http://www.appmaker.example/download/", false);
				break;
			case R.id.btn_share_wxGroup:
				dialog.dismiss();
				SocialShareUtils.regToWx(SystemActivity.this);
				SocialShareUtils.weChatFriend(SystemActivity.this, getResources()
						.getString(R.string.appNameInfo), getResources()
						.getString(R.string.share_content)
						, "http://www.appmaker.example/download/", true);
				break;
			case R.id.btn_share_sina:
				dialog.dismiss();
				contentDialog.showShareContentDialog(
						SystemActivity.this, getResources()
								.getString(R.string.share_content),
						"http://www.appmaker.example/download/", CST.SHARE_TYPE_SINA_WEIBO);
				break;
			case R.id.btn_share_qq: // QQ分享
				dialog.dismiss();
				// QQ uses the appName string as the title rather than appNameInfo, and also sends
				// a logo image URL.
				SocialShareUtils.qqFriendShare(SystemActivity.this, getResources()
						.getString(R.string.appName), getResources().getString(R.string.share_content),
						"http://www.appmaker.example/download/", "http://www.appmaker.example/download/img/logo.jpg");
				break;
			case R.id.btn_share_qqweibo:
				dialog.dismiss();
				contentDialog.showShareContentDialog(SystemActivity.this,
						getResources().getString(R.string.share_content),
						"http://www.appmaker.example/download/", CST.SHARE_TYPE_TENCENT_WEIBO);
				break;
			case R.id.btn_share_more:
				dialog.dismiss();
				shareApp();
				break;
			case R.id.btn_share_cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

	};



}
