/*
 * Shows a seller's income totals and lets the seller request a settlement. onCreate reads the
 * session id, wires the views and posts a request whose reply reaches mHandler as a String under
 * R.id.doSuccess. dealwithData then fills the two amount labels and stores the settleable amount
 * in valid. The settle dialog checks an entered amount against valid and posts a second request
 * tagged R.id.clear. On a success status the handler subtracts that amount from valid and redraws
 * the label, so valid is the state shared by the fetch, the dialog and the handler.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ScreenUtils;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 收入管理
 */
public class InComeManageActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "InComeManageActivity";

	/* 收入总金额 */
	private TextView tv_total;
	/* 可提现金额 */
	private TextView tv_get;
	/**
	 * Session id read once in onCreate and sent as CST.SID with both requests.
	 */
	private String sid;
	/* 可结算金额 */
	private int valid;

	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		sid = Account.getSessionID(this);
		initTitle();
		// findView must come before startGetData, because the reply handler writes into tv_total
		// and tv_get.
		findView();
		startGetData();
	}

	/**
	 * 
	 * @Description: 初始化标题
	 */
	private void initTitle() {
		TopBar.setTitle(this, "收入");
		TopBar.back(this);

		TextView tv_income = (TextView) findViewById(R.id.tv_income);
		tv_income.setVisibility(View.VISIBLE);
		tv_income.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 获取控件
	 */
	private void findView() {
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_get = (TextView) findViewById(R.id.tv_get);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 开启网络获取数据
	 */
	private void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);

		// Validate.sendDialog receives R.id.doGetting, which the handler answers by opening a
		// progress dialog; the R.id.doSuccess reply closes it.
		Validate.sendDialog(
				mHandler,
				new DataThread(mHandler, false, map, R.id.doSuccess,
						"http://app.shop.example/mall/seller/totoal_income", -1, -1),
				R.id.doGetting, this);
	}

	/**
	 * 
	 * @Description: 处理数据
	 * @param data 网络获取数据
	 */
	private void dealwithData(String data) {

		String status = JsonParse.getStatus(data);
		String msg = JsonParse.getMsg(data);
		String total;
		String num;
		// Only status "1" fills the labels; any other status shows the server message instead.
		if (status.equals("1")) {
			try {
				total = new JSONObject(data).optJSONObject("data").optString(
						"total_money");
				num = new JSONObject(data).optJSONObject("data").optString(
						"valid_money");
				// valid_money is read as an int, so the settleable amount is held in whole units.
				valid = Integer.parseInt(num);

				tv_total.setText("收入总金额: ￥" + total);
				tv_get.setText("可体现金额: ￥" + valid);

				// Index 7 is where ￥ sits after the seven-character prefix, so colouring from 7 to
				// the text length turns the sign and amount red; for "收入总金额: ￥120" that is 7 to
				// 11.
				Methods.changeTextColor(tv_total, 7, tv_total.getText()
						.toString().length(), getResources().getColor(R.color.red));
				Methods.changeTextColor(tv_get, 7, tv_get.getText()
						.toString().length(), getResources().getColor(R.color.red));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Validate.Toast(this, msg);
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			showDialog();
			break;

		case R.id.tv_income:
			// 跳转
			Intent intent = new Intent(this, BalanceDetailActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * @Description: dialog提现对话框
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_settle,
				null);

		LinearLayout lt = (LinearLayout) view.findViewById(R.id.lt);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt
				.getLayoutParams();
		// Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen the box
		// is 1080 * 6 / 7 = 925 pixels.
		params.width = ScreenUtils.getScreenWidth(this) * 6 / 7;

		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		ImageView img_sure = (ImageView) view.findViewById(R.id.img_sure);
		final EditText edit_money = (EditText) view
				.findViewById(R.id.edit_money);

		// Shows the amount currently held in valid, not a freshly fetched one.
		tv_money.setText("￥" + valid);// 可结算金额

		// 确定按钮
		img_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String m = edit_money.getText().toString();
				int money;

				if (TextUtils.isEmpty(m)) {
					Validate.Toast(InComeManageActivity.this, "请输入结算金额");
				} else {
					try {
						money = Integer.parseInt(m);
					} catch (NumberFormatException e) {
						// 输入框只收数字，解析不了的是位数太多的金额
						Validate.Toast(InComeManageActivity.this, "可体现金额没有那么多噢！");
						return;
					}
					
					// An amount equal to valid is allowed; only a larger one is refused, and the
					// dialog stays open so the user can correct it.
					if(money > valid){
						Validate.Toast(InComeManageActivity.this, "可体现金额没有那么多噢！");
					}else{
						Map<String, String> map = new HashMap<String, String>();
						map.put(CST.SID, sid);
						map.put("money", money + "");
						// money is also handed to DataThread; the R.id.clear case reads the
						// settled amount back from msg.arg1.
						Validate
								.sendDialog(
										mHandler,
										new DataThread(
												mHandler,
												true,
												map,
												R.id.clear,
												"http://app.shop.example/mall/seller/clearing_apply",
													money, -1),
												R.id.doGetting,
										InComeManageActivity.this);

						// The dialog closes as soon as the request is sent, before the reply
						// arrives.
						dialog.dismiss();
					}

				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String data;
			String m;
			String status;
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(InComeManageActivity.this);
				break;

			case R.id.doSuccess:
				Validate.closeProgressDialog();
				data = (String) msg.obj;
				dealwithData(data);
				break;

			case R.id.clear:
				Validate.closeProgressDialog();
				data = (String) msg.obj;
				int money = msg.arg1;
				m = JsonParse.getMsg(data);
				status = JsonParse.getStatus(data);
				// The server message is shown for both success and failure.
				Validate.Toast(InComeManageActivity.this, m);
				if (status.equals("1")) {
					// Lowers the local figure without refetching: with valid 100 and 30 settled,
					// the label shows ￥70.
					valid -= money;
					tv_get.setText("可体现金额: ￥" + valid);
					Methods.changeTextColor(tv_get, 7, tv_get.getText()
							.toString().length(), getResources().getColor(R.color.red));
				}
				break;
			}
		}

	};

}
