/*
 * Lets a user report a correction to a shop's name and contact number, sends it on a background
 * thread and shows the result. onCreate reads the stored user sid and the shop id from the
 * launching intent, then makes the top-bar submit button call onClick. onClick checks the input,
 * posts doGetting to mHandler to open a progress dialog, and starts ErrorThread with that handler.
 * A decode_succeeded message carrying the response string closes the dialog and passes the
 * response to dealwithData, which shows its message and closes the screen three seconds after a
 * success.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

/**
 * 商家信息报错页面
 */
public class ShopInfoErrorActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ShopInfoErrorActivity";
	private String sid;// 用户sid
	private EditText edit_name;// 纠错的商家名称
	private EditText edit_phone;// 纠错的联系方式
	private String corp_id;// 商家ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_error);
		// Falls back to an empty sid when no user is stored, so a request can still be sent
		// without one.
		sid = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO).getString(
		        CST_SharePreferName.USERSID, "");
		// Null when the launching intent carries no NID extra; it is passed on to ErrorThread as
		// is.
		corp_id = getIntent().getStringExtra(CST.NID);
		initTitle();
		findView();
	}
	
	/** 顶部栏TopBar */
	private void initTitle() {
		TopBar.setTitle(this, "商家信息报错");// 标题
		TopBar.back(this);// 返回
		// The shared top-bar submit item is shown only on this screen, and its clicks go to
		// onClick.
		LinearLayout lt = (LinearLayout) findViewById(R.id.menu_top_submit);
		lt.setVisibility(View.VISIBLE);
		lt.setOnClickListener(this);
	}
	
	private void findView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
	}
	
	/** 提交报错数据的交互 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case R.id.decode_succeeded: {
					Validate.closeProgressDialog();
					// A decode_succeeded message must carry the response text in obj, because it
					// is cast straight to String.
					dealwithData((String) msg.obj);
					break;
				}
				case R.id.doGetting: {
					Validate.createProgressDialog(ShopInfoErrorActivity.this);
					break;
				}
				default:
					break;
			}
		}
	};
	
	/** 处理数据 */
	private void dealwithData(final String str) {
		String m = JsonParse.getMsg(str);
		String status = JsonParse.getStatus(str);
		if (status.equals(CST.SUCCEED)) {// 提交报错成功
			Validate.hintDialog(this, m, false);// 提示提交成功
			// The delay is posted on the same handler, so finish runs on the UI thread 3000 ms
			// after the success dialog is shown.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();// 提交成功后3s，finish页面
				}
			}, 3000);
		} else {
			Validate.hintDialog(this, m, true);// 提示提交失败
		}
	}
	
	@Override
	public void onClick(View v) {
		Message msg = null;
		switch (v.getId()) {
			case R.id.menu_top_submit: {// 提交商家信息报错
				String name = edit_name.getText().toString();
				String phone = edit_phone.getText().toString();
				// The report is refused only when both fields are empty; one filled field is
				// enough.
				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
					Validate.Toast(ShopInfoErrorActivity.this, "请至少填写一项");
					break;
				}
				if (NetworkManager.isOnLine(this)) {
					// The progress dialog is requested before the thread starts, so it is queued
					// before any reply the thread could post.
					msg = Message.obtain();
					msg.what = R.id.doGetting;
					mHandler.sendMessage(msg);
					new ErrorThread(mHandler, sid, corp_id, "0", null, null, name, phone, null).start();
				} else {
					Validate.Toast(this, getResources().getString(R.string.checkNetwork));
				}
				break;
			}
			default: {
				break;
			}
		}
	}
}
