/*
 * Shows the progress of an app update download and lets the user cancel, resume or install it.
 * onCreate fills in the update notes, builds the handler, picks Cancel or Continue from the
 * service state and starts MyProgressCount. MyProgressCount polls the shared Methods.downloadCount
 * and posts doGetting and finally doSuccess messages. Button clicks change Methods.openDownload,
 * restart the download service or open the downloaded APK. The polling thread, the cancel thread
 * and the handler share oldProgress and threadState, and view changes asked for by the worker
 * threads go through mHandler.
 */
package com.zaltevel.nalichi.setting;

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
import com.zaltevel.nalichi.utils.ButtomMenu;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.service.UpgradeService;

public class UpdateAppActivity extends Activity implements View.OnClickListener {

	private ProgressBar mProgressBar;
	private TextView tvProgressTitle, tvUpdateContent, tvUpdateContent1;
	private LinearLayout mLayoutContent;
	/**
	 * Static so the nested runnables can reach it; MyHandler replaces it on each onCreate.
	 */
	private static Handler mHandler;
	/**
	 * Last percentage the polling thread recorded; the handler draws this value rather than
	 * reading Methods.downloadCount itself.
	 */
	private int oldProgress = 0;
	private RelativeLayout btnCancel, btnInstall, btnContinue;
	/**
	 * Each send uses a new Message, because a Message already handed to the queue can't be sent
	 * again.
	 */
	private Message msg;
	@SuppressWarnings("unused")
	private Thread mThread;
	private volatile boolean threadState = true;// 表示 循环结束标志
	private String fileName = null;
	
	private String strUpdateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_app_update);
		ButtomMenu menu = new ButtomMenu();
		menu.findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);
		
		// The starting intent must carry extras; a missing UPDATE_INFO value leaves strUpdateInfo
		// null and hides the content panel.
		strUpdateInfo  = getIntent().getExtras().getString(CST.UPDATE_INFO);
		mLayoutContent = (LinearLayout) findViewById(R.id.llyt_updateContent_appUpdate);
		
		if (strUpdateInfo != null) {
			mLayoutContent.setVisibility(View.VISIBLE);
			
			tvUpdateContent = (TextView) findViewById(R.id.tv_content_appUpdate);
			tvUpdateContent1 = (TextView) findViewById(R.id.tv_content1_appUpdate);
			// Without a 'W' the panel is still shown, but neither text view is given update text.
			if (strUpdateInfo.contains("W")) {
				// 'W' is the separator checked above; the text before it goes
				// to the first view and the text after it to the second.
				tvUpdateContent.setText(strUpdateInfo.substring(0, strUpdateInfo.indexOf('W')));
				tvUpdateContent1.setText(strUpdateInfo.substring(strUpdateInfo.indexOf('W') + 1));
			}

		} else {
			mLayoutContent.setVisibility(View.GONE);
		}

		// The handler must exist before MyProgressCount starts, since that thread sends to
		// mHandler straight away.
		MyHandler();
		btnCancel = (RelativeLayout) findViewById(R.id.btn_appCancel);
		btnCancel.setOnClickListener(this);
		Methods.findHeadTitle(this, R.string.downloadApk);
		// 下载并安装
		btnInstall = (RelativeLayout) findViewById(R.id.btn_appUpdate);
		btnInstall.setOnClickListener(this);
		
		btnContinue = (RelativeLayout) findViewById(R.id.btn_appContinue);
		btnContinue.setOnClickListener(this);

		tvProgressTitle = (TextView) findViewById(R.id.tv_appUpdate);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_appUpdate);
		// With no download service running and the screen not flagged as a first showing, nothing
		// is downloading, so Continue is offered instead of Cancel.
		if (!Methods.isServiceRunning(getApplicationContext(), UpgradeService.class) && !Methods.isFirstShowUpdateAppActivity) {
			btnCancel.setVisibility(View.GONE);
			btnContinue.setVisibility(View.VISIBLE);
		}else {
			btnCancel.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.GONE);
		}
		
		mThread = new Thread(new MyProgressCount());
		mThread.start();
		// Set after the thread starts, but the handler runs on this main thread and only after
		// onCreate returns, so fileName is in place before any progress text is drawn.
		fileName = Methods.apkDownFile.getName();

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
			// 取消下载
			if (Methods.downloadCount <= 95) {
				new Thread(new MyCancelDownload()).start();
				// Clearing this flag makes the next opening of this screen offer Continue while
				// the service is not running.
				Methods.isFirstShowUpdateAppActivity = false;
			}
			break;
			
		case R.id.btn_appContinue:
			// Re-enables downloading, restarts the service with the same URL and update text, then
			// swaps Continue back to Cancel.
			Methods.openDownload = true;
			Methods.startAPKdownLoadService(this, Methods.httpUrl, strUpdateInfo, false);
			btnContinue.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_appUpdate:
			// 直接安装文件
			Methods.APKopenFile(this, Methods.apkDownFile);
			// Stores SHOW_3PIC as true in the settings preferences before the screen closes.
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.NAME_SETTING, CST_SharePreferName.SHOW_3PIC, true);
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 线程
	 */
	class MyProgressCount implements Runnable {
		@Override
		public void run() {
			// The loop ends once doSuccess is sent, or when onDestroy clears threadState.
			while (threadState) {
				// Sends the current percentage once on entry, so the bar shows progress already
				// made when the screen opens.
				oldProgress = Methods.downloadCount;
			    msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);
				// Spins on the shared counter without sleeping; an update goes out only when the
				// counter exceeds oldProgress by at least 2, e.g. from 10 it fires at 12.
				while (Methods.downloadCount < 100) {
					if (!threadState) {
						return;
					}
					if (Methods.downloadCount - 1 > oldProgress) {// 1%
						// 防止刷新过快
						oldProgress = Methods.downloadCount;
						msg = new Message();
						msg.what = R.id.doGetting;
						mHandler.sendMessage(msg);
					}
				}
				msg = new Message();
				msg.what = R.id.doSuccess;
				mHandler.sendMessage(msg);
				// The break makes the outer loop run at most once.
				break;
			}
		}
	}

	class MyCancelDownload implements Runnable {

		@Override
		public void run() {
			// Clears openDownload, then lets the handler swap Cancel for Continue on the main
			// thread.
			Methods.openDownload = false;
			Message msg = new Message();
			msg.what = R.id.doCancel;
			mHandler.sendMessage(msg);
		}
	}

	void MyHandler() {
		// Handler() binds to the looper of the calling thread; MyHandler is called from onCreate,
		// so every case below runs on the main thread and may touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doCancel:
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.VISIBLE);
					break; 
				case R.id.doGetting:
					// Draws oldProgress, so the bar and the title show the same last recorded
					// value.
					mProgressBar.setProgress(oldProgress);
					tvProgressTitle.setText(fileName + "下载进度：" + oldProgress + "%");
					break;
				case R.id.doSuccess:
					// Clearing threadState here also stops the polling thread, and the buttons end
					// with only Install visible.
					threadState = false;
					btnCancel.setVisibility(View.GONE);
					mProgressBar.setProgress(100);
					tvProgressTitle.setText(fileName + "已下载完成，请点击安装按钮!");
					btnInstall.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
	}

}
