/*
 * Static helpers over InputMethodManager: one reports isActive() as the keyboard state, and
 * another forces the soft keyboard up for a given view.
 */
package com.zaltevel.nalichi.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//输入键盘处理
public class InputMethors {
	private static final String TAG = "InputMethors";

	public static boolean GetInputStates(Context context) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive() with no argument reports whether any view is active in the input method, not
		// whether the keyboard is drawn on screen.
		boolean isOpen = imm.isActive();
		
		return isOpen;

	}

	public static void showInputMethors(Context context, View v) {

		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示输入法
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

	}
}
