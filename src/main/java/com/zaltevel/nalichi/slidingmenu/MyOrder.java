/*
 * Hosts the order screen with two tabs, food and seat, each backed by a fragment in the
 * R.id.linear container and marked by a red underline. findView picks the first tab from the
 * "type" intent extra, or from the fragment the system restored, and commits an add only when
 * nothing was restored. Tab clicks reset both underlines through repeat, colour the chosen one and
 * replace the container contents. The top-left back icon and the hardware back key both hide the
 * soft keyboard and open TabControlActivity.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.TopBar;

/**
 * @Description: 我的订单
 */
public class MyOrder extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "MyOrder";

	private FrameLayout fl_food, fl_seat;
	
	private View line1 , line2;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	private OrderFoofFragment orderFoofFragment;
	private OrderSeatFragment orderSeatFragment;
	
	/**
	 * Payment and order-state values overlap ("1" means both paid and succeeded), so compare each
	 * value only within its own group.
	 */
	public static final String ALREADY_PAY = "1";
	public static final String NO_PAY = "0";
	public static final String ALL = "";
	public static final String ORDER_SUCCEED = "1"; // 交易成功
	public static final String ORDER_CANCEL = "2"; // 交易取消
	public static final String ORDER_WAITTING = "3"; // 等待支付

	private String sid;

	/**
	 * 1 selects the food tab; any other value selects the seat tab.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sid = Account.getSessionID(this);
		setContentView(R.layout.activity_my_order_new);
		initTitle();
		findView();
	}

	/**
	 * 
	 * @Description: 初始化标题
	 */
	private void initTitle() {
		TopBar.setTitle(this, "我的订单");
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() can be null when no view has focus; the exception is
					// caught and ignored so navigation still happens.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 0);
				} catch (Exception e) {
				}
				Intent intent = new Intent(MyOrder.this,
						TabControlActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * @Description: 获取控件
	 */
	private void findView() {
		// Defaults to 1, the food tab, when the extra is missing.
		type = getIntent().getIntExtra("type", 1);
		
		fl_food = (FrameLayout) findViewById(R.id.fl_food);
		fl_seat = (FrameLayout) findViewById(R.id.fl_seat);
		
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		
		orderSeatFragment = new OrderSeatFragment();
		orderFoofFragment = new OrderFoofFragment();
		
		// 获取Fragment的管理器
		fragmentManager  = getSupportFragmentManager();
		// 重建时留下系统恢复的 Fragment，不再添加，下划线随它
		Fragment restored = fragmentManager.findFragmentById(R.id.linear);
		if (restored != null) {
			// Deriving type from the restored fragment keeps the red underline on the tab that is
			// actually shown.
			type = restored instanceof OrderFoofFragment ? 1 : 2;
		}
		// 开启事务
		transaction = fragmentManager.beginTransaction();
		if(type == 1){
			transaction.add(R.id.linear, orderFoofFragment);
			repeat();
			line1.setBackgroundColor(getResources().getColor(R.color.red));
			
		}else{
			transaction.add(R.id.linear, orderSeatFragment);
			repeat();
			line2.setBackgroundColor(getResources().getColor(R.color.red));
		}
		// 提交事务
		if (restored == null) {
			// With a restored fragment the transaction is left uncommitted, so no second fragment
			// is added on top.
			transaction.commit();
		}

		
		fl_food.setOnClickListener(this);
		fl_seat.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_food:
			repeat();
			line1.setBackgroundColor(getResources().getColor(R.color.red));
			
			transaction = fragmentManager.beginTransaction();
			// replace reuses the two fragment instances created in findView rather than building
			// new ones on each click.
			transaction.replace(R.id.linear , orderFoofFragment);
			transaction.commit();
			break;

		case R.id.fl_seat:
			repeat();
			line2.setBackgroundColor(getResources().getColor(R.color.red));
			
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.linear , orderSeatFragment);
			transaction.commit();
			
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Description: 重置两条下划线的颜色
	 */
	private void repeat() {
		// Both lines go gray first so that exactly one is red after the caller colours its own.
		line1.setBackgroundColor(getResources().getColor(R.color.gray_80));
		line2.setBackgroundColor(getResources().getColor(R.color.gray_80));
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			} catch (Exception e) {
			}
			Intent intent = new Intent(this, TabControlActivity.class);
			startActivity(intent);
			// Returning true consumes the back key, so the default back handling is skipped and
			// TabControlActivity is shown instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
