/*
 * Shows a paged list of coupons parsed from server XML: the user's own coupons when the intent
 * flags a visit from the user centre, otherwise the general listing. Startup reads the stored
 * location token and the mode, then sets the title. A DataThread runs getDataFromNet once, and its
 * doSuccess message makes the main-thread handler build the pull-down list in setView.
 * Pull-to-refresh and load-more each run getDataFromNet on a new worker thread. Those threads
 * share pageCount, isMore and listNewsItem with the UI thread.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterCoupon;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.CouponBean;
import com.zaltevel.nalichi.model.News;
import com.zaltevel.nalichi.news.bean.NewsItem;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 文件名：CouponActivity.java
 * 功能描述：代金劵展示页
 * 
 */
public class CouponActivity extends Activity implements PullDownView.OnPullDownListener{
	private static final String TAG = "CouponActivity";
	/**
	 * Query key under which pageCount is sent as the page number.
	 */
	private static final String ITEM_PID = "p";
	private PullDownView pListNewsDeep;// 拉伸刷新页面布局
	private ListView listNewsDeep;
	private LinearLayout btnBack,btnSetting;
	private Handler handler;
	private TextView tvTitle;
	private List<News> listDeep;
	/**
	 * Page number sent to the server: 0 on first load and after a refresh, raised by onMore, and
	 * lowered again when a load-more reply fails to parse.
	 */
	private int pageCount;
	private String subToken;
	private DataThread dTask;// 后台线程
	/**
	 * Chosen before each fetch, so getDataFromNet knows whether to append a page or replace the
	 * list.
	 */
	private boolean isMore = false;
	AdapterCoupon adapter;
	/**
	 * Backing list that setView hands to each new adapter.
	 */
	private ArrayList<NewsItem> listNewsItem = new ArrayList<NewsItem>();
	/**
	 * Selects the session-bound personal request and the my-voucher title.
	 */
	private boolean isCollect = false;// 是否来自用户中心
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_deep);
		initActivity();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			isCollect = bundle.getBoolean(CST.IS_FROM_USER, false);
		}
	}

	private void initActivity() {
		// Location token sent with every request, with a fixed default when none is stored.
		subToken = new SharePreferenceUtil(this).getPreferences(
				CST_SharePreferName.NAME_LOCATION).getString(
				CST_SharePreferName.LOC_TOKEN, "haikou");
		// Order matters: isCollect must be read before findView picks the title, and the handler
		// must exist before startGetData posts to it.
		getIntentData();
		dataHandler();
		findView();
		startGetData();	
	}

	private void findView() {
			if(isCollect){
				TopBar.setTitle(this, getResources().getString(R.string.myvoucher));			
				}else{
				TopBar.setTitle(this, getResources().getString(R.string.voucher));
				}
		TopBar.back(this);
     }
	private void startGetData() {
		// When offline only a toast is shown and setView never runs, so the list, its pull
		// listener and the adapter are not set up.
		if (NetworkManager.isOnLine(this)) {
			// 如果网络可用时，启动线程进行数据的获取
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {// 否则弹出提示对话框
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					// 线程开始时进行的操作:打印日志
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					// 数据获取成功
					setView();
					break;
				case R.id.doUpdateSuccess:
					// 更新列表
					adapter.notifyDataSetChanged();
				}
			}

		};
	}

	/**
	 * Sends page and token, plus the session ID in personal mode, and parses each "item" element
	 * into a CouponBean. For example, onMore from page 0 requests page 1; if parsing returns null,
	 * pageCount drops back to 0 and the next onMore asks for page 1 again.
	 */
	private void getDataFromNet(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(ITEM_PID, pageCount+"");
		hashMap.put("token", subToken);
		String xml;
		if(isCollect){
			hashMap.put(CST_ListViewName.PUSH_SESSION_ID, Account.getSessionID(this));
			xml=NetworkManager.getXML("http://app.foodguide.example/passport/daijinquan" + Methods.mapToString(hashMap), null);
		}else{
			xml=NetworkManager.getXML("http://app.foodguide.example/daijinquan/index" + Methods.mapToString(hashMap), null);
		}
		List<CouponBean> tempList = XmlParse.getXmlList(xml, CouponBean.class, "item");
		// An empty but non-null page appends nothing and leaves pageCount advanced.
		if(isMore){
			if(tempList==null){			
				pageCount--;
				return;
			}
			
			final ArrayList<NewsItem> moreItems = new ArrayList<NewsItem>();
			for(int i=0;i<tempList.size();i++){
				moreItems.add(createNewsItem(tempList.get(i)));
			}
			listNewsItem.addAll(moreItems);
			// The adapter gets the new items on the UI thread, while listNewsItem was already
			// extended on this worker thread.
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.addDate(moreItems);
				}
			});
		}else{
			// If parsing fails, the old items stay and doSuccess is still sent, so the list is
			// shown anyway.
			if(tempList!=null){
				if(null!=listNewsItem){
					listNewsItem.clear();
				}
				for(int i=0;i<tempList.size();i++){
					listNewsItem.add(createNewsItem(tempList.get(i)));
				}
			}
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on every doSuccess, so each first load or refresh builds a fresh adapter over
	 * listNewsItem.
	 */
	private void setView() {
		// 初始化刷新页面对象
		pListNewsDeep = (PullDownView) findViewById(R.id.list_news_deep);
		pListNewsDeep.setOnPullDownListener(this);
		listNewsDeep = pListNewsDeep.getListView();
		// 设置选中的时候不变色
		listNewsDeep.setDividerHeight(0);
		listNewsDeep.setSelector(R.color.transparent);
		adapter = new AdapterCoupon(999, 0, this, onClickListener);
		adapter.setDate(listNewsItem);
		adapter.notifyDataSetChanged();
		listNewsDeep.setAdapter(adapter);
		pListNewsDeep.setShowFooter();
	}
	
	/**
	 * 后台线程，向后台传递XML页面的URL
	 * */
	class DataThread extends Thread implements Runnable {
		/**
		 * Cleared before the fetch, so each started thread runs getDataFromNet once.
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
	
	@Override
	public void onRefresh() {
		// Set before the worker starts so getDataFromNet replaces the list and posts doSuccess,
		// which rebuilds the adapter before doUpdateSuccess notifies it.
		isMore=false;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pageCount=0;
				getDataFromNet();
				pListNewsDeep.RefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onMore() {
		isMore=true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Advanced before the fetch; getDataFromNet reverts it if the reply does not
				// parse.
				pageCount++;
				getDataFromNet();
				pListNewsDeep.notifyDidMore();
			}
		}).start();
	}
	
	private NewsItem createNewsItem(CouponBean news){
		NewsItem newsItem = new NewsItem();
		// Long.parseLong throws if the coupon id is not numeric; link keeps the raw id for the
		// detail page.
		newsItem._id = Long.parseLong(news.getId());
		newsItem.title = news.getTitle();
		newsItem.link = news.getId();
		newsItem.guid = "";

		newsItem.category = "";
		newsItem.pubDate = news.getEnd_time();

		newsItem.source = "";
		newsItem.imageLink = "";
		newsItem.imageDownloadUrl = news.getPic();
		newsItem.imagePath = news.getPic();
		newsItem.channelId = 999;
		newsItem.readStatus = 0;
		newsItem.pubDateTime = 0;
		newsItem.createDate = 0;
		newsItem.price = news.getPrice();
		newsItem.facevalue= news.getFacevalue();
		return newsItem;
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_adapter_ticket_buy:
			String ling = 	(String) view
				.getTag(R.id.new_item_link_tag);
			String title = (String) view
				.getTag(R.id.new_item_title_tag);
			// Builds the detail address by appending "/id/" and the tagged id, so id 42 opens
			// .../content/id/42.
			ling="http://app.foodguide.example/daijinquan/content"
			+ "/id/"+ling;
			NetworkManager.openWebViewNoReply(
					CouponActivity.this, ling, title, ling);
				break;
			case R.id.btn_inner_top_bar_left:
				CouponActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
	
}
