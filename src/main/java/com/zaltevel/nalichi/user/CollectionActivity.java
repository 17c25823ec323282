/*
 * Shows the signed-in user's saved items in one pull-to-refresh list, with two tabs for collected
 * food products (type 1) and collected shops (type 2). Food data is a JSON request handed to a
 * utility DataThread through Validate.sendDialog. Shop data is paged XML fetched by the inner
 * DataThread or by the refresh and load-more threads. Fetched data reaches the UI through the
 * single handler, which closes the progress dialog and calls setView to rebuild the adapter for
 * the current type. The type field is shared by startGetData, setView, onRefresh and onMore, so a
 * tab click sets it before reloading.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterCollectionFood;
import com.zaltevel.nalichi.Adapter.AdapterLifeShop;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity_new;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.CollectionFoodBean;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener {

	private static final String TAG = "CollectionActivity";
	private Handler handler;
	private RelativeLayout lt_bg;
	private PullDownView pListShop;
	private ListView listViewShop;
	private AdapterLifeShop adapter;
	private String sid;
	private DataThread dTask;
	private List<LifeShopBean> listShop;
	/**
	 * Zero-based shop page sent to my_collect: 0 on first load and refresh, one higher for each
	 * onMore, and stepped back when a page returns no list.
	 */
	private int pageCount;
	/**
	 * True during an onMore fetch, so getDataFromNet appends to listShop instead of replacing it
	 * and posting doSuccess.
	 */
	private boolean isMore = false;
	private TextView tv_show_content;

	private View line1;
	private View line2;
	/**
	 * 1 selects the food tab and 2 the shop tab; it starts at 1, so the first load shows food.
	 */
	private int type = 1;
	private List<CollectionFoodBean> listFood;
	private AdapterCollectionFood adapterCollectionFood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// Read once here and reused by the food requests, while getDataFromNet reads the session
		// id again on every call.
		sid = Account.getSessionID(this);
		initActivity();
	}

	private void initActivity() {
		TopBar.back(this);
		TopBar.setTitle(this, getResources().getString(R.string.collect));
		// dataHandler must run before startGetData, which sends messages to handler, and findView
		// must run before any doSuccess reaches setView, which uses pListShop.
		dataHandler();
		findView();
		startGetData();
	}

	private void findView() {
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		lt_bg = (RelativeLayout) findViewById(R.id.lt_bg);
		FrameLayout fl_food = (FrameLayout) findViewById(R.id.fl_food);
		FrameLayout fl_shop = (FrameLayout) findViewById(R.id.fl_shop);

		pListShop = (PullDownView) findViewById(R.id.plist_content);
		pListShop.setOnPullDownListener(this);
		tv_show_content = (TextView) findViewById(R.id.tv_show_content);

		fl_food.setOnClickListener(this);
		fl_shop.setOnClickListener(this);
	}

	private void startGetData() {
		if (type == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			Validate.sendDialog(handler,
					new com.zaltevel.nalichi.utils.DataThread(handler, false, map, R.id.doSuccess,
							"http://app.example/cv/collect/products", -1, -1), R.id.doGetting, this);
		} else {
			// The shop fetch starts only when online; otherwise a toast is shown and the current
			// list stays as it is.
			if (NetworkManager.isOnLine(this)) {
				// A fresh load resets paging, so page 0 replaces listShop instead of being
				// appended.
				isMore = false;
				pageCount = 0;
				Message msg = new Message();
				msg.what = R.id.doGetting;
				handler.sendMessage(msg);
				dTask = new DataThread();
				// Set before start so the thread's loop body runs once.
				dTask.running = true;
				dTask.start();
			} else {
				Validate.Toast(CollectionActivity.this, getResources().getString(R.string.checkNetwork));
			}
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(CollectionActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					pListShop.RefreshComplete();
					String json = (String) msg.obj;
					if (json != null) {
						Log.d(TAG, json);
					}
					// On the shop tab msg.obj is null, because getDataFromNet sends doSuccess
					// without a payload; setView ignores json for type 2 and reads listShop.
					setView(json);
					break;
				case R.id.doUpdateSuccess:
					adapter.notifyDataSetChanged();
					break;
				}
			}

		};
	}

	private void getDataFromNet() {
		String xmlNewsDeep;
		List<LifeShopBean> tempList;
		HashMap<String, String> params = new HashMap<String, String>();
		// Latitude and longitude are sent empty; the map is turned into a string by
		// Methods.mapToString and appended to the URL.
		params.put(CST_ListViewName.LIFE_SHOP_PAGE, pageCount + "");
		params.put(CST_ListViewName.LIFE_SHOP_LAT, "");
		params.put(CST_ListViewName.LIFE_SHOP_LNG, "");
		params.put(CST_ListViewName.PUSH_SESSION_ID, Account.getSessionID(this));
		xmlNewsDeep = NetworkManager.getXML("http://app.example/passport/my_collect" + Methods.mapToString(params), null);
		tempList = XmlParse.getXmlList(xmlNewsDeep, LifeShopBean.class, "item");
		if (!isMore) {
			listShop = tempList;
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			handler.sendMessage(msg);
		} else {
			// Undoing the increment from onMore makes the next load-more ask for the same page
			// again; for example, page 2 returning no list sets pageCount back to 1, so the next
			// onMore requests 2.
			if (tempList == null)
				pageCount--;
			else
				// the rows change on the UI thread, before onMore's notifyDidMore tells the list
				handler.post(new Runnable() {
					@Override
					public void run() {
						listShop.addAll(tempList);
					}
				});
		}
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			// Prepares a Looper on this worker thread before the fetch runs on it.
			Looper.prepare();
			while (running) {
				// Clearing the flag first limits each start to a single fetch.
				running = false;
				getDataFromNet();
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
	}

	private void setView(String json) {
		listViewShop = pListShop.getListView();
		listViewShop.setSelector(R.color.transparent);
		// The food branch changes the list only when json is non-null; a null result keeps the
		// previous adapter.
		if (type == 1) {
			if (json != null) {
				listViewShop.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
				listViewShop.setDividerHeight(20);
				listFood = JsonParse.getJsonList(json, CollectionFoodBean.class, "data");
				adapterCollectionFood = new AdapterCollectionFood(this, listFood, R.layout.adapter_collection_food);
				adapterCollectionFood.setmOnClickListener(this);
				listViewShop.setAdapter(adapterCollectionFood);
				adapterCollectionFood.notifyDataSetChanged();
				pListShop.setShowFooter();
				// An empty or unparsable food list hides the list and shows the lt_bg panel with a
				// message instead.
				if (listFood == null || listFood.size() == 0) {
					pListShop.setVisibility(View.GONE);
					tv_show_content.setText("没有找到相关的食材信息");
					lt_bg.setVisibility(View.VISIBLE);
				} else {
					lt_bg.setVisibility(View.GONE);
					pListShop.setVisibility(View.VISIBLE);
				}
			}
		} else {
			listViewShop.setDividerHeight(0);
			// Each rebuild gets a fresh adapter bound to the current listShop, with onClik
			// handling row taps.
			adapter = new AdapterLifeShop(this, listShop, onClik, true);
			listViewShop.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pListShop.setShowFooter();
			if (listShop == null || listShop.size() == 0) {
				pListShop.setVisibility(View.GONE);
				lt_bg.setVisibility(View.VISIBLE);
				tv_show_content.setText("没有找到相关的商户信息");
			} else {
				lt_bg.setVisibility(View.GONE);
				pListShop.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onRefresh() {
		if (type == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			// Same food request as startGetData, but passes -1 where startGetData passes
			// R.id.doGetting.
			Validate.sendDialog(handler,
					new com.zaltevel.nalichi.utils.DataThread(handler, false, map, R.id.doSuccess,
							"http://app.example/cv/collect/products", -1, -1), -1, this);
		} else {

			isMore = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs after a 500 ms pause on a background thread, then reloads page 0
						// and asks the handler to refresh the adapter.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					pageCount = 0;
					getDataFromNet();
					pListShop.RefreshComplete();
					Message msg = new Message();
					msg.what = R.id.doUpdateSuccess;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	@Override
	public void onMore() {
		if (type == 1) {
			// The food tab has no paging, so load-more only ends the pull state.
			pListShop.notifyDidMore();
		} else {
			isMore = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Advances one page before fetching; for example, from 0 it requests page 1,
					// and the rows are appended through handler.post.
					pageCount = pageCount + 1;
					getDataFromNet();
					pListShop.notifyDidMore();
				}
			}).start();
		}
	}

	View.OnClickListener onClik = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_shop_item:
				String link = v.getTag(R.id.new_item_link_tag) + "";
				String title = v.getTag(R.id.new_item_title_tag) + "";
				String shopID = v.getTag(R.id.shop_id_tag) + "";
				LifeShopBean item = (LifeShopBean) v.getTag(R.id.new_item_obj);
				// Stores the tapped shop in a static field of AdapterLifeShop before the shop web
				// view opens.
				AdapterLifeShop.lifeShopBean = item;
				NetworkManager.openShopWebView(CollectionActivity.this, "http://app.example/shop/content/v/1/id/" + shopID, title, shopID);
				break;
			}
		}
	};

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_food:
			// Both tab underlines are reset to gray first, so only the chosen tab ends up red.
			repeat();
			line1.setBackgroundColor(getResources().getColor(R.color.red));
			type = 1;
			startGetData();
			break;
		case R.id.fl_shop:
			repeat();
			line2.setBackgroundColor(getResources().getColor(R.color.red));
			type = 2;
			startGetData();
			break;
		case R.id.root:
			// The row's tag is read as an Integer index into listFood, so it must match the
			// position of the list the adapter was built from.
			int position = (Integer) v.getTag();
			CollectionFoodBean bean = listFood.get(position);

			Intent intent = new Intent(this, WebActivity_new.class);
			intent.putExtra(CST.IS_SHARE, true);
			intent.putExtra(CST.IS_COLLECT, true);
			intent.putExtra(CST.IS_LOVE, true);
			// Marks the opened page as a food item; the id, title and detail URL come from the
			// tapped bean.
			intent.putExtra(CST.COLLECT_TYPE, 1);
			intent.putExtra("id", bean.getItem_id());
			intent.putExtra("title", bean.getTitle());
			String url = bean.getProduct_detail_url();


			intent.putExtra("url", url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts both tab indicator lines back to the unselected gray.
	 */
	private void repeat() {
		line1.setBackgroundColor(getResources().getColor(R.color.gray_80));
		line2.setBackgroundColor(getResources().getColor(R.color.gray_80));

	}
}
