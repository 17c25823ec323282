/*
 * Shows a venue's menu as a category list beside a dish list, with a specialty view and a name
 * search. One background thread loads the categories, then each category's dishes, stamping each
 * dish with its category id into one shared list, and reports through mHandler. On the UI thread,
 * doSuccess runs setData, which filters dishes by the chosen category or, at choose_position -1,
 * by the specialty flag; doFail shows the server's message. Category taps, the specialty label and
 * search text only refilter listDishListBeans in memory and make no new requests.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.CategroyAdapter;
import com.zaltevel.nalichi.Adapter.DishAdapter;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CategroyBean;
import com.zaltevel.nalichi.model.DishListBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDetailActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "MenuDetailActivity";
	private List<CategroyBean> listCategroyBeans;
	/**
	 * Dishes of every category, filled by GetDataThread and read by setData and the search; it
	 * starts empty, so a search before loading finds nothing.
	 */
	private List<DishListBean> listDishListBeans = new ArrayList<DishListBean>();
	private CategroyAdapter categroyAdapter;
	private String sid;
	private String corp_id;
	private ListView lv_type_list;// 类别列表
	private ListView lv_menu_list;// 菜单列表
	private TextView tv_specialty; //招牌菜
	private EditText edit_search; //菜品搜索
	/**
	 * Index into listCategroyBeans, or -1 for the specialty view; it is also passed to
	 * CategroyAdapter for highlighting.
	 */
	private int choose_position = -1; //初始化位置, -1是招牌菜
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_detail);
		initData();
		initTitle();
		findView();
		startGetData();
	}

	// 取数据
	private void initData() {
		// sid falls back to an empty string when no user is stored, and corp_id is null if the
		// starting intent did not carry CST.CORP_ID.
		SharePreferenceUtil sPreferenceUtil = new SharePreferenceUtil(this);
		sid = sPreferenceUtil.getPreferences(CST_SharePreferName.NAME_USERINFO)
				.getString(CST_SharePreferName.USERSID, "");
		Intent intent = getIntent();
		corp_id = intent.getStringExtra(CST.CORP_ID);
	}

	private void initTitle() {
		TopBar.setTitle(this, "菜单详情");
		TopBar.back(this);
	}
	
	private void findView() {
		lv_type_list = (ListView) findViewById(R.id.lv_type_list);
		lv_menu_list = (ListView) findViewById(R.id.lv_menu_list);
		tv_specialty = (TextView) findViewById(R.id.tv_specialty);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// The adapter starts without data; setData gives it the category list once loading
		// succeeds.
		categroyAdapter = new CategroyAdapter(MenuDetailActivity.this, choose_position);
		lv_type_list.setAdapter(categroyAdapter);
		//类别选择监听
		lv_type_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A category tap clears the specialty label's highlight and shows only
						// that category's dishes.
						choose_position = position;
						tv_specialty.setBackgroundColor(Color.WHITE);
						setData();
					}
				});
		tv_specialty.setOnClickListener(this);
		
		edit_search.addTextChangedListener(new SearchTextWatcher());
	}

	/**
	 * doGetting opens the progress dialog before the thread starts, so doSuccess or doFail can
	 * close it. When offline there is no dialog, only a toast.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(MenuDetailActivity.this)) {
			Message message = Message.obtain();
			message.what = R.id.doGetting;
			// mHandler is set in a field initializer, so it already exists when onCreate reaches
			// this point.
			mHandler.sendMessage(message);
			new GetDataThread(sid, corp_id).start();
		} else {
			Validate.Toast(this,
					getResources().getString(R.string.checkNetwork));
		}
	}

	// 获得菜单类别和菜单
	private class GetDataThread extends Thread implements Runnable {
		private String sid;
		private String corp_id;

		public GetDataThread(String sid, String corp_id) {
			this.sid = sid;
			this.corp_id = corp_id;
		}

		/**
		 * Requests one after another: first the category list, then one dish request per category,
		 * so 3 categories make 4 requests in total.
		 */
		@Override
		public void run() {
			super.run();
			Map<String, String> map_cetagroy = new HashMap<String, String>();
			map_cetagroy.put(CST.SID, sid);
			map_cetagroy.put(CST.CORP_ID, corp_id);
			String url_categroy = NetworkManager.getURL4Map(
					"http://app.menu-portal.example/cv/corp/menu_category", map_cetagroy);
			String json_categro = NetworkManager.getJSON(url_categroy, null);
			listCategroyBeans = JsonParse.getJsonList(json_categro,
					CategroyBean.class, "data");
			// Only a failed category list leads to doFail, carrying the raw reply for its message;
			// a category whose dish reply parses to null just adds no dishes, and doSuccess is
			// still sent.
			if (listCategroyBeans != null) {
				// 根据类别返回菜单
				for (int i = 0; i < listCategroyBeans.size(); i++) {
					Map<String, String> map_dish = new HashMap<String, String>();
					map_dish.put(CST.SID, sid);
					map_dish.put(CST.CORP_ID, corp_id);
					map_dish.put(CST.CATE_ID, listCategroyBeans.get(i).getId());
					String url_dish = NetworkManager.getURL4Map(
							"http://app.menu-portal.example/cv/corp/menu_list", map_dish);
					String json_dish = NetworkManager.getJSON(url_dish, null);
					List<DishListBean> l_dish = JsonParse.getJsonList(
							json_dish, DishListBean.class, "data");
					if (l_dish != null) {
						for (int j = 0; j < l_dish.size(); j++) {
							DishListBean bean = l_dish.get(j);
							// The dish is stamped with its category id so setData can filter by
							// plain string equality.
							bean.setCate_id(listCategroyBeans.get(i).getId());
							listDishListBeans.add(bean);
						}
					}
				}
				Message message = Message.obtain();
				message.what = R.id.doSuccess;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = R.id.doFail;
				message.obj = json_categro;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Updates the category adapter with the current choice, then builds a fresh DishAdapter over
	 * the filtered dishes; for example choose_position 2 keeps the dishes whose cate_id equals the
	 * third category's id.
	 */
	private void setData() {
		categroyAdapter.choose_position = choose_position;
		categroyAdapter.setList(listCategroyBeans);
		categroyAdapter.notifyDataSetChanged();

		List<DishListBean> l = new ArrayList<DishListBean>();
		//根据类别选择显示菜品列表
		if (choose_position != -1) {
			CategroyBean categroyBean = listCategroyBeans.get(choose_position);
			for (int i = 0; i < listDishListBeans.size(); i++) {
				DishListBean bean = listDishListBeans.get(i);
				if (bean.getCate_id().equals(categroyBean.getId())) {
					l.add(bean);
				}
			}
		//招牌菜有一个标识位，需要特殊显示
		} else {
			for (int i = 0; i < listDishListBeans.size(); i++) {
				DishListBean bean = listDishListBeans.get(i);
				// Specialty dishes are those whose flag is exactly "1", drawn from all categories.
				if (bean.getIs_specialty().equals("1")) {
					l.add(bean);
				}
			}
		}

		DishAdapter dishAdapter = new DishAdapter(MenuDetailActivity.this, l);
		lv_menu_list.setAdapter(dishAdapter);
		dishAdapter.notifyDataSetChanged();
	}

	/**
	 * Built on the UI thread as a field initializer, so messages from GetDataThread are handled on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(MenuDetailActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				setData();
				break;
			case R.id.doFail:
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				// On doFail the raw reply is passed to JsonParse.getMsg, and the message it
				// extracts is shown as a toast.
				String m = JsonParse.getMsg(json);
				Validate.Toast(MenuDetailActivity.this, m);
				break;
			}
		};
	};
	
	// 搜索部分
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Case-sensitive prefix match on the dish name across all categories, whatever is
		 * selected: "Bee" matches "Beef stew" but not "beef". Clearing the text runs setData again
		 * for the current choose_position.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String content = edit_search.getText().toString();
			int length = content.length();
			if (length != 0) {
				List<DishListBean> l = new ArrayList<DishListBean>();
				for (int i = 0; i < listDishListBeans.size(); i++) {
					DishListBean bean = listDishListBeans.get(i);
					if (bean.getName().startsWith(content)) {
						l.add(bean);
					}
				}
				//显示搜索的结果
				DishAdapter dishAdapter = new DishAdapter(
						MenuDetailActivity.this, l);
				lv_menu_list.setAdapter(dishAdapter);
				dishAdapter.notifyDataSetChanged();
			} else {
				//恢复原有的界面
				setData();
			}
		}
	}

	// 招牌菜选择改变
	@Override
	public void onClick(View v) {
		// Tapping the specialty label highlights it, sets choose_position to -1 and shows the
		// dishes whose specialty flag is "1".
		switch (v.getId()) {
		case R.id.tv_specialty:
			tv_specialty.setBackgroundResource(R.drawable.icon_left_nav_down);
			choose_position = -1;
			setData();
			break;
		}
	}
}
