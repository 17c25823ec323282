/*
 * Shows a seat booking that is waiting for confirmation and lets the user cancel it or jump to the
 * order list. The booking details arrive as a string list extra, read by position. Cancelling asks
 * for confirmation first. The sure button then sends a cancel request on an OrderSeatManageThread,
 * and the server's JSON reply reaches mHandler as doSuccess. On a success status, all tracked
 * booking activities are finished and MyOrder is opened.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.jpush.ExampleApplication;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.slidingmenu.MyOrder;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;

public class WaitingSureActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "WaitingSureActivity";
	private String sid;
	private String order_id;
	private ExampleApplication application;
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitting);
		sid = Account.getSessionID(this);
		order_id = getIntent().getStringExtra("order_id");
		application = (ExampleApplication) getApplication();
		// Expected order is name, phone, time, count, box flag and remark; fewer than six entries
		// makes findView throw IndexOutOfBoundsException.
		list = getIntent().getStringArrayListExtra(CST.MATERIAL);
		initTitle();
		findView();
	}

	private void initTitle() {
		TopBar.setTitle(this, "等待确认");
	}

	private void findView() {
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		TextView tv_box = (TextView) findViewById(R.id.tv_box);
		TextView tv_remark = (TextView) findViewById(R.id.tv_remark);

		ImageView img_cancel = (ImageView) findViewById(R.id.img_cancel);
		ImageView img_order = (ImageView) findViewById(R.id.img_order);

		img_cancel.setOnClickListener(this);
		img_order.setOnClickListener(this);

		tv_name.setText(list.get(0));
		tv_phone.setText(list.get(1));
		tv_time.setText(list.get(2));
		tv_num.setText(list.get(3));
		// "1" means a private room; any other value means open seating.
		if (list.get(4).equals("1")) {
			tv_box.setText("包厢");
		} else {
			tv_box.setText("散座");
		}
		tv_remark.setText(list.get(5));
	}

	/**
	 * doGetting shows progress; doSuccess carries the server's JSON in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(WaitingSureActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				dealwithData(json);
				break;
			}
		}
	};

	private void dealwithData(String json) {
		String status = JsonParse.getStatus(json);
		String msg = JsonParse.getMsg(json);
		Validate.Toast(this, msg);
		// The server message is toasted in every case, but navigation happens only on the success
		// status.
		if (status.equals(CST.SUCCEED)) {
			startToOrderManage();
		}
	}

	private void startToOrderManage() {
		// Finishes every activity listed in application.listActivities and clears the list, so
		// back does not return into the booking flow; MyOrder is then opened with type 2.
		for (int i = 0; i < application.listActivities.size(); i++) {
			application.listActivities.get(i).finish();
		}
		application.listActivities.clear();
		Intent intent = new Intent(WaitingSureActivity.this, MyOrder.class);
		intent.putExtra("type", 2);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = null;
		switch (v.getId()) {
		case R.id.img_cancel:
			// This activity is passed as both dialog listeners, so the tv_sure and tv_cancel
			// clicks come back into onClick with the dialog in the view tag.
			Validate.showSureDialog(this, "确定取消订座？", "", "取消", "确定",
					this.getResources().getColor(R.color.black), this, this);
			break;
		case R.id.img_order:
			startToOrderManage();
			break;
		case R.id.tv_sure:
			dialog = (Dialog) v.getTag();
			dialog.dismiss();
			// Sends a "cancel" request for order_id with the session id; the reply reaches
			// mHandler.
			Validate.sendDialog(mHandler, new OrderSeatManageThread(sid,
					"cancel", order_id, mHandler), R.id.doGetting, this);
			break;
		case R.id.tv_cancel:
			dialog = (Dialog) v.getTag();
			dialog.dismiss();
			break;
		}
	}

}
