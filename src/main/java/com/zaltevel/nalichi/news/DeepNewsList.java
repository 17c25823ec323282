/*
 * Shows a pull-to-refresh list of topic news, fetched page by page as XML, and opens a tapped item
 * in a web view. Creation sets up a main-thread Handler, then a DataThread runs getDataFromNet
 * once. A successful first page fills listNewsItem and sends doSuccess, whose handler builds the
 * adapter in setView. onRefresh and onMore each start a thread that waits 500 ms, adjusts
 * pageCount and calls getDataFromNet, with isMore choosing between replacing and appending.
 * listNewsItem, pageCount and isMore are shared between those worker threads and the UI thread.
 */
package com.zaltevel.nalichi.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.Adapter.AdapterDeep;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.News;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeepNewsList extends Activity implements PullDownView.OnPullDownListener {
	private static final String ITEM_PID = "p";
	private static final String TAG = "DeepNewsList";
	/**
	 * Created during onCreate on the main thread, so messages sent from worker threads are handled
	 * on the UI thread.
	 */
	private Handler handler;
	private DataThread dTask;
	private LinearLayout btnBack;
	private LinearLayout btnSetting;
	private TextView tvTitle;
	private List<News> listDeep;
	private PullDownView pListNewsDeep;
	private ListView listNewsDeep;
	AdapterDeep adapter;
	/**
	 * Page index sent as parameter "p": it starts at 0, onMore adds one, onRefresh resets it, and
	 * an empty page steps it back.
	 */
	private int pageCount;
	private boolean isMore = false;
	/**
	 * This same list object is handed to the adapter by both setDate and addDate.
	 */
	private ArrayList<NewsItem> listNewsItem = new ArrayList<NewsItem>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_deep);
		initActivity();
	}

	/**
	 * The handler must exist before startGetData sends to it, and findView must assign the buttons
	 * before listeners are attached.
	 */
	private void initActivity() {
		dataHandler();
		findView();
		startGetData();
		setOnClickListener();
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_inner_top_bar_title);
		tvTitle.setText(R.string.news_deep);
		btnSetting = (LinearLayout) findViewById(R.id.btn_inner_top_bar_right);
		btnSetting.setVisibility(View.GONE);
		btnBack = (LinearLayout) findViewById(R.id.btn_inner_top_bar_left);
	}

	private void setOnClickListener() {
		btnSetting.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
	}

	/**
	 * When offline only a toast appears; setView never runs, so no list or adapter is built.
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
			Validate.Toast(this, "No networking!");
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					// setView creates the adapter, so the list first appears only after a
					// successful replace-mode load.
					setView();
					break;
				case R.id.doUpdateSuccess:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The loop clears running before fetching, so one start performs exactly one getDataFromNet
	 * unless running is set again meanwhile.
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

	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		// For example page 2 yields p=2 plus the city id under CST.AREA_ID, joined into the query
		// string by mapToString.
		map.put(ITEM_PID, pageCount + "");
		map.put(CST.AREA_ID, Methods.getCityID(this) + "");
		String result = NetworkManager.getXML(
				"http://app.news-portal.example/topic/index" + Methods.mapToString(map), null);
		List<News> tempList = XmlParse.getXmlList(result, News.class, "item");

		if (isMore) {
			// 如果tempList是null则说明页数超过范围了
			if (tempList == null) {
				// Stepping back means the next onMore asks for the same page again; for example a
				// failed page 3 returns pageCount to 2, and the next onMore retries 3.
				--pageCount;
			} else {
				for (int i = 0; i < tempList.size(); i++) {
					listNewsItem.add(createNewsItem(tempList.get(i)));
				}
			}
			// Passes the whole accumulated list, not only the items of the new page, on the UI
			// thread that reads the adapter; onMore's notifyDidMore then tells the list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.addDate(listNewsItem);
				}
			});
		} else {
			// A null result here leaves the old items and sends no message, so the screen keeps
			// what it showed.
			if (tempList != null) {
				if (listNewsItem != null) {
					// Clearing before refilling makes a refresh replace page 0 instead of
					// duplicating it.
					listNewsItem.clear();
				}
				for (int i = 0; i < tempList.size(); i++) {
					listNewsItem.add(createNewsItem(tempList.get(i)));
				}
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
	}

	private void setView() {
		// Runs on every replace-mode success, so each refresh builds a new AdapterDeep over the
		// same list.
		pListNewsDeep = (PullDownView) findViewById(R.id.list_news_deep);
		pListNewsDeep.setOnPullDownListener(this);
		listNewsDeep = pListNewsDeep.getListView();
		listNewsDeep.setDividerHeight(0);
		listNewsDeep.setSelector(R.color.transparent);
		// 999 is the same channel number that createNewsItem stamps on every item.
		adapter = new AdapterDeep(999, 0, this,
				onClickListener);
		adapter.setDate(listNewsItem);
		adapter.notifyDataSetChanged();
		listNewsDeep.setAdapter(adapter);
		pListNewsDeep.setShowFooter();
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
				pageCount = 0;
				getDataFromNet();
				pListNewsDeep.RefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url;
			switch (v.getId()) {
			case R.id.lt_news_deep:
				// The row's link tag carries the news id, because createNewsItem copies the id
				// into link; id 123 opens .../content/id/123.
				String ling = (String) v.getTag(R.id.new_item_link_tag);
				String title = (String) v.getTag(R.id.new_item_title_tag);
				if (TextUtils.isEmpty(ling)) {
					Toast.makeText(getApplicationContext(), "item没有连接",
							Toast.LENGTH_SHORT).show();
				} else {
					url = "http://app.news-portal.example/news/content/id/" + ling;
					NetworkManager.openWebView(DeepNewsList.this,
							NetworkManager.getUrl(url), title, false);
				}
				break;
			case R.id.btn_inner_top_bar_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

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
				pageCount += 1;
				getDataFromNet();
				pListNewsDeep.notifyDidMore();
			}
		}).start();

	}

	private NewsItem createNewsItem(News news) {
		NewsItem newsItem = new NewsItem();
		// A non-numeric id makes parseLong throw NumberFormatException, which propagates out of
		// getDataFromNet on the worker thread.
		newsItem._id = Long.parseLong(news.getId());
		newsItem.title = news.getTitle();
		newsItem.link = news.getId();
		newsItem.guid = "";
		newsItem.category = "";
		newsItem.pubDate = "";
		newsItem.brief = news.getBrief();
		newsItem.source = "";
		newsItem.imageLink = "";
		// The picture URL serves as both download URL and path; fields that News does not supply
		// are set to empty strings or zero.
		newsItem.imageDownloadUrl = news.getPic();
		newsItem.imagePath = news.getPic();
		newsItem.channelId = 999;
		newsItem.readStatus = 0;
		newsItem.pubDateTime = 0;
		newsItem.createDate = 0;
		newsItem.comments = news.getComments();
		newsItem.is_topic = news.getIs_topic();

		return newsItem;
	}

}
