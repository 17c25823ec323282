package com.zaltevel.nalichi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.cst.CST;

import java.net.URLEncoder;

/**
 * The share sheet (WeChat friends and moments, QQ, Sina and Tencent weibo, more, cancel), whose
 * buttons go to the caller's listener, and the weibo dialog where the text can be edited before it
 * is sent to the weibo's share page.
 */
public class ShareDialog {

	private static final int[] SHARE_BUTTONS = { R.id.btn_share_wxGroup, R.id.btn_share_wx,
			R.id.btn_share_sina, R.id.btn_share_qqweibo, R.id.btn_share_qq, R.id.btn_share_more,
			R.id.btn_share_cancel };

	/** Shows the share sheet at the bottom of the screen; the caller dismisses it. */
	public Dialog showShareDialog(Activity activity, View.OnClickListener listener) {
		Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_share);
		for (int id : SHARE_BUTTONS) {
			dialog.findViewById(id).setOnClickListener(listener);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows content in an editable box; "发送" opens the share page of the weibo of type
	 * (CST.SHARE_TYPE_TENCENT_WEIBO or CST.SHARE_TYPE_SINA_WEIBO) with the text and url.
	 */
	public Dialog showShareContentDialog(final Activity activity, String content, final String url, final int type) {
		final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_share_content);
		((TextView) dialog.findViewById(R.id.tv_share_content_title))
				.setText(type == CST.SHARE_TYPE_SINA_WEIBO ? "分享到新浪微博" : "分享到腾讯微博");
		final EditText etContent = (EditText) dialog.findViewById(R.id.et_share_content);
		etContent.setText(content);
		Button btnSend = (Button) dialog.findViewById(R.id.btn_share_content_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String page = type == CST.SHARE_TYPE_SINA_WEIBO ? "http://service.weibo.com/share/share.php?"
						: "http://share.v.t.qq.com/index.php?c=share&a=index&";
				String link = page + "url=" + encode(url) + "&title=" + encode(etContent.getText().toString());
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
		dialog.findViewById(R.id.btn_share_content_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
