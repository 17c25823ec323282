/*
 * Screen that follows an APK download and lets the user cancel, resume or install it. A background
 * thread polls the static progress in Methods and posts messages to a Handler, which updates the
 * progress bar and buttons on the main thread. Cancel, continue and install act on shared state in
 * Methods and in the settings preferences. MyHandler must run before the poll thread starts, since
 * the thread sends a message immediately.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.service.UpgradeService;

/** 应用升级类 */
public class UpdateAppActivity extends Activity implements View.OnClickListener {
	private String strUpdateInfo;
	// view
	private ProgressBar mProgressBar;
	private LinearLayout mLayoutContent;
	private View back;
	private RelativeLayout btnCancel, btnInstall, btnContinue;
	/**
	 * Static, so each onCreate replaces it, and every message from this class goes to the handler
	 * of the most recently created instance.
	 */
	private static Handler mHandler;
	private TextView tvProgressTitle, tvUpdateContent, tvUpdateContent1;
	// thread
	private Thread mThread;
	private int oldProgress = 0;
	/**
	 * Volatile because the main thread clears it in onDestroy and on doSuccess while the poll
	 * thread reads it.
	 */
	private volatile boolean threadState = true;
	private Message msg;
	private String fileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// layout
		StyleSelector.setStyle(this, R.layout.activity_app_update);
		// butlay menu
		new ButtomMenu().findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);

		// getExtras returns null when the intent carries no extras; the exception is caught and
		// leaves the update info null.
		try {
			strUpdateInfo = this.getIntent().getExtras()
					.getString(CST.UPDATE_INFO);
		} catch (Exception e) {
			strUpdateInfo = null;
		}

		// view init
		mLayoutContent = (LinearLayout) findViewById(R.id.llyt_updateContent_appUpdate);
		if (strUpdateInfo != null) {
			mLayoutContent.setVisibility(View.GONE);
		} else {
			mLayoutContent.setVisibility(View.GONE);
		}

		// handler初始化
		MyHandler();

		btnCancel = (RelativeLayout) findViewById(R.id.btn_appCancel);
		btnCancel.setOnClickListener(this);
		btnInstall = (RelativeLayout) findViewById(R.id.btn_appUpdate);
		btnInstall.setOnClickListener(this);
		btnContinue = (RelativeLayout) findViewById(R.id.btn_appContinue);
		btnContinue.setOnClickListener(this);

		tvProgressTitle = (TextView) findViewById(R.id.tv_appUpdate);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_appUpdate);

		// While the download service runs, or while Methods.isFirstShowUpdateAppActivity is set,
		// Cancel is offered; otherwise Continue lets the user restart the download.
		if (Methods.isServiceRunning(getApplicationContext(),
				UpgradeService.class)
				|| Methods.isFirstShowUpdateAppActivity) {
			btnCancel.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.GONE);
			btnContinue.setVisibility(View.VISIBLE);
		}
		
		mThread = new Thread(new MyProgressCount());
		mThread.start();

		fileName = "掌上海南";
	}

	@Override
	protected void onDestroy() {
		// Ends MyProgressCount, which would otherwise poll for as long as the download stays below 100.
		threadState = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_appCancel:
			// Cancel is ignored once progress passes 95; for example, at 96 the click does
			// nothing.
			if (Methods.downloadCount <= 95) {
				Thread mThread = new Thread(new MyCancelDownload());
				mThread.start();
				Methods.isFirstShowUpdateAppActivity = false;
			}
			break;
		case R.id.btn_appContinue:
			Methods.openDownload = true;
			// Restarts the download service with the stored URL and update info, and swaps to the
			// Cancel button without waiting for the service.
			Methods.startAPKdownLoadService(this, Methods.httpUrl,
					strUpdateInfo, false);
			btnContinue.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.mhead_right_img:
			finish();
			break;
		case R.id.btn_appUpdate:
			// Opens the downloaded file, records SHOW_3PIC as true in the settings preferences,
			// then closes this screen.
			Methods.APKopenFile(this, Methods.apkDownFile);
			// 存为已经显示三张图
			SharePreferenceUtil sp = new SharePreferenceUtil(this);
			sp.setPreferences(CST_SharePreferName.NAME_SETTING,
					CST_SharePreferName.SHOW_3PIC, true);
			finish();
			break;
		default:
			break;
		}
	}

	void MyHandler() {
		mHandler = new Handler() {
			// 接受子线程发送过来的消息
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doGetting:
					// oldProgress is read when the message is handled, so it may be newer than the
					// value at the time it was sent.
					mProgressBar.setProgress(oldProgress);
					tvProgressTitle.setText(fileName + "下载进度：" + oldProgress
							+ "%");
					break;
				case R.id.doSuccess:
					threadState = false;
					btnCancel.setVisibility(View.GONE);
					mProgressBar.setProgress(100);
					tvProgressTitle.setText(fileName + "已下载完成，请点击安装按钮!");
					btnInstall.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					break;
				case R.id.doCancel:
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	}

	class MyCancelDownload implements Runnable {
		@Override
		public void run() {
			// The flag is cleared off the main thread, so the button swap is handed back to the
			// handler through doCancel.
			Methods.openDownload = false;
			Message msg = new Message();
			msg.what = R.id.doCancel;
			mHandler.sendMessage(msg);
		}
	}

	class MyProgressCount implements Runnable {
		// 检测下载进度的线程
		@Override
		public void run() {
			// One progress update is sent, then the thread busy-waits until downloadCount reaches
			// 100, posts doSuccess and ends. onDestroy clearing threadState ends it sooner.
			while (threadState) {
				// 获取下载的值
				oldProgress = Methods.downloadCount;
				// 放到收据中，传给Handler
				msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);
				while (Methods.downloadCount < 100) {
					if (!threadState) {
						return;
					}
					// Reports only jumps of at least two points: with 40 last reported, 41 sends
					// nothing and 42 sends an update.
					if (Methods.downloadCount - 1 > oldProgress) {
						oldProgress = Methods.downloadCount;
						// 放到收据中，传给Handler
						msg = new Message();
						msg.what = R.id.doGetting;
						mHandler.sendMessage(msg);
					}
				}
				msg = new Message();
				msg.what = R.id.doSuccess;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}
}
