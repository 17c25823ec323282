/*
 * Shows a paged list of food-show posts that are fetched as XML from the server, with pull-down
 * refresh and load-more. onCreate builds the main-thread handler and then starts a DataThread
 * whose getDataFromNet fills listNewsItem. It then posts doSuccess, and the handler responds by
 * building the ListView and adapter in setView. onRefresh and onMore run on their own threads and
 * share pageCount, isMore and limitCount with getDataFromNet; when offline they read rows from
 * NewsDatabase instead. A broadcast receiver, registered only while the screen is resumed, resets
 * to the first page and reloads.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterShowFood;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ShowFoodBean;
import com.zaltevel.nalichi.multipicsend.PublishedActivity;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.user.LoginActivity;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowFoodInfo extends Activity implements
		PullDownView.OnPullDownListener {
	private PullDownView plistMarket;
	private ListView listMarket;
	private AdapterShowFood adapter;
	private Handler handler;
	private DataThread dTask;
	private LinearLayout ltSelector;
	/**
	 * Page number sent as the "p" query parameter; onMore increments it, refresh and the broadcast
	 * reset it to 0, and an empty load-more steps it back.
	 */
	private int pageCount = 0;
	/**
	 * Tells getDataFromNet whether parsed items replace listNewsItem (false, refresh) or are
	 * appended to it (true, load-more).
	 */
	private boolean isMore = false;
	private MarketBroadcastReciver reciver;
	/**
	 * Backing list handed to each new adapter in setView.
	 */
	private ArrayList<NewsItem> listNewsItem = new ArrayList<NewsItem>();
	/**
	 * Row offset for the offline database window, advanced by 30 per onMore; after two onMore
	 * calls the query limit is "60,90".
	 */
	private int limitCount = 0;
	private long mBackTime = -1;
	/**
	 * Set from the IS_FROM_USER extra; when true, getDataFromNet uses the session-scoped endpoint
	 * and adds the session id.
	 */
	private boolean isCollect=false;
	private static final String ITEM_PID = "p";
	private static final long DIFF_DEFAULT_BACK_TIME = 2000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eat_activity_building);
		reciver = new MarketBroadcastReciver();
		initActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CST.BROADCAST_MARKET_REFRESH);
		// Registered only while in the foreground, so refresh broadcasts sent while paused are not
		// handled here.
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(reciver);
	}

	private void getIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isCollect = bundle.getBoolean(CST.IS_FROM_USER,false);
		}
	}

	private void initActivity() {
		// Order matters: isCollect must be read before the fetch uses it, and the handler must
		// exist before startGetData posts messages to it.
		getIntentData();
		dataHandler();
		startGetData();
		TopBar.setTitle(this, getResources().getString(R.string.show_food));
		TopBar.back(this);
		LinearLayout ltPublished = (LinearLayout) findViewById(R.id.menu_top_published);
		ltPublished.setVisibility(View.VISIBLE);
		ltPublished.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty session id counts as logged out, so the login prompt is shown instead
				// of the publishing screen.
				if("".equals(Account.getSessionID(ShowFoodInfo.this)))
				{
					showBuyDialog();
				}
				else
				{
					Methods.startActivity(ShowFoodInfo.this, PublishedActivity.class, false);
				}
			}
		});

	}

	private void dataHandler() {
		// Created in onCreate, so it runs on the main thread: doGetting shows progress, doSuccess
		// builds the list, and doUpdateSuccess finishes a refresh.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(ShowFoodInfo.this);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					// The adapter is first created here, so it is null until the first doSuccess
					// arrives.
					setView();
					break;
				case R.id.doUpdateSuccess:
					Validate.closeProgressDialog();
					// The refresh still finishes from local rows when offline, but the user is
					// told to check the network.
					if (!NetworkManager.isOnLine(ShowFoodInfo.this)) {
						Validate.Toast(
								ShowFoodInfo.this,
								getResources().getString(R.string.checkNetwork));
					}

					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	private void startGetData() {
		// When offline, no fetch is made and doSuccess is posted directly, so the list view is
		// still built from the current listNewsItem, which is empty on first launch.
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			// Lets the DataThread loop body run once.
			dTask.running = true;
			dTask.start();

		} else {
			Validate.Toast(this,
					getResources().getString(R.string.checkNetwork));
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		}

	}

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
				// Both counters go back to the first page; isMore is already false, so
				// getDataFromNet replaces the list.
				pageCount = 0;
				limitCount = 0;
				if (NetworkManager.isOnLine(ShowFoodInfo.this)) { // 网络模式
					getDataFromNet();
				} else { // 本地模式
					// The offline refresh reads the first 30 market rows with the limit "0,30".
					ArrayList<NewsItem> tempList = NewsDatabase
							.getInstance()
							.selectByChannel(
									CST.MARKET_DB_ID,
									"",
									limitCount + ","
											+ (limitCount + 30));
					if (tempList != null) {
						adapter.setDate(tempList);
					}
				}
				// Ends the pull-down state, then doUpdateSuccess closes the progress dialog and
				// redraws the adapter.
				plistMarket.RefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on background threads: it builds the query from the page number and the stored location
	 * token, picks the endpoint from isCollect, and parses each "item" element into a ShowFoodBean
	 * before turning it into a NewsItem.
	 */
	public void getDataFromNet() {
		String xml = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ITEM_PID, pageCount + "");
		map.put("token",
				new SharePreferenceUtil(ShowFoodInfo.this)
						.getPreferences(CST_SharePreferName.NAME_LOCATION)
						.getString(CST_SharePreferName.LOC_TOKEN, "haikou"));

		if (isCollect) {
			map.put(CST_ListViewName.PUSH_SESSION_ID,
					Account.getSessionID(ShowFoodInfo.this));
			xml = NetworkManager.getXML("https://app.foodshow.example/passport/shaidan"
					+ Methods.mapToString(map), null);
		} else {
			xml = NetworkManager.getXML("http://app.foodshow.example/shaidan/index" + Methods.mapToString(map), null);
		}
		List<ShowFoodBean> tempList = XmlParse
				.getXmlList(xml, ShowFoodBean.class, "item");
		// The list is cleared only when parsing succeeded, so a failed fetch keeps the old rows;
		// doSuccess is posted either way, and setView then rebuilds the adapter.
		if (!isMore) { // 下拉刷新
			if (tempList != null) { // 成功获取更新数据
				if (listNewsItem != null) {
					listNewsItem.clear();
				}

				for (int i = 0; i < tempList.size(); i++) {
					listNewsItem.add(createShowFoodItem(tempList.get(i)));
				}
			}
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		} else {
			// A null or empty page undoes onMore's increment, so the next load-more asks for the
			// same page again, e.g. page 2 -> onMore 3 -> empty -> back to 2.
			if (tempList == null) {
				pageCount--;
			} else if (!tempList.isEmpty()) {
				final ArrayList<NewsItem> moreItems = new ArrayList<NewsItem>();
				for (int i = 0; i < tempList.size(); i++) {
					moreItems.add(createShowFoodItem(tempList.get(i)));
				}
				listNewsItem.addAll(moreItems);
				// The adapter is bound to the ListView, so new rows are added to it on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addDate(moreItems);
					}
				});
			} else {
				pageCount--;
			}
		}
	}

	private NewsItem createShowFoodItem(ShowFoodBean showfood) {
		NewsItem item = new NewsItem();
		// Throws NumberFormatException if the id is not numeric; the same id is also kept as link,
		// which the click handler reads back through a view tag.
		item._id = Long.parseLong(showfood.getId());
		item.link = showfood.getId();
		item.title = showfood.getTitle();
		item.name = showfood.getName();
		item.pubDate = showfood.getAddtime();
		item.imageDownloadUrl = showfood.getPic();
		item.like = showfood.getNlike();
		item.comments = showfood.getComments();

		return item;
	}

	private void setView() {
		// Runs on each doSuccess, creating a new adapter over listNewsItem each time.
		plistMarket = (PullDownView) findViewById(R.id.building_list);
		plistMarket.setOnPullDownListener(ShowFoodInfo.this);
		listMarket = plistMarket.getListView();
		listMarket.setDividerHeight(0);
		listMarket.setSelector(R.color.transparent);
		adapter = new AdapterShowFood(100, 0, ShowFoodInfo.this,
				onClickListener);
		adapter.setDate(listNewsItem);
		adapter.notifyDataSetChanged();
		listMarket.setAdapter(adapter);
		plistMarket.setShowFooter();

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_showfood:
				// Concatenation turns a missing tag into the text "null"; id and title select the
				// post opened in the web view together with the session id.
				String id = v.getTag(R.id.new_item_link_tag) + "";

				String title = v.getTag(R.id.new_item_title_tag) + "";
				NetworkManager.openWebViewNoReply(
						ShowFoodInfo.this, "https://app.foodshow.example/shaidan/content/id/" + id
								+ "/s/" + Account.getSessionID(ShowFoodInfo.this), title, id);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onMore() {
		// Set before the thread starts so that getDataFromNet appends instead of replacing.
		isMore = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pageCount++;
				limitCount += 30;
				if (NetworkManager.isOnLine(ShowFoodInfo.this)) { // 网络模式
					getDataFromNet();
				} else { // 本地模式

					ArrayList<NewsItem> tempList = NewsDatabase
							.getInstance()
							.selectByChannel(
									CST.MARKET_DB_ID,
									"",
									limitCount + ","
											+ (limitCount + 30));
					if (tempList != null) {
						adapter.addDate(tempList);
					}
				}
				// Ends the footer's loading state whether or not any rows were added.
				plistMarket.notifyDidMore();
			}
		}).start();
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {

			// Gives this worker thread a Looper; running is cleared before the fetch, so each
			// start performs exactly one fetch.
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	private class MarketBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CST.BROADCAST_MARKET_REFRESH)) {
				Log.e("log", "刷新");
				// Resets to the first page in replace mode and reloads the way the first launch
				// does.
				pageCount = 0;
				isMore = false;
				startGetData();
			}

		}

	}

	/**
	 * Login prompt: OK opens LoginActivity with the ISREPORT extra and CLEAR_TOP, and Cancel only
	 * dismisses the dialog.
	 */
	void showBuyDialog() {
		final ModelDialog dialog = new ModelDialog(ShowFoodInfo.this,
				R.layout.dialog_login, R.style.Theme_dialog);
		dialog.show();
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		tvTitle.setText(getResources().getString(R.string.loginIn));
		tvMsg.setText(getResources().getString(R.string.loginInToPublished));
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(CST.ISREPORT, true);
				intent.setClass(ShowFoodInfo.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
