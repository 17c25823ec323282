/*
 * Shows the message-centre list in a pull-to-refresh list view with pulling turned off. onCreate
 * creates the handler first, then the views, then checks connectivity and starts
 * InformationThread. That thread downloads and parses the messages off the main thread and posts
 * the list back as R.id.doSuccess. The handler closes the progress dialog opened by R.id.doGetting
 * and binds the list through setView.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterInformation;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.InformationBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;

import java.util.List;

/**
 * 消息中心
 */
public class InformationActivity extends Activity {

	/** Tag */
	private static final String TAG = "InformationActivity";

	/** refresh listview */
	private PullToRefreshListView lv_refresh;

	/** 消息提醒适配器 */
	private AdapterInformation mAdapter;

	/** handler 类 */
	private Handler mhandler;

	private InformationThread iThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information);
		// dataHandler must run before getData, since getData and the worker thread both send to
		// mhandler.
		dataHandler();
		findView();
		getData();
	}

	/** 获取组件 */
	private void findView() {
		TopBar.setTitle(this, getResources().getString(R.string.information));
		TopBar.back(this);
		lv_refresh = (PullToRefreshListView) findViewById(R.id.lv_refresh);
		// 禁用下拉刷新
		lv_refresh.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_refresh.setClickable(false);
	}

	/** handler类 */
	private void dataHandler() {
		// Created in onCreate on the main thread, so handleMessage runs there and may touch views.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doGetting:

					Validate.createProgressDialog(InformationActivity.this);
					Log.e("test handler", "get info");
					break;

				case R.id.doSuccess:
					Validate.closeProgressDialog();
					@SuppressWarnings("unchecked")
					List<InformationBean> list = (List<InformationBean>) msg.obj;
					setView(list);
					break;

				}
			}

		};

	}

	/**
	 * 
	 * @Description:显示ListItem的Data
	 */
	private void setView(List<InformationBean> list) {
		// A new adapter is built for each list received and bound to the view before the data is
		// set on it.
		mAdapter = new AdapterInformation(InformationActivity.this, list);
		lv_refresh.setAdapter(mAdapter);
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description: 获取网络数据
	 */
	private void getData() {
		// When offline only a toast is shown; no progress dialog opens and no thread starts.
		if (NetworkManager.isOnLine(InformationActivity.this)) {
			Message msg = Message.obtain();
			msg.what = R.id.doGetting;
			mhandler.sendMessage(msg);
			iThread = new InformationThread();
			iThread.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private class InformationThread extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();
			String url = "http://app.shop.example/cv/message/";

			String jsonStr = NetworkManager.getJSON(url, null);
			// The list is parsed from the "messages" field into InformationBean objects and handed
			// to the main thread in msg.obj.
			List<InformationBean> jlist = JsonParse.getJsonList(jsonStr,
					InformationBean.class, "messages");

			Message msg = Message.obtain();
			msg.what = R.id.doSuccess;
			msg.obj = jlist;
			mhandler.sendMessage(msg);
		}

	}

}
