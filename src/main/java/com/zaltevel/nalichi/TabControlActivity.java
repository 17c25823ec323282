/*
 * Hosts the main screen: a TabHost with three embedded activities picked by bottom buttons, plus a
 * sliding side menu that opens account pages. onCreate registers a login receiver, builds the
 * tabs, routes every button to onClick, and starts a background thread that refreshes cached area,
 * menu and ad XML and then checks for a newer APK. That thread reports back through a Handler
 * created on the UI thread, which shows the update dialog. The selected tab index is kept in the
 * application object and in the saved-state bundle, so onResume and recreation reselect the same
 * tab. onResume also reloads the login state and the menu header from the user preferences.
 */
package com.zaltevel.nalichi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.OnTabActivityResultListener;
import com.zaltevel.nalichi.consumable.ShopListActivity;
import com.zaltevel.nalichi.ec.GoodTypeActivity;
import com.zaltevel.nalichi.index.MainIndexActivity;
import com.zaltevel.nalichi.jpush.ExampleApplication;
import com.zaltevel.nalichi.model.APKVersion;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.AdPicBean;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.model.Substation;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.setting.AboutUsActivity;
import com.zaltevel.nalichi.setting.SystemActivity;
import com.zaltevel.nalichi.slidingmenu.CreateScanActivity;
import com.zaltevel.nalichi.slidingmenu.EditPersonMaterialActivity;
import com.zaltevel.nalichi.slidingmenu.InformationActivity;
import com.zaltevel.nalichi.slidingmenu.MyOrder;
import com.zaltevel.nalichi.slidingmenu.MySupplyActivity;
import com.zaltevel.nalichi.slidingmenu.MyTicketsActivity;
import com.zaltevel.nalichi.slidingmenu.NalichiCardActivity;
import com.zaltevel.nalichi.user.CollectionActivity;
import com.zaltevel.nalichi.user.LoginActivity_new;
import com.zaltevel.nalichi.utils.AnimCommon;
import com.zaltevel.nalichi.utils.DateUtil;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Log;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.view.CircleImageView;
import com.zaltevel.nalichi.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main tab container with bottom tab buttons and the sliding user menu.
 */
@SuppressLint("ResourceAsColor")
public class TabControlActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Release info from the last version check; it is written on the update thread and read by the
	 * handler when doUpdateSuccess arrives.
	 */
	private APKVersion version;
	ExampleApplication app;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	ImageView ivNews, ivYellow, ivScan, ivTraffic, ivBroke;
	public static int NewsColumnID = 0;
	/**
	 * Public and static, so other classes can read and set it; choosing the yellow tab always
	 * clears it.
	 */
	public static boolean isSendNewsCID = false;
	/**
	 * Last known ad picture URL; updateMenu first loads the cached value, so the old URL remains
	 * when the ad request yields nothing.
	 */
	public static String adPicUrl = "";
	private Handler handler;
	private AdPicBean ad;
	private String strVersion;
	private boolean isNightStyle;
	/**
	 * Index of the selected tab: 0 news, 1 yellow, 2 life. It matches the order the tabs are added
	 * in onCreate and the cases in initPressedButton.
	 */
	int oldIndex = 0;
	/**
	 * Filled by GetupdateThread from Methods.getApkUrl, together with updateInfo, and read by the
	 * handler for doSuccess.
	 */
	private String url;
	private String updateInfo;
	private UpdateDataThread updateTask;

	/** sliding menu */
	private SlidingMenu mMenu;
	private TextView tv_card, tv_order, tv_favourite, tv_tickets, tv_msg,
			tv_about, tv_setting, tv_login, tv_content;
	private ImageView img_card, img_order, img_favourite, img_tickets,
			img_msg, img_about, img_setting;
	SharedPreferences sp_user;
	/**
	 * Re-read from the user preferences in each onResume; every menu entry that needs an account
	 * checks it before opening its page.
	 */
	private boolean isLogin = false;
	private LinearLayout ltShakeHint;
	private ImageView img_supply;
	private CircleImageView img_header;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private MyBroadcastReciver loginReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("TabControlActivity", "onCreate");
		StyleSelector.setStyle(this, R.layout.activity_tab_control);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CST.BROADCAST_LOGIN);
		registerReceiver(loginReceiver = new MyBroadcastReciver(), intentFilter);
		app = (ExampleApplication) getApplication();
		/** restore the selected tab after the activity was recreated **/
		if (savedInstanceState != null) {
			// The bundle value is pushed back into the application, because onResume reads
			// app.getIndex and would otherwise pick a different tab after recreation.
			oldIndex = savedInstanceState.getInt("INDEX");
			app.setIndex(oldIndex);
			Log.e("TabControlActivity", "onCreate" + oldIndex);
		}
		NewsDatabase.getInstance(getApplicationContext());
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Sizes the image cache from the device's per-app memory class, given in megabytes.
		ImageLoader.getInstance().setLruCacheSize(manager.getMemoryClass());
		// The Handler must exist before the update thread starts, because that thread posts its
		// results to it.
		startHandler();
		updateTask = new UpdateDataThread();
		updateTask.running = true;
		updateTask.start();
		SharedPreferences sp = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_SETTING);
		sp_user = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO);
		// false means day style, true means night style
		isNightStyle = sp.getBoolean(CST_SharePreferName.NIGHT_STYLE, false);

		Methods.tabControlActivity = this;

		ivNews = (ImageView) findViewById(R.id.iv_newsBottom_tab);
		ivYellow = (ImageView) findViewById(R.id.iv_yellowBottom_tab);
		ivScan = (ImageView) findViewById(R.id.iv_scanBottom_tab);

		ivTraffic = (ImageView) findViewById(R.id.iv_busBottom_tab);
		ivBroke = (ImageView) findViewById(R.id.iv_brokeBottom_tab);

		// Marks the bottom button for the restored index before the tabs are built; only the image
		// or the background changes here.
		initPressedButton(oldIndex, isNightStyle);

		tabHost = getTabHost();
		// Tabs are added in a fixed order, and their positions 0, 1 and 2 are the values stored in
		// oldIndex, so reordering them changes which tab a saved index restores.
		tabHost.clearAllTabs();
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);

		tabHost.addTab(tabHost
				.newTabSpec("news")
				.setIndicator("News")
				.setContent(
						new Intent(this, MainIndexActivity.class)
								.putExtra(CST.M_MENU, mMenu)));
		tabHost.addTab(tabHost
				.newTabSpec("yellow")
				.setIndicator("Yellow")
				.setContent(
						new Intent(this, ShopListActivity.class)
								.putExtra(CST.M_MENU, mMenu)
								.putExtra(CST_ListViewName.LIFE_SHOP_ORDERBY,
										"0")
								.putExtra(CST_ListViewName.LIFE_SHOP_UNION, "0")
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// Tag "life" is the third tab, index 2, and it is selected by the scan button.
		tabHost.addTab(tabHost
				.newTabSpec("life")
				.setIndicator("Yellow")
				.setContent(
						new Intent(this, GoodTypeActivity.class).putExtra(
								CST.M_MENU, mMenu)));

		tabHost.setCurrentTab(oldIndex);
		ltShakeHint = (LinearLayout) findViewById(R.id.lt_shake_hint);
		ltShakeHint.setVisibility(View.GONE);
		// Shake is turned off on every launch, and its hint stays hidden.
		new SharePreferenceUtil(this).setPreferences(
				CST_SharePreferName.NAME_SETTING,
				CST_SharePreferName.ALLOW_SHAKE, false);

		RelativeLayout rl_five = (RelativeLayout) findViewById(R.id.rl_five);
		RelativeLayout rl_four = (RelativeLayout) findViewById(R.id.rl_four);
		RelativeLayout rl_three = (RelativeLayout) findViewById(R.id.rl_three);
		RelativeLayout rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		RelativeLayout rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		RelativeLayout rl_my_tickets = (RelativeLayout) findViewById(R.id.rl_my_tickets);
		RelativeLayout rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		img_card = (ImageView) findViewById(R.id.img_card);
		img_order = (ImageView) findViewById(R.id.img_order);
		img_favourite = (ImageView) findViewById(R.id.img_favourite);
		img_tickets = (ImageView) findViewById(R.id.img_tickets);
		img_msg = (ImageView) findViewById(R.id.img_msg);
		img_about = (ImageView) findViewById(R.id.img_about);
		img_setting = (ImageView) findViewById(R.id.img_setting);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_favourite = (TextView) findViewById(R.id.tv_favourite);
		tv_tickets = (TextView) findViewById(R.id.tv_tickets);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_content = (TextView) findViewById(R.id.tv_content);
		img_header = (CircleImageView) findViewById(R.id.one);
		img_supply = (ImageView) findViewById(R.id.img_supply);

		// All of these clicks go to onClick, which switches on the view id.
		ltShakeHint.setOnClickListener(this);
		ivNews.setOnClickListener(this);
		ivYellow.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		ivTraffic.setOnClickListener(this);
		ivBroke.setOnClickListener(this);
		rl_five.setOnClickListener(this);
		rl_four.setOnClickListener(this);
		rl_three.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_one.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		img_header.setOnClickListener(this);
		rl_my_tickets.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		img_supply.setOnClickListener(this);
	}

	/**
	 * Bottom buttons reset all tab images, highlight the chosen one and record its index in both
	 * oldIndex and the application. Menu rows call resetMenuUI, mark themselves in red and then
	 * open a page. When isLogin is false and the page needs an account, the login dialog is shown
	 * instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newsBottom_tab:
			resetButton();
			if (isNightStyle) {
				ivNews.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivNews.setImageResource(R.drawable.tab_btn_home_new_sel);
			}
			tabHost.setCurrentTabByTag("news");
			oldIndex = 0;
			app.setIndex(oldIndex);
			break;
		case R.id.iv_yellowBottom_tab:
			isSendNewsCID = false;
			resetButton();
			if (isNightStyle) {
				ivYellow.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivYellow.setImageResource(R.drawable.tab_btn_shop_new_sel);
			}
			tabHost.setCurrentTabByTag("yellow");
			oldIndex = 1;
			app.setIndex(oldIndex);
			break;
		case R.id.iv_scanBottom_tab:
			resetButton();
			if (isNightStyle) {
				ivScan.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivScan.setImageResource(R.drawable.tab_btn_youpin_new_sel);
			}
			tabHost.setCurrentTabByTag("life");
			oldIndex = 2;
			app.setIndex(oldIndex);
			break;
		// The fourth bottom button opens or closes the sliding menu without changing the tab or
		// the stored index.
		case R.id.iv_busBottom_tab:
			resetButton();
			mMenu.toggle();
			ivTraffic.setImageResource(R.drawable.tab_btn_nav_my_sel);
			break;
		case R.id.lt_shake_hint:
			ltShakeHint.setVisibility(View.GONE);
			break;
		case R.id.one:
			if (isLogin) {
				Methods.startActivity(this, EditPersonMaterialActivity.class, false);
			} else {
				Methods.loginDailog(this);
			}
			break;
		case R.id.tv_login:
			if (!isLogin) {
				Methods.startActivity(this, LoginActivity_new.class, false);
			}
			break;
		case R.id.rl_one:
			resetMenuUI();
			img_card.setImageResource(R.drawable.icon_card_mix_sel);
			tv_card.setTextColor(Color.parseColor("#da312c"));
			if (isLogin) {
				String card_no = sp_user.getString(CST_SharePreferName.CARD_NO, "");
				// A stored card number that is empty or the literal text "null" counts as no card.
				// For example, "null" opens NalichiCardActivity, while any other value is passed
				// as card_num to CreateScanActivity.
				if (Validate.isEmpty(card_no) || card_no.equals("null")) {
					Methods.startActivity(this, NalichiCardActivity.class, false);
				} else {
					Intent intent = new Intent(this, CreateScanActivity.class);
					intent.putExtra("card_num", card_no);
					startActivity(intent);
				}
			} else {
				Methods.loginDailog(this);
			}
			break;
		case R.id.rl_my_order:
			resetMenuUI();
			img_order.setImageResource(R.drawable.icon_order_mix_sel);
			tv_order.setTextColor(Color.parseColor("#da312c"));
			if (isLogin) {
				Methods.startActivity(this, MyOrder.class, false);
			} else {
				Methods.loginDailog(this);
			}
			break;
		case R.id.rl_two:
			resetMenuUI();
			img_favourite.setImageResource(R.drawable.icon_favourite_mix_sel);
			tv_favourite.setTextColor(Color.parseColor("#da312c"));
			if (isLogin) {
				Methods.startActivity(this, CollectionActivity.class, false);
			} else {
				Methods.loginDailog(this);
			}
			break;
		case R.id.rl_my_tickets:
			resetMenuUI();
			img_tickets.setImageResource(R.drawable.icon_quanbao_sel);
			tv_tickets.setTextColor(Color.parseColor("#da312c"));
			if (isLogin) {
				Methods.startActivity(this, MyTicketsActivity.class, false);
			} else {
				Methods.loginDailog(this);
			}
			break;
		// Messages, about and settings open without any login check.
		case R.id.rl_three:
			resetMenuUI();
			img_msg.setImageResource(R.drawable.icon_remind_mix_sel);
			tv_msg.setTextColor(Color.parseColor("#da312c"));
			Methods.startActivity(this, InformationActivity.class, false);
			break;
		case R.id.rl_four:
			resetMenuUI();
			img_about.setImageResource(R.drawable.icon_aboutus_mix_sel);
			tv_about.setTextColor(Color.parseColor("#da312c"));
			Methods.startActivity(this, AboutUsActivity.class, false);
			break;
		case R.id.rl_five:
			resetMenuUI();
			img_setting.setImageResource(R.drawable.icon_set_mix_sel);
			tv_setting.setTextColor(Color.parseColor("#da312c"));
			Methods.startActivity(this, SystemActivity.class, false);
			break;
		case R.id.img_supply:
			if (isLogin) {
				// Only the exact value "1" opens the supply page; the default "0", or any other
				// value, shows a fixed toast.
				String com = sp_user.getString(CST_SharePreferName.HAS_SHOP, "0");
				if (com.equals("1")) {
					Methods.startActivity(this, MySupplyActivity.class, false);
				} else {
					Validate.Toast(this,
							"\u60a8\u8fd8\u4e0d\u662f\u4f9b\u8d27\u5546\uff0c\u60f3\u6210\u4e3a\u793a\u4f8b\u4f9b\u8d27\u5546\u8bf7\u8054\u7cfb\uff1a0000-00000000\uff0c\u6211\u4eec\u7b49\u7740\u60a8\uff01");
				}
			} else {
				Methods.loginDailog(this);
			}
			break;
		}

	}

	/**
	 * Restores the unselected image of all four bottom buttons; it changes images only, not the
	 * backgrounds set in night style.
	 */
	private void resetButton() {
		ivTraffic.setImageResource(R.drawable.tab_btn_nav_my_nor);
		ivNews.setImageResource(R.drawable.tab_btn_home_new_nor);
		ivYellow.setImageResource(R.drawable.tab_btn_shop_new_nor);
		ivScan.setImageResource(R.drawable.tab_btn_youpin_new_nor);
	}

	/**
	 * Returns every menu icon to its plain image and every label to the dark text colour, so that
	 * only the row clicked next shows as selected.
	 */
	private void resetMenuUI() {
		img_card.setImageResource(R.drawable.icon_card_mix);
		img_order.setImageResource(R.drawable.icon_order_mix);
		img_favourite.setImageResource(R.drawable.icon_favourite_mix);
		img_tickets.setImageResource(R.drawable.icon_quanbao_nor);
		img_msg.setImageResource(R.drawable.icon_remind_mix);
		img_about.setImageResource(R.drawable.icon_aboutus_mix);
		img_setting.setImageResource(R.drawable.icon_set_mix);
		tv_card.setTextColor(getResources().getColor(R.color.dark_text));
		tv_about.setTextColor(getResources().getColor(R.color.dark_text));
		tv_favourite.setTextColor(getResources().getColor(R.color.dark_text));
		tv_msg.setTextColor(getResources().getColor(R.color.dark_text));
		tv_order.setTextColor(getResources().getColor(R.color.dark_text));
		tv_setting.setTextColor(getResources().getColor(R.color.dark_text));
		tv_tickets.setTextColor(getResources().getColor(R.color.dark_text));
	}

	protected void onResume() {
		super.onResume();
		// Reselects the tab stored in the application, since onClick, onCreate and
		// onSaveInstanceState all write the index there.
		oldIndex = app.getIndex();
		resetButton();
		initPressedButton(oldIndex, isNightStyle);
		tabHost.setCurrentTab(oldIndex);
		// Login state and profile text are read again on every resume, so changes made in pages
		// opened from the menu show on return.
		isLogin = sp_user.getBoolean(CST_SharePreferName.ISLOGIN, false);
		if (isLogin) {
			String nick_name = sp_user.getString(CST_SharePreferName.NICK_NAME, "");
			String avatar_url = sp_user.getString(CST_SharePreferName.avatar_url, "");
			String sign = sp_user.getString(CST_SharePreferName.SIGNATURE, "");
			tv_content.setText(sp_user.getString(CST_SharePreferName.SIGNATURE, ""));
			// A signature that is empty or the text "null" shows a fixed placeholder instead.
			if (Validate.isEmpty(sign) || sign.equals("null")) {
				tv_content.setText("您还没有个性签名！");
			} else {
				tv_content.setText(sign);
			}
			if (nick_name == null || nick_name.equals("")) {
				tv_login.setText("您还没有昵称");
			} else {
				tv_login.setText(nick_name);
			}
			// An empty avatar URL shows no_img. Otherwise DownImageLoadBitmapTask loads the image
			// into the header, with the headpor drawable passed to it as well.
			if (avatar_url.equals("")) {
				img_header.setImageResource(R.drawable.no_img);
			} else {
				new DownImageLoadBitmapTask(this, img_header, true, null, null, getResources().getDrawable(
						R.drawable.headpor), true, true).execute(avatar_url);

			}
		} else {
			tv_login.setText("未登录");
			tv_content.setText("");
			img_header.setImageResource(R.drawable.no_img);
		}
		MobclickAgent.onResume(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tab index under "INDEX", the key onCreate reads back.
		outState.putInt("INDEX", oldIndex);
		app.setIndex(oldIndex);
	}

	protected void onPause() {
		// A pending transition is applied only when both animation ids are non-zero, and it is
		// then cleared so that it runs once.
		if (AnimCommon.in != 0 && AnimCommon.out != 0) {
			super.overridePendingTransition(AnimCommon.in, AnimCommon.out);
			AnimCommon.clear();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onDestroy() {
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	private void startHandler() {
		// The Handler is created on the thread that calls onCreate, the UI thread, so its dialogs
		// run there even though the messages come from worker threads.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					Methods.checkVersionDialog(TabControlActivity.this, false, url, updateInfo);
					break;
				case R.id.doUpdateSuccess:
					// Reads the shared version field that autoCheckVersion set just before sending
					// this message.
					Methods.checkVersionDialog(TabControlActivity.this, false, version.getDownload_url(), version.getRemark());
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Highlights the bottom button for index 0, 1 or 2: night style sets the pressed background
	 * and day style the selected image. Any other index leaves all buttons as they are.
	 */
	private void initPressedButton(int index, boolean isNight) {
		switch (index) {
		case 0:
			if (isNight) {
				ivNews.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivNews.setImageResource(R.drawable.tab_btn_home_new_sel);
			}
			break;
		case 1:
			if (isNight) {
				ivYellow.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivYellow.setImageResource(R.drawable.tab_btn_shop_new_sel);
			}
			break;
		case 2:
			if (isNight) {
				ivScan.setBackgroundResource(R.drawable.bg_bottom_menu_pressed);
			} else {
				ivScan.setImageResource(R.drawable.tab_btn_youpin_new_sel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the login broadcast and switches the tab accordingly.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("sessionID check");
			String action = intent.getAction();
			// Only the login action is registered, so this check passes for each delivered
			// broadcast. An empty session ID selects the tab tagged "traffic"; any other ID
			// selects "user".
			if (action.equals(CST.BROADCAST_LOGIN)) {
				System.out.println("sessionID check on login");
				resetButton();
				ivTraffic.setImageResource(R.drawable.tab_btn_nav_my_sel);
				if ("".equals(Account.getSessionID(TabControlActivity.this))) {
					tabHost.setCurrentTabByTag("traffic");
				} else {
					tabHost.setCurrentTabByTag("user");
				}

			}
		}

	}

	/**
	 * Loads the substation list and caches area categories and CBD data per substation.
	 */
	private void updateArea() {
		// Starts empty, so if the offline asset cannot be read, an empty string is what gets
		// cached and parsed.
		String xml = "";
		// When online, the server list is used; when offline, it falls back to substation.xml in
		// the assets.
		if (NetworkManager.isOnLine(this)) {
			String url = "http://app.example/index/station";
			xml = NetworkManager.getXML(url, null);
		} else {
			try {
				xml = Methods.convert_InputStreamTOString(getAssets().open("substation.xml"), null);
			} catch (Exception e) {
			}
		}
		// A null result, as from a failed download, leaves the previously cached list in place.
		if (xml != null) {
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.LOC_TOKEN, xml);
		}
		List<Substation> listSub = XmlParse.getXmlList(xml, Substation.class, "item");
		if (listSub != null) {
			for (int i = 0; i < listSub.size(); i++) {
				// Area categories are fetched only for substations that have none in the local
				// database; once inserted, later runs skip the request.
				ArrayList<AreaBean> listCityCategory = NewsDatabase.getInstance().selectByArgsArea(listSub.get(i).getAreaid());
				if (listCityCategory == null) {
					String xmlCityCategory = NetworkManager.getXML(
							"http://app.example/common/get_area/id/" + listSub.get(i).getAreaid(), null);
					List<AreaBean> listCategory = XmlParse.getXmlList(xmlCityCategory, AreaBean.class, "item");
					NewsDatabase.getInstance().insertAreaCategory(listCategory);
				}
				// CBD data is fetched for every substation on each run and cached under CBD plus
				// the trimmed token; for example, token " 12 " gives the key CBD + "12".
				String xmlcbd = NetworkManager.getXML("http://app.example/home/common/get_data/type/" + 4 + "/token/"
						+ listSub.get(i).getToken(), null);
				if (xmlcbd != null) {
					new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.CBD
							+ listSub.get(i).getToken().trim(), xmlcbd);
				}
			}
		}
	}

	/**
	 * Runs on the update thread. Each downloaded XML overwrites its cache key only when it is not
	 * null, so a failed request keeps the last cached copy.
	 */
	private void updateMenu() {
		String xml = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(
				CST_SharePreferName.FOOD_TYPE, "");
		/** reload the food type menu when nothing is cached or the cache is due for an update */
		if ("".equals(xml) || DateUtil.isTimeToUpdate(this, 0, CST_SharePreferName.NAME_FOOD_OLD_TIME)) {
			// When offline, the bundled initMenu.xml is used; if it cannot be read, xml keeps the
			// cached value, which may be empty.
			if (NetworkManager.isOnLine(this)) {
				String urlMenu = "http://app.example/home/common/get_data/type/1";
				xml = NetworkManager.getXML(urlMenu, null);
			} else {
				try {
					xml = Methods.convert_InputStreamTOString(getAssets().open("initMenu.xml"), null);
				} catch (Exception e) {
				}
			}
		}
		// Service, environment and CBD lists are fetched on every run, with no cache or time
		// check.
		String xmlservice = NetworkManager.getXML("http://app.example/home/common/get_data/type/2", null);
		String xmlenv = NetworkManager.getXML("http://app.example/home/common/get_data/type/3", null);
		String xmlcbd = NetworkManager.getXML("http://app.example/home/common/get_data/type/4", null);
		if (xml != null) {
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.FOOD_TYPE, xml);
		}
		if (xmlservice != null) {
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.SEARCH_SERVICE,
					xmlservice);
		}
		if (xmlenv != null) {
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.SEARCH_ENV, xmlenv);
		}
		if (xmlcbd != null) {
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.CBD, xmlcbd);
		}
		adPicUrl = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(
				CST_SharePreferName.NAME_ADPIC_URL, "");
		String adxml = NetworkManager.getXML("http://app.example/common/ad_pic", null);
		ad = (AdPicBean) XmlParse.getXmlObject(adxml, AdPicBean.class);
		if (ad != null) {
			/**
			 * store the ad picture url
			 */
			adPicUrl = ad.getPic();
			// An empty picture URL skips both the caching and the download.
			if (!"".equals(adPicUrl)) {
				new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA, CST_SharePreferName.NAME_ADPIC_URL,
						adPicUrl);
				/** download the ad picture and remember its local path */
				try {
					// The local path of the downloaded file is stored; any exception leaves the
					// previous path in place.
					String saveUrl = Methods.downloadFile(this, adPicUrl, false, true);
					new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.CACHE_DATA,
							CST_SharePreferName.NAME_ADPIC_LOCAL_URL, saveUrl);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends the apkVersion string as "v" and type 1, joined by Methods.mapToString, to the release
	 * endpoint. A missing reply or an empty download URL returns silently; otherwise the handler
	 * shows the update dialog.
	 */
	private void autoCheckVersion() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("v", this.getResources().getString(R.string.apkVersion));
		map.put("type", "1");
		String str = Methods.mapToString(map);
		String xml = NetworkManager.getXML("https://app.example/about/release" + str, null);
		version = (APKVersion) XmlParse.getXmlObject(xml, APKVersion.class);
		if (version == null || version.getDownload_url() == null || "".equals(version.getDownload_url())) {
			return;
		}

		strVersion = version.getVersion();
		Message msg = new Message();
		msg.what = R.id.doUpdateSuccess;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		android.util.Log.e("Main", "onActivityResult");
		// Results arrive at this host activity. They are passed on to the tab's current activity
		// when it implements OnTabActivityResultListener, and super still handles them afterwards.
		Activity subActivity = this.getLocalActivityManager().getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the APK URL and update text through Methods.getApkUrl once, since running is cleared
	 * at the top of the loop. A non-empty URL sends doSuccess, an empty one sends doFail, and a
	 * null result sends nothing.
	 */
	class GetupdateThread extends Thread implements Runnable {
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				String[] apkInfo = Methods.getApkUrl(TabControlActivity.this);
				if (apkInfo != null) {
					url = apkInfo[0];
					updateInfo = apkInfo[1];

					if (!"".equals(url)) {
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = R.id.doFail;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/** Refreshes cached area, menu and ad data and checks for a new version in the background. */
	class UpdateDataThread extends Thread implements Runnable {
		/**
		 * Cleared at the top of the loop, so the body runs once per start unless something sets it
		 * to true again before the loop checks it.
		 */
		boolean running = true;

		public void run() {
			// Gives this worker thread its own Looper queue before the calls below run.
			Looper.prepare();
			while (running) {
				running = false;
				// Area, menu and version check run one after another on this thread, each blocking
				// on its network requests.
				updateArea();
				updateMenu();
				autoCheckVersion();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// back key toggles the sliding menu
		// Back only toggles the sliding menu and is not passed to super, so the default back
		// handling in super is skipped for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mMenu.toggle();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
