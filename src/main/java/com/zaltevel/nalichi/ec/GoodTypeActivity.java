/*
 * Shows an ad screen: a ListView of ad images whose header holds a ViewPager carousel of further
 * ads with a dot indicator. On each resume, unless the user has just come back with RESULT_OK from
 * a web page, DThread fetches two ad lists from the same endpoint, pos=1 for the carousel and
 * pos=2 for the list. It posts both JSON strings in one Bundle to mHandler, which hands them to
 * dealwithData. dealwithData rebuilds the list adapter and the indicator and restarts a Timer that
 * sends RECYCLE every 3 s, so the handler moves the pager on. Tapping an ad of type "1" opens
 * WebActivity_new with its link.
 */
package com.zaltevel.nalichi.ec;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zaltevel.nalichi.Adapter.CommonAdapter;
import com.zaltevel.nalichi.Adapter.ViewHolder;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity_new;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.GoodTypeBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.view.Indicator;
import com.zaltevel.nalichi.view.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GoodTypeActivity extends FragmentActivity implements android.view.View.OnClickListener{
	
	private final static String TAG = "GoodTypeActivity";
	private ListView mPullToRefreshListView;
	private String sid;
	private View headeView;
	private ViewPager mViewPager;
	private List<GoodTypeBean> list_bean,scroll_bean;
	private Indicator indicator;
	private SlidingMenu mMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_type);
		sid = Account.getSessionID(GoodTypeActivity.this);
		// Sliding menu taken from the intent; onKeyDown closes it on back when it is open.
		mMenu = (SlidingMenu) getIntent().getSerializableExtra(CST.M_MENU);
		initTitle();
		findView();
	}
	
	/**
	 * Cleared by onActivityResult so that the next onResume skips the reload; reset to true after
	 * every resume.
	 */
	private boolean is_refresh = true;
	@Override
	protected void onResume() {
		super.onResume();
		if (is_refresh) {
			sid = Account.getSessionID(GoodTypeActivity.this);
			startGetData(R.id.doGetting);
		}
		is_refresh = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel timer so that no RECYCLE messages reach the handler after destroy.
		timer.cancel();
	}
	
	private void initTitle() {
		TopBar.setTitle(this, "优品");
		TopBar.setBackground(this);
	}
	
	private void findView() {
		mPullToRefreshListView = (ListView) findViewById(R.id.lv);
		headeView = LayoutInflater.from(this).inflate(R.layout.listview_heade, null);
		mViewPager = (ViewPager)headeView.findViewById(R.id.vp);
		// The header is added here, before dealwithData sets the adapter, since older ListView
		// versions accept header views only before setAdapter.
		mPullToRefreshListView.addHeaderView(headeView);
	}
	
	private void startGetData(int what) {
		Validate.sendDialog(mHandler, new DThread(), what, this);
	}
	
	
	private void dealwithData(String json_scroll,String json_list) {//处理数据
		list_bean = JsonParse.getJsonList(json_list, GoodTypeBean.class,"data");
		scroll_bean = JsonParse.getJsonList(json_scroll, GoodTypeBean.class, "data");
		
		mPullToRefreshListView.setAdapter(new CommonAdapter<GoodTypeBean>(this, list_bean,R.layout.adapter_image) {
			@Override
			public void convert(ViewHolder holder, GoodTypeBean t) {
				// The tag holds the adapter position that onClick uses as an index into list_bean.
				holder.setImageByUrl(R.id.img, t.getImage_url()).setTag(R.id.img, holder.getmPosition()).onClicListener(R.id.img, GoodTypeActivity.this);
			}
		});
		
		// 指示器
		timer.cancel();
		// The previous timer was cancelled just above, so a reload never leaves two timers
		// running; a new timer starts only when carousel data was parsed.
		if (scroll_bean != null ) {
			// The old indicator is removed before a new one is added, so reloads do not stack
			// indicators in the header.
			if (indicator != null) {
				((FrameLayout) headeView.findViewById(R.id.fl)).removeView(indicator);
			}
			indicator = new Indicator(getApplicationContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM| Gravity.CENTER);
			indicator.setLayoutParams(lp);
			indicator.setPadding(10);
			indicator.setIndicatorColor(Color.YELLOW, Color.WHITE);
			indicator.setIndicatorCount(scroll_bean.size());
			indicator.setIndicatorSize(18);
			indicator.setIndicatorSpacing(10);
			indicator.moveIndicator(0);

			FrameLayout fl = (FrameLayout) headeView.findViewById(R.id.fl);
			fl.addView(indicator);

			VPAdapter vAdapter = new VPAdapter(getSupportFragmentManager(),scroll_bean);
			mViewPager.setAdapter(vAdapter);

			timer = new Timer();
			// First tick after 3 s, then every 3 s. The task runs on the timer's thread, so it
			// only posts RECYCLE, and the pager is moved in the handler.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = RECYCLE;
					mHandler.sendMessage(message);
				}
			}, 3000, 3000);
		}
	}
	
	/**
	 * Creates one ImageFragment per carousel ad up front; getItem returns them by position, and
	 * the count follows the ad list.
	 */
	class VPAdapter extends FragmentStatePagerAdapter {
		List<ImageFragment> fragments;
		List<GoodTypeBean> list ;
		public VPAdapter(FragmentManager fm,List<GoodTypeBean> l) {
			super(fm);
			list = l;
			fragments = new ArrayList<ImageFragment>();
			for (int i = 0; i < list.size(); i++) {
				ImageFragment fragment = new ImageFragment(list.get(i));
				fragments.add(fragment);
			}
			
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the sliding menu when it is open, otherwise calls Methods.backdailog.
		// Returning true stops the default back handling; other keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mMenu.isOpen()) {
				mMenu.toggle();
			} else {
				Methods.backdailog(this);
			}
			return true;
		}
		return false;
	};
	
	
	public static final int RECYCLE = 1;
	private Timer timer = new Timer();
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(GoodTypeActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				Bundle bundle = (Bundle) msg.obj;
				String json_scroll = bundle.getString("json_scroll");
				String json_list = bundle.getString("json_list");
				dealwithData(json_scroll, json_list);
				break;
				
			// Advances one page and wraps at the end: with 4 slides, position 3 goes to 0 and
			// position 1 goes to 2. The indicator moves to the same position.
			case RECYCLE: {
				int position = mViewPager.getCurrentItem();
				if (position >= scroll_bean.size() - 1) {
					position = 0;
				} else {
					position = position + 1;
				}
				mViewPager.setCurrentItem(position, true);
				indicator.moveIndicator(position);
				break;
			}
			}
		};
	};
	
	/**
	 * Runs the two GET requests one after the other on this thread and sends both results in one
	 * message, so dealwithData always receives a matching pair.
	 */
	class DThread extends Thread {
		@Override
		public void run() {
			super.run();
			Map<String, String> map_list = new HashMap<String, String>();
			Map<String, String> map_scroll = new HashMap<String, String>();
			
			map_scroll.put("pos", "1");
			map_scroll.put("sid", sid);
			map_list.put("pos", "2");
			map_list.put("sid", sid);
			
			String url_scroll = NetworkManager.getURL4Map("http://app.mall.example/mall/index/adv", map_scroll);
			String url_list = NetworkManager.getURL4Map("http://app.mall.example/mall/index/adv", map_list);
			
			String json_scroll = NetworkManager.getJSON(url_scroll,null);
			String json_list = NetworkManager.getJSON(url_list,null);
			
			Message message = Message.obtain();
			message.what = R.id.doSuccess;
			Bundle bundle = new Bundle();
			bundle.putString("json_scroll", json_scroll);
			bundle.putString("json_list", json_list);
			message.obj = bundle;
			mHandler.sendMessage(message);
			
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			int positon = (Integer)v.getTag();
			// Only ads of type "1" open a page; other types do nothing on a tap.
			if (list_bean.get(positon).getAd_type().equals("1")) { //广告类型为跳转到web页面
				String url = list_bean.get(positon).getLink_url();
				String isLove = list_bean.get(positon).getIs_collect();
				Intent intent = new Intent(this,WebActivity_new.class);
				intent.putExtra("url", url);
				intent.putExtra(CST.IS_SHARE, true);
				intent.putExtra(CST.IS_COLLECT, true);
				// An is_collect of "0" opens the page as not loved; any other value opens it as
				// loved.
				if (isLove.equals("0")) {
					intent.putExtra(CST.IS_LOVE, false);
				}else {
					intent.putExtra(CST.IS_LOVE, true);
				}
				
				intent.putExtra("id", list_bean.get(positon).getItem_id());
				intent.putExtra("title", list_bean.get(positon).getTitle());
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the web page sets is_refresh to false, so the onResume that follows skips
		// the reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			is_refresh = false;
		} 
	}
	
}
