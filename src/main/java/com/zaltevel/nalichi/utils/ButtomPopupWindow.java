/*
 * A PopupWindow that inflates the server_buttom_menu layout and gives both of its buttons the
 * caller's single click listener, so the caller tells them apart by view id. The window spans the
 * full width, wraps its height, takes focus, slides in with the AnimBottom style and sits on a
 * translucent dark background. Showing and dismissing are left to the caller.
 */
package com.zaltevel.nalichi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaltevel.nalichi.R;

/**
 * 带底部导航栏的弹出窗
 */
public class ButtomPopupWindow extends PopupWindow {
	
	private static final String TAG = "ButtomPopupWindow";

	private View mMenuView;
	private LinearLayout btnLeft;
	private LinearLayout btnRight;

	public ButtomPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so this view only gets its size from the width and height set
		// on the window below.
		mMenuView = inflater.inflate(R.layout.server_buttom_menu, null);
		btnLeft = (LinearLayout) mMenuView.findViewById(R.id.lt_bottom_menu_left);
		btnRight = (LinearLayout) mMenuView.findViewById(R.id.lt_bottom_menu_right);
		// 设置按钮监听
		btnLeft.setOnClickListener(itemsOnClick);
		// Both buttons share one listener; the caller switches on lt_bottom_menu_left and
		// lt_bottom_menu_right.
		btnRight.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

}
