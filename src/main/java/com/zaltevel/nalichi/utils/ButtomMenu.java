/*
 * Wires up a two-button bottom bar that already sits in an activity's layout: it finds the left
 * and right LinearLayouts by id, shows or hides the right one by menu type, and attaches one of
 * two shared click listeners. findViewButtomMenu binds clickListener, where left closes the
 * activity and right opens ReportNewsActivity. findViewButtom2Main instead gives the left button
 * backListener, so it returns to TabControlActivity. Both listeners read thisActivity, so one of
 * the two find methods must run before any click arrives.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.conveniency.ReportNewsActivity;

/**
 * 底部导航栏点击事件工具类
 */
public class ButtomMenu {

	private static final String TAG = "ButtomMenu";
	
	private View mMenuView;

	private LinearLayout ltMenuLeft;
	private LinearLayout ltMenuRight;

	private Activity thisActivity;

	/**
	 * MENU_TYPE_LEFT hides the right button and binds only the left one; MENU_TYPE_BOTH shows and
	 * binds both; any other value changes nothing.
	 */
	public static final int MENU_TYPE_LEFT = 1; // 开启左边功能键
	public static final int MENU_TYPE_BOTH = 2; // 开启两个功能

	public void findViewButtomMenu(Activity activity, int menuType) {
		// Kept for the listeners, which need an activity to finish or to start intents from.
		thisActivity = activity;
		ltMenuLeft = (LinearLayout) activity.findViewById(R.id.lt_bottom_menu_left);
		ltMenuRight = (LinearLayout) activity.findViewById(R.id.lt_bottom_menu_right);

		switch (menuType) {
		case MENU_TYPE_LEFT:
			// GONE rather than INVISIBLE, so the hidden right button takes no space in the bar.
			ltMenuRight.setVisibility(View.GONE);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(clickListener);
			break;
		case MENU_TYPE_BOTH:
			ltMenuRight.setVisibility(View.VISIBLE);
			ltMenuRight.setOnClickListener(clickListener);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(clickListener);
			break;
		default:
			break;
		}
	}
	
	
	public void findViewButtom2Main(Activity activity, int menuType) {
		thisActivity = activity;
		ltMenuLeft = (LinearLayout) activity.findViewById(R.id.lt_bottom_menu_left);
		ltMenuRight = (LinearLayout) activity.findViewById(R.id.lt_bottom_menu_right);

		switch (menuType) {
		case MENU_TYPE_LEFT:
			ltMenuRight.setVisibility(View.GONE);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(backListener);
			break;
		case MENU_TYPE_BOTH:
			ltMenuRight.setVisibility(View.VISIBLE);
			ltMenuRight.setOnClickListener(clickListener);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(backListener);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dispatches on the clicked view's id, so the same instance can serve both buttons.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_bottom_menu_left:
				thisActivity.finish();
				break;
			case R.id.lt_bottom_menu_right:
				Intent intent = new Intent();
				intent.setClass(thisActivity, ReportNewsActivity.class );
				// SINGLE_TOP stops a second ReportNewsActivity from stacking when one is already
				// on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				thisActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Same id dispatch as clickListener, but the left button goes back to the main screen rather
	 * than just closing.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.lt_bottom_menu_left:
				intent.setClass(thisActivity,TabControlActivity.class);
				// CLEAR_TOP drops any activities above an existing TabControlActivity, and
				// finishing this one afterwards keeps it off the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				break;
			case R.id.lt_bottom_menu_right:
				intent.setClass(thisActivity, ReportNewsActivity.class );
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
