/*
 * Lets a signed-in user book a seat at one merchant, whose id and name arrive in the launching
 * intent. Tapping the top-bar submit runs startSubmit, which checks the form and copies it into
 * fields. It then opens a confirm dialog showing the arrival time. Confirming hands a SubmitThread
 * to Validate.sendDialog; that thread posts the booking and returns the server's JSON to mHandler
 * as doSuccess. dealwidthData then opens the waiting screen or the login screen, depending on the
 * returned status.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.jpush.ExampleApplication;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.user.LoginActivity_new;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderSeatActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "OrderSeatActivity";

	private TextView tv_name;
	private TextView tv_arrive_time;

	private EditText edit_name;
	private EditText edit_num;
	private EditText edit_phone;
	private EditText edit_remark;
	private CheckBox cb_yesOrNo;
	private CheckBox cb_man;

	/**
	 * Box flag values, sent as is_box and compared against by OrderSeatSucceedActivity when it
	 * labels an order.
	 */
	public static final String NO_BOX = "0";
	public static final String IS_BOX = "1";

	private static final String MALE = "1";
	private static final String FEMALE = "2";
	
	private String gender;

	private String sid;
	private String corp_id;
	private String title;
	private String time;
	private String num;
	private String is_box;
	private String name;
	private String mobile;
	private String remark;

	/**
	 * Summary handed to WaitingSureActivity after a successful booking; it is cleared and refilled
	 * on each validated submit.
	 */
	private ArrayList<String> listMaterial = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_seat);
		// Both extras are read once here; corp_id is later read by SubmitThread at run time rather
		// than passed in.
		corp_id = getIntent().getStringExtra(CST.CORP_ID);
		title =getIntent().getStringExtra(CST.TITLE);
		initTitle();
		findView();
	}

	private void initTitle(){
		TopBar.setTitle(this, "在线订座");
		TopBar.back(this);
		LinearLayout lt_submit = (LinearLayout)findViewById(R.id.menu_top_submit);
		lt_submit.setVisibility(View.VISIBLE);
		lt_submit.setOnClickListener(this);
	}
	
	private void findView(){
		RelativeLayout lv_arrive_time = (RelativeLayout)findViewById(R.id.lv_arrive_time);
		tv_arrive_time = (TextView)findViewById(R.id.tv_arrive_time);
		tv_name = (TextView)findViewById(R.id.tv_name);
		lv_arrive_time.setOnClickListener(this);
		
		edit_name = (EditText)findViewById(R.id.edit_name);
		edit_num = (EditText)findViewById(R.id.edit_num);
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		edit_remark = (EditText)findViewById(R.id.edit_remark);
		
		cb_yesOrNo = (CheckBox)findViewById(R.id.cb);
		cb_man = (CheckBox)findViewById(R.id.cb_man);

		tv_name.setText(title);
	}
	
	
	/**
	 * Reads every field into the activity's fields, because the confirm button's handler builds
	 * the SubmitThread from those fields, not from the views. Confirming therefore relies on this
	 * method having run first.
	 */
	private void startSubmit(){
		sid = Account.getSessionID(this);
		num = edit_num.getText().toString();
		name = edit_name.getText().toString();
		mobile =edit_phone.getText().toString();
		remark = edit_remark.getText().toString();
		

		// Checks run in a fixed order: time, then person count, then name, then phone. Only the
		// first missing one is toasted. The remark may be empty.
		if(tv_arrive_time.getText().toString().equals("")){
			Validate.Toast(this, "请选择时间");
		}else if(TextUtils.isEmpty(num)){
			Validate.Toast(this, "请填写人数");
		}else if(TextUtils.isEmpty(name)){
			Validate.Toast(this, "请填写姓名");
		}else if(TextUtils.isEmpty(mobile)){
			Validate.Toast(this, "请填手机号");
		}else{
			// The cast expects the tag to hold the arrival time as a Long in milliseconds once the
			// text is non-empty. Dividing by 1000 sends whole seconds, so 1700000000123 becomes
			// "1700000000".
			long t = (Long)tv_arrive_time.getTag();
			time = t/1000+"";
			if(cb_yesOrNo.isChecked())
				is_box = IS_BOX;
			else
				is_box = NO_BOX;
			if(cb_man.isChecked())
				gender = FEMALE;
			else
				gender = MALE;
			
			// Six entries in fixed positions: name, phone, displayed time, count with the person
			// suffix, raw box flag, remark. Reordering them changes what each index holds for the
			// receiving screen.
			listMaterial.clear();
			listMaterial.add(name);
			listMaterial.add(mobile);
			listMaterial.add(tv_arrive_time.getText().toString());
			listMaterial.add(num+"人");
			listMaterial.add(is_box);
			listMaterial.add(remark);			
			Validate.showSureDialog(this, "预计到店时间", tv_arrive_time.getText().toString(),"取消","确定",getResources().getColor(R.color.lan_text), this, this);
		}
	}

	/**
	 * Runs on the main thread. doGetting shows the progress dialog, and doSuccess closes it before
	 * handing the JSON on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting: {
				Validate.createProgressDialog(OrderSeatActivity.this);
				break;
			}
			case R.id.doSuccess: {
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				dealwidthData(json);
				break;
			}
			}
		}
	};

	/**
	 * The server message is toasted whatever the status. Only the success and not-logged-in
	 * statuses trigger navigation; any other status leaves the form open for another try.
	 */
	private void dealwidthData(String json) {
		String status = JsonParse.getStatus(json);
		String msg = JsonParse.getMsg(json);
		Validate.Toast(this, msg);
		if(status.equals(CST.SUCCEED)){
			
			ExampleApplication application = (ExampleApplication) getApplication();
			// The contains check keeps this activity from being registered twice when several
			// bookings succeed in one visit.
			if(!application.listActivities.contains(this))
				application.listActivities.add(this);
			
			String order_id = JsonParse.getOrder_id(json);
			Intent intent = new Intent(this, WaitingSureActivity.class);
			intent.putStringArrayListExtra(CST.MATERIAL, listMaterial);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
		}else if(status.equals(CST.NO_LOGIN)){
			Intent intent = new Intent(this,LoginActivity_new.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_arrive_time:
			Methods.dateDialog(this, tv_arrive_time, false, true, true);
			break;
		case R.id.tv_sure:
			// The dialog's buttons carry their Dialog as the view tag, so the same onClick serves
			// both this screen's views and the dialog's buttons.
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();
			Validate.sendDialog(mHandler, new SubmitThread(time,num,is_box,name,gender,mobile,remark), R.id.doGetting, this);
			break;
		case R.id.tv_cancel:
			Dialog dialog2 = (Dialog) v.getTag();
			dialog2.dismiss();
			break;
		case R.id.menu_top_submit:
			startSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Captures the form values at construction, but reads sid and corp_id from the enclosing
	 * activity when run() executes.
	 */
	private class SubmitThread extends Thread implements Runnable {
		private String arrive_time;
		private String num;
		private String is_box;
		private String name;
		private String gender;
		private String phone;
		private String remark;

		public SubmitThread(String time,String num, String is_box, String name,
				String gender, String phone, String remark) {
			this.arrive_time = time;
			this.num = num;
			this.is_box =is_box;
			this.name = name;
			this.gender =gender;
			this.phone = phone;
			this.remark =remark;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			map.put(CST.CORP_ID, corp_id);
			map.put("arrive_time",arrive_time);
			map.put("person_num", num);
			map.put(CST.IS_BOX, is_box);
			map.put(CST.NAME, name);
			map.put("gender",gender);
			map.put("mobile",phone);
			map.put("remark",remark);
			// Blocking network call on this worker thread. The raw JSON response goes to the
			// handler, which parses it on the main thread.
			String json = NetworkManager.getJSON("https://app.mealfinder.example/cv/bookseat/apply",map);
			Methods.sendMessage(mHandler, json, R.id.doSuccess, -1, -1);
		}
	}

}
