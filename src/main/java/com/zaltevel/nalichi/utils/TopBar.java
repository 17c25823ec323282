/*
 * Configures the top bar in an activity's layout: it shows the back icon and wires it to close the
 * activity, shows and fills the title, reveals the share area and recolors the bar. Each method
 * looks up fixed view ids, so the current layout must contain them, or the cast view is null and
 * the call fails.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;

public class TopBar {

	public static String strTopMenuTitle = "";

	public static void back(final Activity activity) {
		// set visibility
		ImageView back = (ImageView) activity.findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		// set action
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus returns null when no view has focus, and the resulting exception
				// is swallowed so the activity still finishes.
				try {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getApplicationWindowToken(), 0);
				} catch (Exception e) {
				}
				activity.finish();
			}
		});
	}

	/** 设置标题 */
	public static void setTitle(final Activity activity, String title) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.menu_top_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

	/**
	 * 点击顶头的返回键时，隐藏输入法
	 * 
	 * @param activity
	 */
	public static void backHideInputMethor(final Activity activity, final EditText edit) {
		// set visibility
		ImageView back = (ImageView) activity.findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		// set action
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = activity.getCurrentFocus();
				// Same behaviour as back, but it checks for a missing focus instead of catching
				// the exception.
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
				}
				activity.finish();
			}
		});
	}

	public static void setShared(Activity activity) {
		LinearLayout llShare = (LinearLayout) activity.findViewById(R.id.menu_top_share);
		llShare.setVisibility(View.VISIBLE);
	}
	
	public static void setBackground(Activity activity) {
		FrameLayout fl = (FrameLayout) activity.findViewById(R.id.fl);
		TextView tvTitle = (TextView) activity.findViewById(R.id.menu_top_title);
		// The title text becomes white and the frame takes the bar color, both resolved from app
		// resources.
		tvTitle.setTextColor(activity.getResources().getColor(R.color.white));
		fl.setBackgroundColor(activity.getResources().getColor(R.color.bg_topbar));
	}

}
