package com.zaltevel.nalichi.utils;

import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.nalichi.R;

/**
 * 提示、进度框和输入检查
 */
public class Validate {

	private static Dialog progressDialog;

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void Toast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void Toast(Context context, int resId) {
		Toast(context, context.getResources().getString(resId));
	}

	public static void createProgressDialog(Context context) {
		createProgressDialog(context, context.getResources().getString(R.string.pleaseWait));
	}

	public static void createProgressDialog(Context context, int resId) {
		createProgressDialog(context, context.getResources().getString(resId));
	}

	/** 显示进度框（同时只有一个） */
	public static void createProgressDialog(Context context, String msg) {
		closeProgressDialog();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		progressDialog = dialog;
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// 所属的Activity已关闭
			}
			progressDialog = null;
		}
	}

	/**
	 * 有网络时先把what发给handler（-1或handler为null时不发），再启动thread；无网络时提示
	 */
	public static void sendDialog(Handler handler, Thread thread, int what, Context context) {
		if (!NetworkManager.isOnLine(context)) {
			Toast(context, R.string.checkNetwork);
			return;
		}
		if (handler != null && what != -1) {
			handler.sendEmptyMessage(what);
		}
		thread.start();
	}

	/**
	 * 确认框：tv_cancel、tv_sure的tag为该对话框，点击交给对应的listener
	 */
	public static void showSureDialog(Activity activity, String title, String content,
			String cancelText, String sureText, int color,
			View.OnClickListener cancelListener, View.OnClickListener sureListener) {
		ModelDialog dialog = new ModelDialog(activity, R.layout.dialog_sure, R.style.Theme_dialog);
		((TextView) dialog.findViewById(R.id.tv_sure_title)).setText(title);
		TextView tvContent = (TextView) dialog.findViewById(R.id.tv_sure_content);
		if (isEmpty(content)) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setText(content);
			tvContent.setTextColor(color);
		}
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvCancel.setText(cancelText);
		tvCancel.setTag(dialog);
		tvCancel.setOnClickListener(cancelListener);
		TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		tvSure.setText(sureText);
		tvSure.setTag(dialog);
		tvSure.setOnClickListener(sureListener);
		dialog.show();
	}

	/** 结果提示框 */
	public static void hintDialog(Context context, String msg, boolean isFail) {
		new AlertDialog.Builder(context)
				.setIcon(isFail ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean IsEmpty(String str) {
		return isEmpty(str);
	}

	/** null（或文字"null"）显示为"" */
	public static String isNUll(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
