/*
 * Shop search screen with three ways to reach ShopListActivity: a typed keyword, a tap on a saved
 * history entry, or a tap on a business-circle cell in a grid. Keyword history is kept in shared
 * preferences as one comma-joined string, newest first. initSearch shows it as tappable labels,
 * and both submit paths add the new keyword to the front and save it before leaving. The
 * business-circle grid is built from cached XML stored under a key that joins CBD with the
 * location token read in initActivity. Every launch in this class uses FLAG_ACTIVITY_CLEAR_TOP and
 * then finishes this screen.
 */
package com.zaltevel.nalichi.consumable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterSearchGrv;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.view.AutoLineFeedLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家查找页面
 */
public class ShopSearchActivity extends Activity {
	private static final String TAG = "ShopSearchActivity";
	/**
	 * Location token read from preferences; it is used as the suffix of the business-circle cache
	 * key.
	 */
	private String token;
	private TextView tvHistory;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businesses_search);
		initActivity();
	}
	
	/**
	 * The order of steps matters: token must be set before initBusinessGrv, which builds its cache
	 * key from it. When no location is stored, the default "haikou" is used.
	 */
	private void initActivity() {
		// 区域id
		token = new SharePreferenceUtil(ShopSearchActivity.this).getPreferences(CST_SharePreferName.NAME_LOCATION)
		        .getString(CST_SharePreferName.LOC_TOKEN, "haikou");
		TopBar.back(this);
		TopBar.setTitle(this, getResources().getString(R.string.shop_search));
		initSearch();// 关键词查找
		initBusiness();// 商圈查找(商圈List)
		initBusinessGrv();
	}
	
	private ImageView imgCbdArrow;// 点击商圈收缩箭头
	private LinearLayout ltBusiness;// 商圈布局栏
	private LinearLayout ltCBDContent;// 商圈内容
	
	/** 商圈查找(商圈List) */
	private void initBusiness() {
		imgCbdArrow = (ImageView) findViewById(R.id.img_cbd_arrow);
		ltCBDContent = (LinearLayout) findViewById(R.id.lt_cbd_content);
		// 商圈
		ltBusiness = (LinearLayout) findViewById(R.id.lt_search_buscircle);
		// Toggles the business-circle panel. When it is GONE it becomes VISIBLE with the down
		// arrow; any other state, including INVISIBLE, collapses it to GONE with the forward
		// arrow.
		ltBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ltCBDContent.getVisibility() == View.GONE) {
					ltCBDContent.setVisibility(View.VISIBLE);
					imgCbdArrow.setImageResource(R.drawable.brower_down_forward);
				} else {
					ltCBDContent.setVisibility(View.GONE);
					imgCbdArrow.setImageResource(R.drawable.brower_forward);
				}
			}
		});
	}
	
	private AutoLineFeedLayout ltHistory;// 搜索的历史记录
	private EditText etSearch;// 当前关键词搜索框
	private ImageButton btnSearch;// 关键词搜索框跳转按钮
	/**
	 * Kept in memory as the same comma-joined string that is stored, so each new keyword is added
	 * to its front and the whole string is saved again.
	 */
	private String history;// 搜索的历史记录
	
	/** 关键词查找 */
	@SuppressLint("ResourceAsColor")
    private void initSearch() {
		ltHistory = (AutoLineFeedLayout) findViewById(R.id.lt_history_content);
		history = new SharePreferenceUtil(ShopSearchActivity.this).getPreferences(CST_SharePreferName.HISTORY)
		        .getString(CST_SharePreferName.SEARCH_HISTORY, "");
		// String.split drops trailing empty strings, so a stored "tea,pizza," gives
		// ["tea","pizza"]. The labels appear newest first.
		String[] histories = history.split(",");
		for (int i = 0; i < histories.length; i++) {
			TextView tv = new TextView(ShopSearchActivity.this);
			tv.setText(histories[i]);
			tv.setTextColor(R.color.light_text);
			tv.setPadding(24, 4, 24, 4);
			tv.setTextSize(17);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));// 将布局高设为40px
			tv.setOnClickListener(onClickHistory);
			// The keyword is kept as a tag on the label so onClickHistory can read it back without
			// parsing the text.
			tv.setTag(R.id.new_item_title_tag, histories[i]);
			ltHistory.addView(tv);
		}
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (ImageButton) findViewById(R.id.search_button);
		// Only the ACTION_DOWN of ENTER or DPAD_DOWN is handled. Returning true consumes those
		// keys even when the box is empty, while every other key returns false and types normally.
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER) {
						b = true;
						String strSearch = etSearch.getText().toString();
						if ("".equals(strSearch)) {
							Validate.Toast(ShopSearchActivity.this,
							        getResources().getString(R.string.edittext_hint_keyword));
						} else {
							// Duplicates are not removed: searching "tea" twice stores "tea,tea,"
							// followed by the older entries.
							history = strSearch + "," + history;
							new SharePreferenceUtil(ShopSearchActivity.this).setPreferences(CST_SharePreferName.HISTORY,
							        CST_SharePreferName.SEARCH_HISTORY, history);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// Hides the soft keyboard using the window token of whichever view
							// currently has focus.
							imm.hideSoftInputFromWindow(ShopSearchActivity.this.getCurrentFocus()
							        .getApplicationWindowToken(), 0);
							Intent intent = new Intent();
							intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
							// With CLEAR_TOP, an existing ShopListActivity in the task is brought
							// forward and the activities above it are cleared. finish then also
							// removes this screen, so Back does not return to the search page.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(CST.KEY_WORD, strSearch);
							startActivity(intent);
							finish();
						}
					}
				}
				return b;
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button repeats the keyboard path: the same empty check, the same history
				// update, and the same launch with KEY_WORD.
				String strSearch = etSearch.getText().toString();
				if ("".equals(strSearch)) {
					Validate.Toast(ShopSearchActivity.this, getResources().getString(R.string.edittext_hint_keyword));
				} else {
					history = strSearch + "," + history;
					new SharePreferenceUtil(ShopSearchActivity.this).setPreferences(CST_SharePreferName.HISTORY,
					        CST_SharePreferName.SEARCH_HISTORY, history);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopSearchActivity.this.getCurrentFocus().getApplicationWindowToken(),
					        0);
					Intent intent = new Intent();
					intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(CST.KEY_WORD, strSearch);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	/** 将搜索的历史记录插入到数组列表中 */
	private List<String> getListHistory() {
		List<String> listHistory = Methods.readTelNum(history);
		return listHistory;
	}
	
	/** 商圈查找(商圈List) */
	private void initBusinessGrv() {
		GridView grv = (GridView) findViewById(R.id.gridview_business);
		// The key is CBD followed by the token, for example CBD + "haikou" when no location is
		// stored. When nothing is cached under that key, the XML string is empty.
		String xml = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(
		        CST_SharePreferName.CBD + token, "");
		// Each "item" element in the cached XML becomes one AreaBean and one grid cell.
		List<AreaBean> mealTypes = XmlParse.getXmlList(xml, AreaBean.class, "item");
		// The adapter receives cbdClick, so taps on grid cells are sent to the listener that opens
		// the shop list filtered by business circle.
		AdapterSearchGrv adaMeal = new AdapterSearchGrv(this, cbdClick, mealTypes);
		grv.setAdapter(adaMeal);
	}
	
	/** 服务项目(商家服务类型List) */
	private void initServiceGrv() {
	}
	
	/** 消费需求(商家环境List) */
	private void initEnvGrv() {
		GridView grv = (GridView) findViewById(R.id.gridview_require);
		String xml = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(
		        CST_SharePreferName.SEARCH_ENV, "");
		List<AreaBean> mealTypes = XmlParse.getXmlList(xml, AreaBean.class, "item");
		AdapterSearchGrv adaMeal = new AdapterSearchGrv(this, envClick, mealTypes);
		grv.setAdapter(adaMeal);
	}
	
	/** 点击历史记录跳转 */
	View.OnClickListener onClickHistory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Appending "" turns the Object tag into a String; a view with no tag would send the
			// text "null".
			intent.putExtra(CST.KEY_WORD, v.getTag(R.id.new_item_title_tag) + "");
			startActivity(intent);
			finish();
		}
	};
	
	/** 进一步实现Grid中跳转监听 */
	View.OnClickListener serviceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.btn_adapter_loc: {
					String service = v.getTag(R.id.city_id_tag) + "";
					intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(CST_ListViewName.SHOP_ITEM_SERVICEID, service);
					startActivity(intent);
					finish();
					break;
				}
				case R.id.tv_adapter_title_item: {
					String word = v.getTag(R.id.new_item_title_tag) + "";
					intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(CST.KEY_WORD, word);
					startActivity(intent);
					finish();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/** 进一步实现Grid中跳转监听 */
	View.OnClickListener envClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_adapter_loc: {
					String env = v.getTag(R.id.city_id_tag) + "";
					Intent intent = new Intent();
					intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(CST_ListViewName.SHOP_ITEM_ENV, env);
					startActivity(intent);
					finish();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/** 进一步实现Grid中跳转监听 */
	View.OnClickListener cbdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views whose id is btn_adapter_loc trigger navigation; clicks on any other view
			// in a cell are ignored.
			switch (v.getId()) {
				case R.id.btn_adapter_loc: {
					// The cell's city_id_tag value is sent as the business-circle filter
					// SHOP_ITEM_BUSCIRCLE rather than as a keyword.
					String buscircle = v.getTag(R.id.city_id_tag) + "";
					Intent intent = new Intent();
					intent.setClass(ShopSearchActivity.this, ShopListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(CST_ListViewName.SHOP_ITEM_BUSCIRCLE, buscircle);
					startActivity(intent);
					finish();
					break;
				}
				default:
					break;
			}
		}
	};
	
	private AutoCompleteTextView autoCompleteTextView; // 自动匹配输入框
	
	/** 输入匹配，自动匹配 */
	@SuppressWarnings("unused")
    private void initAutoComplete(String field, AutoCompleteTextView autoCompleteTextView) {
		// 获取输入框值
		SharePreferenceUtil share = new SharePreferenceUtil(ShopSearchActivity.this);
		String recordHistory = share.getPreferences(CST_SharePreferName.HISTORY).getString(
		        CST_SharePreferName.SEARCH_HISTORY, "");// 获取本地保存的SharedPreferences
		// 使用逗号分割开SharedPreferences存储的数据
		String[] histories = recordHistory.split(",");
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();// 存放文字
		for (int i = 0; i < histories.length; i++) {
			HashMap<String, String> mapItem = new HashMap<String, String>();// 每项键值对,键相同
			mapItem.put(CST_ListViewName.LIFE_SHOP_KEYWORD, histories[i]);
			listItem.add(mapItem);
		}
		ArrayAdapter<String> appAdapter = new ArrayAdapter<String>(ShopSearchActivity.this,
		        android.R.layout.simple_dropdown_item_1line, histories);
		SimpleAdapter myAdapter = new SimpleAdapter(ShopSearchActivity.this, listItem, R.layout.adapter_selector_item,
		        new String[] { CST_ListViewName.LIFE_SHOP_KEYWORD }, new int[] { R.id.tv_adapter_selector_item });// 使用自定义视图
		// 只取前五十个，防止满屏
		if (histories.length > 50) {
			String[] nHistories = new String[50];
			System.arraycopy(histories, 0, nHistories, 0, 50);
			appAdapter = new ArrayAdapter<String>(ShopSearchActivity.this, android.R.layout.simple_dropdown_item_1line,
			        nHistories);
			myAdapter = new SimpleAdapter(ShopSearchActivity.this, listItem.subList(0, 50), R.layout.adapter_selector_item,
			        new String[] { CST_ListViewName.LIFE_SHOP_KEYWORD }, new int[] { R.id.tv_adapter_selector_item });// 使用自定义视图
		}
		autoCompleteTextView.setAdapter(myAdapter);
		autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}
}
