/*
 * Shows a paged list of merchants filtered by sort order, alliance, keyword, business circle,
 * service, environment and the cuisine chosen in a grid above the list. Each load calls
 * getDataFromNet on a background thread. It builds a query from the filter fields and the static
 * property, fetches XML and parses LifeShopBean items. Results return to the main-thread handler
 * as doSuccess (replace the list) or doUpdateSuccess (append a page). The shared pageCount tracks
 * the last page fetched: pull-to-refresh resets it to 0, and pulling for more advances it by one.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltevel.nalichi.Adapter.AdapterLifeShop;
import com.zaltevel.nalichi.Adapter.AdapterMealType;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.cst.CST_url;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.zaltevel.nalichi.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家列表页面(底部第二个标签)
 */
public class ShopListActivity extends Activity implements PullDownView.OnPullDownListener {
	/** 当前选中的菜系id, AdapterMealType据此高亮 */
	public static String property = "";
	/**
	 * Sliding menu passed in the intent when this page is a tab. When it is null, the top-left
	 * button becomes a back button and onKeyDown falls through to the default.
	 */
	private SlidingMenu mMenu;
	private PullDownView pListShop;
	private ListView listViewShop;
	private AdapterLifeShop adapter;
	private AdapterMealType adapterMealType;
	/**
	 * Backing list shared with the adapter. The handler changes it on the main thread and then
	 * calls notifyDataSetChanged.
	 */
	private List<LifeShopBean> listShop = new ArrayList<LifeShopBean>();
	private Handler handler;
	/**
	 * Zero-based page index sent as the page parameter.
	 */
	private int pageCount = 0;
	private String token;
	private String orderby;
	private String union;
	private String word;
	private String buscircle;
	private String service;
	private String environ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		initActivity();
	}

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

	private void initActivity() {
		// Area token of the chosen city from the location preferences, with a built-in default
		// when none was saved.
		token = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_LOCATION).getString(
				CST_SharePreferName.LOC_TOKEN, "haikou");
		// Order matters. The filters must be read before findView sets the title, and the handler
		// must exist before startGetData posts to it.
		getIntentData();
		dataHandler();
		findView();
		initMealType();
		startGetData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mMenu = (SlidingMenu) intent.getSerializableExtra(CST.M_MENU);
		orderby = getExtra(intent, CST_ListViewName.LIFE_SHOP_ORDERBY, "0");
		union = getExtra(intent, CST_ListViewName.LIFE_SHOP_UNION, "0");
		word = getExtra(intent, CST.KEY_WORD, "");
		buscircle = getExtra(intent, CST_ListViewName.SHOP_ITEM_BUSCIRCLE, "");
		service = getExtra(intent, CST_ListViewName.SHOP_ITEM_SERVICEID, "");
		environ = getExtra(intent, CST_ListViewName.SHOP_ITEM_ENV, "");
		// property is static, so it is cleared on each new page to keep a cuisine filter from an
		// earlier instance out of this query.
		property = "";
	}

	private String getExtra(Intent intent, String key, String def) {
		String value = intent.getStringExtra(key);
		// Missing extras fall back to defaults, e.g. no orderby extra gives "0" and no keyword
		// gives "".
		return value == null ? def : value;
	}

	private void findView() {
		// An empty keyword shows the default list title. A search keyword becomes the title, e.g.
		// "noodles" titles the page "noodles".
		if ("".equals(word)) {
			TopBar.setTitle(this, getResources().getString(R.string.shop_list));
		} else {
			TopBar.setTitle(this, word);
		}
		ImageView menuLeft = (ImageView) findViewById(R.id.menu_top_left);
		if (mMenu != null) {
			// 作为标签页时左上角为侧滑菜单按钮
			menuLeft.setImageResource(R.drawable.icon_top_menu);
			menuLeft.setOnClickListener(onClick);
		} else {
			TopBar.back(this);
		}
		LinearLayout ltSearch = (LinearLayout) findViewById(R.id.menu_top_right_button);
		ltSearch.setOnClickListener(onClick);

		pListShop = (PullDownView) findViewById(R.id.list_life_shop);
		pListShop.setOnPullDownListener(this);
		listViewShop = pListShop.getListView();
		listViewShop.setDividerHeight(0);
		listViewShop.setSelector(R.color.transparent);
		adapter = new AdapterLifeShop(this, listShop, onClick, false);
		listViewShop.setAdapter(adapter);
		pListShop.setShowFooter();
	}

	/** 菜系选择(缓存的菜系List) */
	private void initMealType() {
		GridView grv = (GridView) findViewById(R.id.gridview_meal_type);
		String xml = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(
				CST_SharePreferName.FOOD_TYPE, "");
		// The cuisine list is parsed from the XML cached under FOOD_TYPE rather than fetched here.
		List<AreaBean> mealTypes = XmlParse.getXmlList(xml, AreaBean.class, "item");
		adapterMealType = new AdapterMealType(this, onClick, mealTypes);
		grv.setAdapter(adapterMealType);
	}

	private void startGetData() {
		// When offline, only a toast is shown and the current list is left as it is.
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			// A fresh load always starts from page 0.
			pageCount = 0;
			new DataThread().start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(ShopListActivity.this);
					break;
				// The list is replaced. A null result empties it, and an empty list shows a "no
				// merchants found" toast.
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					@SuppressWarnings("unchecked")
					List<LifeShopBean> tempList = (List<LifeShopBean>) msg.obj;
					listShop.clear();
					if (tempList != null) {
						listShop.addAll(tempList);
					}
					adapter.notifyDataSetChanged();
					if (listShop.size() == 0) {
						Validate.Toast(ShopListActivity.this, "没有找到相关的商户信息");
					}
					break;
				// A further page is appended. onMore only sends this when the page has items, so
				// moreList is not null here.
				case R.id.doUpdateSuccess:
					@SuppressWarnings("unchecked")
					List<LifeShopBean> moreList = (List<LifeShopBean>) msg.obj;
					listShop.addAll(moreList);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	/** 取第pageCount页的商家 */
	private List<LifeShopBean> getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The page number is read from pageCount at the moment the query is built.
		map.put(CST_ListViewName.LIFE_SHOP_PAGE, pageCount + "");
		map.put(CST.AREA_TOKEN, token);
		map.put(CST_ListViewName.LIFE_SHOP_ORDERBY, orderby);
		map.put(CST_ListViewName.LIFE_SHOP_ALLY, union);
		map.put(CST_ListViewName.LIFE_SHOP_KEYWORD, word);
		map.put(CST_ListViewName.SHOP_ITEM_BUSCIRCLE, buscircle);
		map.put(CST_ListViewName.SHOP_ITEM_MEAL_ID, property);
		map.put(CST_ListViewName.SHOP_ITEM_SERVICEID, service);
		map.put(CST_ListViewName.SHOP_ITEM_ENV, environ);
		// The filter map is turned into a query string by Methods.mapToString and appended to the
		// list URL. The parsed result can be null.
		String xml = NetworkManager.getXML(CST_url.LIFE_SHOP_INFO + Methods.mapToString(map), null);
		return XmlParse.getXmlList(xml, LifeShopBean.class, "item");
	}

	class DataThread extends Thread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			// Unlike onRefresh, a null result is still sent, and the handler treats it as an empty
			// list.
			List<LifeShopBean> tempList = getDataFromNet();
			Message msg = new Message();
			msg.what = R.id.doSuccess;
			msg.obj = tempList;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Refresh restarts at page 0. On a null result nothing is sent, so the visible
				// list stays. RefreshComplete is called in both cases to end the pull state.
				pageCount = 0;
				List<LifeShopBean> tempList = getDataFromNet();
				pListShop.RefreshComplete();
				if (tempList != null) {
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					msg.obj = tempList;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before fetching and rolled back on a null or empty page, so
				// the next onMore retries the same page. E.g. at page 2, an empty page 3 leaves
				// pageCount at 2.
				pageCount++;
				List<LifeShopBean> tempList = getDataFromNet();
				if (tempList == null || tempList.size() == 0) {
					pageCount--;
				} else {
					Message msg = new Message();
					msg.what = R.id.doUpdateSuccess;
					msg.obj = tempList;
					handler.sendMessage(msg);
				}
				// Called whether or not data arrived, so the footer always leaves its loading
				// state.
				pListShop.notifyDidMore();
			}
		}).start();
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_top_left:
				mMenu.toggle();
				break;
			case R.id.menu_top_right_button:
				Intent intent = new Intent(ShopListActivity.this, ShopSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_adapter_loc:
				// Stores the tapped cuisine id from the view tag, redraws the grid so
				// AdapterMealType highlights it, and reloads from page 0 with the new filter.
				property = v.getTag(R.id.city_id_tag) + "";
				adapterMealType.notifyDataSetChanged();
				startGetData();
				break;
			case R.id.lt_shop_item:
				String title = v.getTag(R.id.new_item_title_tag) + "";
				String shopID = v.getTag(R.id.shop_id_tag) + "";
				// The tapped bean is handed over through the static AdapterLifeShop.lifeShopBean
				// before the merchant page for that id is opened.
				AdapterLifeShop.lifeShopBean = (LifeShopBean) v.getTag(R.id.new_item_obj);
				NetworkManager.openShopWebView(ShopListActivity.this, CST_url.LIFE_SHOP_CONTENT + shopID, title, shopID);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only when the page is a tab. It closes an open menu, or otherwise
		// shows the exit dialog from Methods.backdailog.
		if (mMenu != null && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mMenu.isOpen()) {
				mMenu.toggle();
			} else {
				Methods.backdailog(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
