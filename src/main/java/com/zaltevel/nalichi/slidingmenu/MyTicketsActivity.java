/*
 * Lists the user's vouchers under two tabs, unused and expired, shown by a MyTicketsFragment in
 * R.id.lt_content. defultFragment adds the unused list on first start and keeps the
 * system-restored fragment after recreation. Each tab click recolours both tab labels, swaps their
 * underlines and replaces the content with a new fragment built with 1 for unused or 2 for
 * expired. The top-right edit button flips isDelete and passes the new value to whichever fragment
 * mFragment holds.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.TopBar;

/**
 * @ClassName MyTicketsActivity
 * @Description: 代金券列表页面(包括 逻辑处理)
 */
public class MyTicketsActivity extends FragmentActivity implements
		View.OnClickListener {

	/** 未使用 */
	private TextView tv_no_use;
	/** 已过期 */
	private TextView tv_failure;
	/** 当前显示的 Fragment */
	private MyTicketsFragment mFragment;

	private RelativeLayout rt_failure;
	private RelativeLayout rt_no_use;

	private LinearLayout lt_content;
	private LinearLayout lt_edit;

	/** 管理器 */
	private FragmentManager fragmentManager;
	/** 事务 */
	private FragmentTransaction transaction;

	/** 编辑的动作 */
	private boolean isDelete = false;

	private View view_no_use;
	private View view_failure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tickets);
		initActivity();
	}

	/**
	 * 
	 * @Description: 初始化Activity
	 */
	private void initActivity() {
		TopBar.setTitle(this, getResources().getString(R.string.my_tickets));
		TopBar.back(this);
		findView();
		defultFragment();
	}

	private void findView() {
		rt_failure = (RelativeLayout) findViewById(R.id.rt_failure);
		rt_no_use = (RelativeLayout) findViewById(R.id.rt_no_use);

		tv_failure = (TextView) findViewById(R.id.tv_failure);
		tv_no_use = (TextView) findViewById(R.id.tv_no_use);

		view_failure = findViewById(R.id.view_failure);
		view_no_use = findViewById(R.id.view_no_use);

		lt_content = (LinearLayout) findViewById(R.id.lt_content);

		lt_edit = (LinearLayout) findViewById(R.id.menu_top_right_button_edit);
		// The shared top-bar edit button is made visible for this screen and handled by onClick.
		lt_edit.setVisibility(View.VISIBLE);

		lt_edit.setOnClickListener(this);

		rt_failure.setOnClickListener(this);
		rt_no_use.setOnClickListener(this);
	}

	private void defultFragment() {
		// 获取Fragment的管理器
		fragmentManager = getSupportFragmentManager();
		// 重建时留下系统恢复的 Fragment，不再添加
		mFragment = (MyTicketsFragment) fragmentManager.findFragmentById(R.id.lt_content);
		if (mFragment != null) {
			// Returning early still leaves the restored fragment in mFragment, so the edit button
			// reaches the visible list.
			return;
		}
		// 开启事务
		transaction = fragmentManager.beginTransaction();
		// 1 is the same argument the unused tab passes, so first start matches a click on that
		// tab.
		mFragment = new MyTicketsFragment(1);
		transaction.add(R.id.lt_content, mFragment, "no_use");
		transaction.commit();
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rt_no_use:
			tv_no_use
					.setTextColor(getResources().getColor(R.color.tv_orange));
			view_no_use.setVisibility(View.VISIBLE);
			tv_failure.setTextColor(getResources().getColor(
					R.color.color_gray_50));
			// INVISIBLE rather than GONE keeps the underline's space, so the tab row does not
			// shift.
			view_failure.setVisibility(View.INVISIBLE);
			transaction = fragmentManager.beginTransaction();
			// A fresh fragment is created on every click, even if the same tab is already shown,
			// so the content is rebuilt each time.
			mFragment = new MyTicketsFragment(1);
			transaction.replace(R.id.lt_content, mFragment, "no_use");
			transaction.commit();
			break;

		case R.id.rt_failure:
			tv_failure.setTextColor(getResources().getColor(R.color.tv_orange));
			view_failure.setVisibility(View.VISIBLE);
			tv_no_use.setTextColor(getResources().getColor(R.color.color_gray_50));
			view_no_use.setVisibility(View.INVISIBLE);
			transaction = fragmentManager.beginTransaction();
			mFragment = new MyTicketsFragment(2);
			transaction.replace(R.id.lt_content, mFragment, "failure");
			transaction.commit();
			break;

		case R.id.menu_top_right_button_edit:
			// Equivalent to negating isDelete: false becomes true and true becomes false.
			isDelete = (false == isDelete) ? true : false;
			// mFragment holds the fragment last added or restored, so the flag goes to the list on
			// screen.
			mFragment.delete(isDelete);
			break;

		default:
			break;
		}

	}

}
