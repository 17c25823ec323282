/*
 * Shows an "about us" text loaded from the server, with the app version under the title bar.
 * onCreate builds the UI-thread handler, binds the title bar and views, then calls getData.
 * getData posts a progress message to the handler and starts DataThread. DataThread fetches the
 * JSON once and posts it back as doSuccess, and the handler closes the dialog and puts the
 * "content" field into tv.
 */
package com.zaltevel.nalichi.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends Activity implements View.OnClickListener{
	/**
	 * Receives both the progress message from getData and the result from DataThread.
	 */
	private Handler mHandler;
	private DataThread dTask;
	private TextView tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_about_us);
		// Must run before getData, which sends to mHandler at once; findBarView must also run
		// first so tv is bound before a reply can arrive.
		dataHandler();
		findBarView();
		getData();
	}
	
	
	private void findBarView() {
		TopBar.setTitle(this, getResources().getString(R.string.about_us));
		TopBar.back(this);
		tv = (TextView) findViewById(R.id.textView2);
		TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_app_version.setText("版本V"+Methods.getAppVersionName(this));
	}
	
	void backActivity() {
		finish();
	}
	
	private void dataHandler(){
		// Built on the UI thread in onCreate, so handleMessage runs there and may touch views even
		// for messages sent from DataThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String jsonAboutUs=null;
				switch (msg.what) {
				case R.id.doSuccess:
					jsonAboutUs=(String)msg.obj;
					Validate.closeProgressDialog();
					// A null reply still closes the dialog but leaves the text unchanged;
					// malformed JSON is caught the same way, and a missing "content" key gives an
					// empty string from optString.
					if (jsonAboutUs!=null) {
						try {
							JSONObject json=new JSONObject(jsonAboutUs);
							String content=json.optString("content");
							tv.setText(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.doGettingLoc:
					Validate.createProgressDialog(AboutUsActivity.this, getResources().getString(R.string.pleaseWait));
					Log.e("test handler", "get info");
					break;
				}
			}
		};

		
	}
	
	private void getData(){
		if (NetworkManager.isOnLine(AboutUsActivity.this)) {
			Message msg = new Message();
			msg.what = R.id.doGettingLoc;
			// Queued before the thread starts, so the dialog is created before the doSuccess
			// message that closes it.
			mHandler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(AboutUsActivity.this, getResources().getString(R.string.checkNetwork));
		}
	}
	
	/**
	 * 回退
	 */
	@Override
	public void onBackPressed() {
		backActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_inner_top_bar_left:
			backActivity();
			break;
		}
	}
	
	
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				// Cleared before the fetch, so the loop body runs exactly once per start.
				running = false;
				String url="http://app.appmaker.example/cv/about/about_us";
				String jsonAboutUs=NetworkManager.getJSON(url, null);
				
				Message message = Message.obtain();
				message.what = R.id.doSuccess;
				message.obj=jsonAboutUs;
				mHandler.sendMessage(message);
			}
		}
	}
}
