/*
 * Shows a pull-to-refresh list of IndexNewsBean items parsed from an XML endpoint, requested by
 * page number and a stored location token. The first load runs once on a DataThread; refresh and
 * load-more each start their own worker thread after a 500 ms pause. All of these paths share
 * pageCount, isMore and listDeep through getDataFromNet. A full load replaces listDeep and sends
 * doSuccess, so setView rebuilds the list. Load-more instead appends to the existing list on the
 * UI thread.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.zaltevel.nalichi.Adapter.AdapterAdvice;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesInfoActivity extends Activity implements PullDownView.OnPullDownListener {

	private final static String TAG = "SalesInfoActivity";

	private AdapterAdvice adapter;

	// 下拉刷新
	private PullDownView pListNewsAdvice;
	private ListView listNewsAdvice;

	private List<IndexNewsBean> listDeep;

	/**
	 * Page index sent to the server: reset to 0 by refresh, raised by load-more, and lowered again
	 * when a load-more page comes back empty.
	 */
	private int pageCount;
	/**
	 * Set by onRefresh and onMore before their threads start; getDataFromNet reads it to choose
	 * between replacing and appending.
	 */
	private boolean isMore = false;

	private Handler handler;

	private DataThread dTask;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_deep);

		initActivity();
	}

	private void initActivity() {
		dataHandler();
		TopBar.back(this);
		TopBar.setTitle(this,
				SalesInfoActivity.this.getResources().getString(
						R.string.foodSales));

		startGetData();
	}

	/**
	 * Without a connection, only a toast is shown and no thread starts, so setView never runs and
	 * the list stays unbuilt.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(SalesInfoActivity.this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(SalesInfoActivity.this, SalesInfoActivity.this
					.getResources().getString(R.string.checkNetwork));
		}
	}

	/**
	 * Looper.prepare gives this worker thread its own message queue. Because running is cleared
	 * before the fetch, the loop body runs exactly once.
	 */
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			public void handleMessage(Message mesg) {
				switch (mesg.what) {
				case R.id.doGetting: {
					Log.e("test handler", "get info");
					break;
				}
				case R.id.doSuccess: {
					setView();
					break;
				}
				}
			}
		};
	}

	/**
	 * Called from worker threads. The token comes from the location preferences and falls back to
	 * a fixed default when none is stored.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(CST_ListViewName.LIFE_SHOP_PAGE, pageCount + "");
		map.put("token",
				new SharePreferenceUtil(SalesInfoActivity.this).getPreferences(
						CST_SharePreferName.NAME_LOCATION).getString(
						CST_SharePreferName.LOC_TOKEN, "haikou"));
		String xmlNewsDeep = NetworkManager.getXML("http://app.mealfinder.example/privilege/index"
				+ Methods.mapToString(map), null);
		List<IndexNewsBean> tempList = XmlParse.getXmlList(xmlNewsDeep, IndexNewsBean.class, "item");
		if (!isMore){
			// A null parse result becomes an empty list, so the adapter built in setView always
			// receives a non-null list.
			listDeep = tempList != null ? tempList : new ArrayList<IndexNewsBean>();
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		}
		else{
			// Undoes the increment made in onMore. For example, page 2 becomes 3, and an empty
			// reply puts it back to 2, so the next load-more asks for page 3 again.
			if (tempList == null)
				pageCount--;
			else
				runOnUiThread(new Runnable() {
					public void run() {
						// The append runs on the UI thread so the list changes on the same thread
						// the adapter reads from.
						listDeep.addAll(tempList);
					}
				});
		}
	}

	/**
	 * Runs on every doSuccess, including after each refresh. Each time it looks up the views again
	 * and builds a new adapter around the current listDeep.
	 */
	private void setView() {

		pListNewsAdvice = (PullDownView) this.findViewById(R.id.list_news_deep);

		pListNewsAdvice.setOnPullDownListener(this);

		listNewsAdvice = pListNewsAdvice.getListView();

		listNewsAdvice.setDividerHeight(0);
		listNewsAdvice.setSelector(R.color.transparent);

		adapter = new AdapterAdvice(SalesInfoActivity.this, listDeep);
		adapter.notifyDataSetChanged();
		listNewsAdvice.setAdapter(adapter);

		pListNewsAdvice.setShowFooter();
	}

	@Override
	public void onRefresh() {
		isMore = false;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Resetting to page 0 here, with isMore already false, makes getDataFromNet
				// replace the whole list rather than append.
				pageCount = 0;
				// 拉取数据
				getDataFromNet();
				// 刷新完成调用
				pListNewsAdvice.RefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onMore() {
		isMore = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pageCount++;
				// 拉取数据
				getDataFromNet();
				// 更多完成调用
				pListNewsAdvice.notifyDidMore();
			}
		}).start();
	}

}
