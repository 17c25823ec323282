/*
 * Shows the user's saved shops ("mylove") as a pull-down list, loaded from NewsDatabase 30 rows at
 * a time. onCreate builds the handler, binds the top bar, and, if the device is online, starts a
 * DataThread that reads the first page and posts doSuccess so the main-thread handler can build
 * the list and adapter. Pull-to-refresh resets the offset and reloads, while pull-for-more moves
 * the offset forward by 30 and appends the page through doGetNewSuccess. The listShop, limitCount
 * and isMore fields are written on worker threads and read by the handler. Tapping a row puts a
 * bean into AdapterLifeShop's static field and opens the shop's web view.
 */
package com.zaltevel.nalichi.conveniency;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterLifeShop;
import com.zaltevel.nalichi.Adapter.AdapterLoveShop;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import java.util.List;

public class LifeShopLove extends Activity implements PullDownView.OnPullDownListener {
	private static final String TAG = "LifeShopLove";

	private static final String ITEM_CATEGORY_NAME = "cname";
	private static final String ITEM_CID = "cID";
	private static final String ITEM_PID = "p";

	private DataThread dTask;
	private android.os.Handler handler;
	private String topID;

	private String id;
	private String shopTitle;

	private TextView menuTitle;
	private View menuRight;
	BaseAdapter adapter;
	private ImageView menuLeft;
	private static final String ITEM_TOPID = "topID";
	private PullDownView pListShop;
	private ListView listViewShop;

	/**
	 * Replaced for a first load or a refresh; added to when more rows are loaded. The adapter is
	 * built over this same list.
	 */
	private List<LifeShopBean> listShop;
	/**
	 * Picks how getDataFromNet uses a page: false replaces listShop, true appends to it.
	 */
	private boolean isMore = false;
	/**
	 * Row offset of the next database read. It moves in steps of 30: 0, 30, 60 and so on.
	 */
	private int limitCount = 0;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_list);
		initActivity();
	}

	/**
	 * The handler has to exist before startGetData posts doGetting to it.
	 */
	private void initActivity() {
		dataHandler();
		findView();
		startGetData();
	}

	private void findView() {
		menuLeft = (ImageView) findViewById(R.id.menu_top_left);
		menuLeft.setOnClickListener(onClick);

		menuTitle = (TextView) findViewById(R.id.menu_top_title);
		menuTitle.setText(R.string.mylove);

		menuRight = findViewById(R.id.menu_top_right_button);
		menuRight.setVisibility(View.GONE);
	}

	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			// doGetting shows the progress dialog on the main thread before the worker starts.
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

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			// Prepares a Looper on the worker thread. The while loop runs its body once, because
			// running is cleared on the first pass.
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					setView();
					break;
				case R.id.doGetNewSuccess:
					Validate.closeProgressDialog();
					// Appends one extra page. The adapter must already exist, which setView
					// ensures on the first doSuccess.
					listShop.addAll((List<LifeShopBean>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case R.id.doGetting:
					Validate.createProgressDialog(LifeShopLove.this);
					break;
				case R.id.doUpdateSuccess:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	private void getDataFromNet() {

		// Sends offset and page size as one string. On the third page limitCount is 60, so the
		// call gets "60,30".
		List<LifeShopBean> tempList = NewsDatabase.getInstance()
				.selectLoveShop(limitCount + ",30");

		if (!isMore) {
			listShop = tempList;
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		} else {
			// A null page on a "more" request takes back the +30 from onMore, so the next pull
			// asks for the same offset again. For example, 60 returns null and the offset goes
			// back to 30.
			if (tempList == null) {
				limitCount = limitCount - 30;
			} else {
				Message msg = new Message();
				msg.what = R.id.doGetNewSuccess;
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs on every doSuccess and creates a new adapter over the current listShop, so a refresh
	 * that replaced the list is shown this way.
	 */
	private void setView() {
		pListShop = (PullDownView) findViewById(R.id.list_life_shop);
		pListShop.setOnPullDownListener(this);
		listViewShop = pListShop.getListView();
		listViewShop.setDividerHeight(0);
		listViewShop.setSelector(R.color.transparent);
		adapter = new AdapterLoveShop(LifeShopLove.this, listShop, onClick);
		adapter.notifyDataSetChanged();
		listViewShop.setAdapter(adapter);

		pListShop.setShowFooter();
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_top_left:
				finish();
				break;
			case R.id.item_lt_adavice:
				// Concatenating with "" turns a missing tag into the text "null" instead of a null
				// reference.
				String link = "" + v.getTag(R.id.new_item_link_tag);
				String title = "" + v.getTag(R.id.new_item_title_tag);
				String shopID = "" + v.getTag(R.id.shop_id_tag);
				LifeShopBean lifeShopBean = new LifeShopBean();
				lifeShopBean.setId(shopID);
				lifeShopBean.setName(title);
				lifeShopBean.setUrl(link);

				// Puts the tapped shop in a static field of AdapterLifeShop, where other screens
				// can read it after the web view opens.
				AdapterLifeShop.lifeShopBean = lifeShopBean;
				AdapterLifeShop.lifeShopBean = lifeShopBean;
				NetworkManager.openShopWebView(LifeShopLove.this, link, title, shopID);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Clearing isMore makes getDataFromNet replace the list rather than append. The offset
		// goes back to 0 before the read.
		isMore = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				limitCount = 0;
				getDataFromNet();
				pListShop.RefreshComplete();
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onMore() {
		// After a 500 ms pause the offset moves forward by 30 before reading. If that page turns
		// out to be empty, getDataFromNet moves it back.
		isMore = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				limitCount = limitCount + 30;
				getDataFromNet();
				pListShop.notifyDidMore();
			}
		}).start();
	}

}
