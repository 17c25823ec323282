/*
 * Shows a paged list of food activities: the user's own when the intent flags a visit from the
 * user centre, otherwise a public list filtered by a type that two top buttons switch between 1
 * and 2. As in the coupon screen, startGetData starts a DataThread that runs getDataFromNet, and a
 * doSuccess message makes the main-thread handler build the pull-down list. Refresh and load-more
 * run on new worker threads; when offline they read cached items from NewsDatabase, using
 * limitCount as the offset. A broadcast receiver, registered only between onResume and onPause,
 * reloads from page 0. When a SlidingMenu is passed in, the back key closes it or shows the exit
 * dialog.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltevel.nalichi.Adapter.AdapterEatActivity;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.EatActivity;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.zaltevel.nalichi.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 文件名：EatActivityInfo.java
 * 功能描述：美食活动展示页
 * 
 */
public class EatActivityInfo extends Activity implements PullDownView.OnPullDownListener {
	private static final String ITEM_PID = "p";
	private static final String ITEM_TYPE = "type";
	private PullDownView plistEatActivity;//拉伸刷新页面布局
	private ListView listMarket;
	/**
	 * Page number sent to the server; reset to 0 by a type switch, a refresh or the broadcast,
	 * raised by onMore, and lowered back when a load-more page is null or empty.
	 */
	private int pageCount = 0;
	private String subToken;
	private DataThread dTask;
	private Handler handler;
	private boolean isMore = false;
	private ArrayList<NewsItem> listNewsItem = new ArrayList<NewsItem>();
	/**
	 * Offset into the local cache used offline, moved in steps of 30.
	 */
	private int limitCount = 0;
	private LinearLayout ltSelector;
	private AdapterEatActivity adapter;
	private SlidingMenu mMenu;
	private Button sampling, togethereat;
	private static final long DIFF_DEFAULT_BACK_TIME = 2000;// 自定义双击时长，默认2秒
	private long mBackTime = -1;
	/**
	 * 1 or 2 from the buttons or intent; 0 from the default case or an intent whose extras lack
	 * the type key.
	 */
	private int type;// 美食类型
	private boolean isCollect = false;// 是否来自用户中心
	/**
	 * Set by initialtype: true only when the intent carried no extras.
	 */
	private boolean isMainIndex = false;// 是否来自主页面
	/**
	 * Each button press resets paging, highlights the pressed button, stores its type and reloads
	 * the first page; any other id only sets type to 0, without reloading.
	 */
	View.OnClickListener typeselect = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			pageCount = 0;
			isMore = false;
			switch (view.getId()) {// 判断按钮ID，设置type类型,默认美食类型
			case R.id.menu_top_eat:
				sampling
						.setBackgroundResource(R.drawable.bg_btn_eat_pressed);
				togethereat.setBackgroundResource(R.drawable.bg_btn_eattogether);
				type = 1;
				startGetData();							
				break;
			case R.id.menu_top_eat_together:
				sampling.setBackgroundResource(R.drawable.bg_btn_eat);
				togethereat
						.setBackgroundResource(R.drawable.bg_btn_eattogether_presed);
				type = 2;
				startGetData();
				break;
			default:
			    type = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eat_activity_building);
		// Created here but registered in onResume and unregistered in onPause, so the two calls
		// stay balanced.
		reciver = new MarketBroadcastReciver();
		initActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CST.BROADCAST_MARKET_REFRESH);
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(reciver);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			isCollect = bundle.getBoolean(CST.IS_FROM_USER, false);
		}
	}

	private void initActivity() {
		subToken = new SharePreferenceUtil(this).getPreferences(
				CST_SharePreferName.NAME_LOCATION).getString(
				CST_SharePreferName.LOC_TOKEN, "haikou");
		// isCollect must be known before the title is chosen below; the handler is created before
		// startGetData posts to it.
		getIntentData();
		findView();
		dataHandler();
		startGetData();
		// In personal mode the type selector stays hidden and the title is replaced; initialtype
		// may already have set a title, which this overrides.
		if (isCollect) {
			ltSelector.setVisibility(View.GONE);
			TopBar.setTitle(this, getResources().getString(R.string.myactivity));
			TopBar.back(this);
		} else {
			TopBar.setTitle(this, getResources().getString(R.string.activity));
		}
		
	}

	private void findView() {
		ltSelector = (LinearLayout) findViewById(R.id.menu_top_activity_button);
		sampling = (Button) findViewById(R.id.menu_top_eat);
		togethereat = (Button) findViewById(R.id.menu_top_eat_together);
		sampling.setOnClickListener(typeselect);
		togethereat.setOnClickListener(typeselect);
		// The selector row starts hidden for every mode.
		ltSelector.setVisibility(View.GONE);
		mMenu = (SlidingMenu) getIntent().getSerializableExtra(CST.M_MENU);
		initialtype();// 初始化type
	}

	/**
	 * getExtras() returns null when the intent has no extras, and the exception then falls back to
	 * type 1 with isMainIndex true. With extras but no type key, getInt gives 0 and neither button
	 * is highlighted.
	 */
	private int initialtype() {
		int inittypeselect = 0;
		try {
			inittypeselect = getIntent().getExtras().getInt(CST.ACTIVITY_TYPE);
			TopBar.setTitle(this, getResources().getString(R.string.activity));
			TopBar.back(this);
			isMainIndex = false;
		} catch (Exception e) {
			e.printStackTrace();

			inittypeselect = 1;
			isMainIndex = true;

		}
		type = inittypeselect;	
		if (type == 1) {
			sampling
					.setBackgroundResource(R.drawable.bg_btn_eat_pressed);
			togethereat.setBackgroundResource(R.drawable.bg_btn_eattogether);
		} else if (type == 2) {
			sampling.setBackgroundResource(R.drawable.bg_btn_eat);
			togethereat
					.setBackgroundResource(R.drawable.bg_btn_eattogether_presed);
		}
		return type;
	}

	private void DisplayToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		// Shows the toast at the bottom, 220 pixels up.
		toast.setGravity(Gravity.BOTTOM, 0, 220);
		toast.show();
	}

	private void startGetData() {
		// Unlike the coupon screen, an offline start still posts doSuccess, so setView builds an
		// empty list and pulling works later.
		if (NetworkManager.isOnLine(this)) {
			// 如果网络可用时，启动线程进行数据的获取。并让进行度条开始
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {// 否则弹出提示对话框
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);			
		}
	}

	/***
	 * 后台线程获取网络数据
	 */
	public void getDataFromNet() {
		// Personal mode sends the session ID and no type, while the public list sends the type.
		// For example, onMore on page 2 sets 3, and an empty reply puts it back to 2.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(ITEM_PID, pageCount + "");
		hashMap.put("token", subToken);
		String xml;
		if(isCollect){
			hashMap.put(CST_ListViewName.PUSH_SESSION_ID, Account.getSessionID(this));
			xml=NetworkManager.getXML("https://app.foodguide.example/passport/my_activity" + Methods.mapToString(hashMap), null);
		}else{
			hashMap.put(ITEM_TYPE,type+"");
			xml=NetworkManager.getXML("http://app.foodguide.example/activity/index" + Methods.mapToString(hashMap), null);
		}
		List<EatActivity> tempList = XmlParse.getXmlList(xml, EatActivity.class, "item");
		// A first load or refresh replaces the items only when parsing succeeds, and always posts
		// doSuccess.
		if(!isMore){
			if (tempList != null) {
				if (null != listNewsItem) {
					listNewsItem.clear();
				}
				for (int i = 0; i < tempList.size(); i++) {
					listNewsItem.add(createMarketItem(tempList.get(i)));
				}
			}
			// 取完之后进行handler机制，获取失败时也显示列表
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		}else{
			if(tempList==null){
				pageCount--;
			}else if(tempList.isEmpty()){
				pageCount--;
			}else{
				final ArrayList<NewsItem> moreItems = new ArrayList<NewsItem>();
				for (int i = 0; i < tempList.size(); i++) {
					moreItems.add(createMarketItem(tempList.get(i)));
				}
				listNewsItem.addAll(moreItems);
				// listNewsItem is extended here on the worker thread, while the adapter receives
				// the same items on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.addDate(moreItems);
					}
				});
			}
		}
	}

	// NewsItem对象的创建，传入相应的参数
	private NewsItem createMarketItem(EatActivity eatActivity) {
		NewsItem newsItem = new NewsItem();
		// Long.parseLong throws if the id is not numeric; qishu and state are copied unchanged for
		// the adapter.
		newsItem._id = Long.parseLong(eatActivity.getId());
		newsItem.title = eatActivity.getTitle();
		newsItem.link = eatActivity.getId();
		newsItem.pubDate=eatActivity.getStarttime();
		newsItem.qishu=eatActivity.getQishu();
		newsItem.state=eatActivity.getStatus();
		return newsItem;
	}

	/**
	 * 后台线程，向后台传递XML页面的URL
	 * */
	class DataThread extends Thread implements Runnable {
		/**
		 * Cleared before the fetch, so each started thread performs a single load.
		 */
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				// 获取后台的信息
				getDataFromNet();
			}
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					// 线程开始时进行的操作:开启进度条，显示信息
					Validate.createProgressDialog(EatActivityInfo.this);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					// 数据获取成功
					Validate.closeProgressDialog();
					setView();
					break;
				case R.id.doUpdateSuccess:
					// 更新列表
					Validate.closeProgressDialog();
					if(!NetworkManager.isOnLine(EatActivityInfo.this)){
						Validate.Toast(EatActivityInfo.this, getResources().getString(R.string.checkNetwork));	
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}

			// Runs on each doSuccess, so every first load or online refresh replaces the adapter
			// over listNewsItem.
			private void setView() {
				// 初始化刷新页面对象
				plistEatActivity = (PullDownView) findViewById(R.id.building_list);
				plistEatActivity.setOnPullDownListener(EatActivityInfo.this);
				listMarket = plistEatActivity.getListView();
				// 设置选中的时候不变色
				listMarket.setDividerHeight(0);
				listMarket.setSelector(R.color.transparent);
				adapter = new AdapterEatActivity(100, 0,
						EatActivityInfo.this, onClickListener);
				adapter.setDate(listNewsItem);
				adapter.notifyDataSetChanged();
				listMarket.setAdapter(adapter);
				plistEatActivity.setShowFooter();
			}

		};
	}

	@Override
	public void onRefresh() {
		isMore = false;
		new Thread(new Runnable() {
			// 后台线程刷新活动数据
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Both counters restart so the online path requests page 0 and the offline path
				// reads the cache from "0,30".
				pageCount = 0;
				limitCount = 0;
				// The offline branch puts the cached items straight into the adapter and leaves
				// listNewsItem unchanged.
				if (NetworkManager.isOnLine(EatActivityInfo.this)) {
					getDataFromNet();
				} else {
					ArrayList<NewsItem> tempList = NewsDatabase
							.getInstance()
							.selectByChannel(
									CST.MARKET_DB_ID,
									"",
									limitCount + "," + (limitCount + 30));
					if (tempList != null) {
						adapter.setDate(tempList);
					}
				}
				// An online refresh posts doSuccess from getDataFromNet before this
				// doUpdateSuccess, so the list is rebuilt and then notified.
				plistEatActivity.RefreshComplete();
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
			// 后台线程获取更多的活动数据
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pageCount++;
				// limitCount moves by 30 on either path, so the first offline load-more reads the
				// range "30,60".
				limitCount += 30;
				if (NetworkManager.isOnLine(EatActivityInfo.this)) {
					getDataFromNet();
				} else {
					ArrayList<NewsItem> tempList = NewsDatabase.getInstance().selectByChannel(CST.MARKET_DB_ID, "",	
									limitCount + "," + (limitCount + 30));

					if (tempList != null) {
						adapter.addDate(tempList);
					}					
				}
				plistEatActivity.notifyDidMore();
			}
		}).start();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.lt_eat_activity:
				// Concatenating with "" turns any tag, even a non-string one, into text. The id
				// and session go into the query, and the id is also passed as the page's last
				// argument.
				String id = 	view
						.getTag(R.id.new_item_link_tag)+"";
				String title = (String) view
						.getTag(R.id.new_item_title_tag);
				HashMap<String,String> map =new HashMap<String,String>();
			    map.put(CST_ListViewName.LIFE_SHOP_ID,id);
			    map.put("s", Account.getSessionID(EatActivityInfo.this));
			    NetworkManager.openWebViewNoReply(EatActivityInfo.this, "https://app.foodguide.example/activity/content"
						+ Methods.mapToString(map), title, id);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 返回按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a sliding menu the system handles every key.
		if (mMenu == null) return super.onKeyDown(keyCode, event);
		// With a menu, back on key-down closes an open menu or shows the exit dialog and is
		// consumed. Every other key, or a key-up, returns false without calling super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (mMenu.isOpen()) {
					mMenu.toggle();
				} else {
					Methods.backdailog(EatActivityInfo.this);
				}
				return true;
			}
		}
		return false;
	}

	private MarketBroadcastReciver reciver;

	private class MarketBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads the first page of the current type, as a type switch does, but keeps the
			// selected type.
			if (action.equals(CST.BROADCAST_MARKET_REFRESH)) {
				Log.e("log", "刷新");
				pageCount = 0;
				isMore = false;
				startGetData();
			}
		}
	};

}
