package com.zaltevel.nalichi.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 用指定布局和样式的对话框
 */
public class ModelDialog extends Dialog {

	public ModelDialog(Context context, int layout, int style) {
		this(context, layout, style, false);
	}

	/**
	 * @param canceledOnTouchOutside 点对话框外是否关闭
	 */
	public ModelDialog(Context context, int layout, int style, boolean canceledOnTouchOutside) {
		super(context, style);
		setContentView(layout);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}
}
