/*
 * Shows a paged grid of hot meal entries loaded as XML, with pull-down refresh and pull-up
 * load-more. onCreate builds the UI-thread handler and the top bar, then, if online, starts
 * DataThread, which fetches page pageCount once. getDataFromNet always runs on worker threads: it
 * requests a page, turns each News into a NewsItem, and either replaces listNewsItem and sends
 * doSuccess (so setView builds the adapter) or appends the new items and hands them to the adapter
 * on the UI thread. The refresh callbacks set isMore and pageCount before each fetch, and worker
 * threads write these fields and listNewsItem.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterHotMeal;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.News;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullGridView;
import com.zaltevel.nalichi.utils.pullrefresh.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotMealActivity extends Activity implements 
	PullGridView.OnRefreshListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private final static String TAG = "HotMealActivity";
	private GridView listNewsDeep;
	private PullGridView pListNewsDeep;
	private List<News> listDeep;
	private DataThread dTask;
	private Handler handler;
	/**
	 * Picks the branch in getDataFromNet: false replaces the list and rebuilds the adapter, true
	 * appends one page; each refresh entry point sets it before starting its thread.
	 */
	private boolean isMore = false;
	/**
	 * Page index sent as the "p" parameter, starting at 0; header refresh resets it to 0, and
	 * load-more adds one before fetching.
	 */
	private int pageCount;
	private final static String ITEM_PID = "p";
	private ArrayList<NewsItem> listNewsItem = new ArrayList<NewsItem>();
	private LinearLayout btnBack, btnSetting;
	private TextView tvTitle;
	
	AdapterHotMeal adapter;
	
	GridView mGridView;
	PullToRefreshView mPullToRefreshView;
	
	/**
	 * Given to the adapter; a tap on an item's layout or on its picture opens the same web page,
	 * built from the id in the view's link tag, with the title tag as the page title.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lt_adapter_specialty:
					String strLink = (String) v.getTag(R.id.new_item_link_tag);
					String strTitle = (String) v.getTag(R.id.new_item_title_tag);
					strLink = "http://app.menu-portal.example/zhaopai/content/id/" + strLink;
					NetworkManager.openWebViewNoReply(HotMealActivity.this, strLink, strTitle, strLink);
					break;
				case R.id.adapter_specialty_pic:
					String strLink2 = (String) v.getTag(R.id.new_item_link_tag);
					String strTitle2 = (String) v.getTag(R.id.new_item_title_tag);
					strLink2 = "http://app.menu-portal.example/zhaopai/content/id/" + strLink2;
					NetworkManager.openWebViewNoReply(HotMealActivity.this, strLink2, strTitle2, strLink2);
					break;
				case R.id.btn_inner_top_bar_left:
					finish();
					break; 
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_meal);
		initActivity();
	}
	
	/**
	 * The handler has to exist before startGetData, because that call and the fetch thread both
	 * send messages to it.
	 */
	private void initActivity() {
		dataHandler();
		findView();
		startGetData();
	}

	private void findView() {
		TopBar.setTitle(this, getResources().getString(R.string.hot_meal));
		TopBar.back(this);
	}
	
	/**
	 * When offline only a toast appears; setView then never runs, so the grid has no adapter and
	 * no pull listeners.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			// running is set true so DataThread's loop body runs exactly once.
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this,
					getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		// Created in onCreate with no looper argument, so it is bound to the main thread, and
		// setView and notifyDataSetChanged run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case R.id.doGetting:
						Log.e("test handler", "get info");
						break;
					case R.id.doSuccess:
						setView();
						break;
					case R.id.doUpdateSuccess:
						adapter.notifyDataSetChanged();
						break;
				}
			}
		};
	}
	
	/**
	 * Builds {p: pageCount, token: stored location token, default "haikou"}, appends it to the
	 * request through Methods.mapToString, and parses each "item" element into a News; for example
	 * pageCount 2 asks for page 2.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ITEM_PID, pageCount + "");
		map.put("token", new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_LOCATION)
				.getString(CST_SharePreferName.LOC_TOKEN, "haikou"));
		
		String xmlNewsDeep = NetworkManager
				.getXML("http://app.menu-portal.example/zhaopai/index" + Methods.mapToString(map), null);
		List<News> tempList = XmlParse.getXmlList(xmlNewsDeep, News.class, "item");
		// If a load-more page parses to null, the increment is undone so the next pull asks again:
		// page 3 fails, pageCount falls back to 2, and the next footer pull requests 3.
		if (isMore) {
			if(tempList == null){
				pageCount --;
				return;
			}
			// Only this page's items go to the adapter through addDate, on the UI thread, while
			// listNewsItem also gets them appended.
			final ArrayList<NewsItem> moreItems = new ArrayList<NewsItem>();
			for (int i = 0; i < tempList.size(); i++) {
				getNewsItemList(moreItems, tempList.get(i));
			}
			listNewsItem.addAll(moreItems);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.addDate(moreItems);
				}
			});
		} else {
			// A null parse leaves the old list untouched, yet doSuccess is still sent, so setView
			// rebuilds the adapter from the unchanged items.
			if(tempList != null){
				if(listNewsItem != null){
					listNewsItem.clear();
				}
				// getNewsItemList adds to the list it is given and returns it, so this assignment
				// keeps the same list object.
				for (int i = 0; i < tempList.size(); i++)
					listNewsItem = getNewsItemList(listNewsItem, tempList.get(i));
			}
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on every doSuccess, including each header refresh, and creates a new adapter over
	 * listNewsItem. The pull listeners are only registered here, so pull gestures work only after
	 * the first fetch has finished.
	 */
	private void setView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) findViewById(R.id.gridview);
		adapter = new AdapterHotMeal(9199, 0, this, onClickListener);
		adapter.setDate(listNewsItem);
		mGridView.setAdapter(adapter);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
	}
	
	/**
	 * PullGridView callback: waits 500 ms, refetches page 0 in replace mode, then sends
	 * doUpdateSuccess.
	 */
	@Override
	public void onRefresh() {
		isMore = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 下拉刷新内容置为第0页
				pageCount = 0;
				getDataFromNet();
				pListNewsDeep.onRefreshComplete();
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
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The page advances before the fetch, and getDataFromNet moves it back if that
				// page comes back empty.
				pageCount++;
				getDataFromNet();
				pListNewsDeep.onRefreshComplete();
			}
		}).start();
	}
	
	/**
	 * _id comes from Long.parseLong of the item id, so an id that is not a number throws on the
	 * fetch thread. link keeps the raw id, which the click listener later joins to the content
	 * address, and pic serves as both image download URL and image path.
	 */
	private ArrayList<NewsItem> getNewsItemList(
			ArrayList<NewsItem> listNewsItem, News news) {
		NewsItem nI = new NewsItem();
		nI._id = Long.parseLong(news.getId());
		nI.title = news.getTitle();
		nI.link = news.getId();
		nI.guid = "";
		nI.category = "";
		nI.pubDate = "";
		nI.brief = news.getBrief();
		nI.source = "";
		nI.imageLink = "";
		nI.imageDownloadUrl = news.getPic();
		nI.imagePath = news.getPic();
		nI.channelId = 999;
		nI.readStatus = 0;
		nI.pubDateTime = 0;
		nI.createDate = 0;
		nI.comments = news.getComments();
		nI.is_topic = news.getIs_topic();
		listNewsItem.add(nI);
		return listNewsItem;
	}
	
	/**
	 * Footer pull: with no delay, advances one page, appends it, then ends the footer animation.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isMore = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				pageCount++;
				getDataFromNet();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}).start();
	}

	/**
	 * Header pull: refetches page 0 in replace mode, which sends doSuccess, then sends
	 * doUpdateSuccess as well.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isMore = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 下拉刷新内容置为第0页
				pageCount = 0;
				getDataFromNet();
				mPullToRefreshView.onHeaderRefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Initial load thread. running is cleared at the top of the loop before the fetch, so each
	 * start() does exactly one getDataFromNet, after preparing a Looper for this thread.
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
	
}
