/*
 * Shows one seat booking, passed in as a serialized SeatOrderBean under the "bean" extra, and
 * offers three actions. Tapping the shop name opens the merchant's web page. The continue button
 * starts a fresh OrderSeatActivity for the same merchant. Delete asks for confirmation, then runs
 * OrderSeatManageThread with "remove"; on a success status the screen returns result code 2 and
 * closes. Every view is filled from the bean in findView, so the bean must be present before
 * onCreate reaches it.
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
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.SeatOrderBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

public class OrderSeatSucceedActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "OrderSeatSucceedActivity";
	
	private TextView tv_date;
	private TextView tv_box;
	private TextView tv_liuyan;
	private TextView tv_name;
	private TextView tv_num;
	private TextView tv_order;
	private TextView tv_phone;
	private TextView tv_status;
	private TextView tv_shop;
	private TextView textview;
	private ImageView img_continue;
	private ImageView img_delete;
	
	private String sid;
	
	private SeatOrderBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_seat_succeed);
		sid = Account.getSessionID(this);
		bean = (SeatOrderBean)getIntent().getSerializableExtra("bean");
		initTitle();
		findView();
	}

	private void initTitle() {
		TopBar.setTitle(this, "订座详情");
		TopBar.back(this);
	}

	private void findView() {
		tv_box = (TextView) findViewById(R.id.tv_box);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_liuyan = (TextView) findViewById(R.id.tv_liuyan);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		textview = (TextView) findViewById(R.id.textview);
		
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_continue = (ImageView) findViewById(R.id.img_continue);
		
		tv_order.setText("订单号: "+bean.getOrder_no());
		tv_shop.setText("订座商家: "+bean.getCorp_name());
		tv_name.setText(bean.getName());
		tv_phone.setText(bean.getMobile());
		tv_date.setText("到店时间: "+bean.getArrive_time());
		tv_liuyan.setText(bean.getRemark());
		tv_num.setText(bean.getPerson_num()+"人");
		// Only the IS_BOX value counts as a private room; any other value, including NO_BOX, is
		// labelled as open seating.
		if(bean.getIs_box().equals(OrderSeatActivity.IS_BOX))
			tv_box.setText("包厢");
		else
			tv_box.setText("散座");
		// A status of "1" is treated as success. Any other status shows the failure badge and
		// hides the extra text view.
		if(bean.getStatus().equals("1")){
			tv_status.setText("订座成功");
			tv_status.setBackgroundResource(R.drawable.icon_complete_type);
		}else{
			tv_status.setText("订座失败");
			tv_status.setBackgroundResource(R.drawable.icon_failure_type);
			textview.setVisibility(View.GONE);
		}
		
		// The end offsets 4, 5 and 5 equal the lengths of the label prefixes set above, before
		// their space.
		Methods.setTextViewColor(tv_order, getResources().getColor(R.color.lan_text), 0, 4);
		Methods.setTextViewColor(tv_date, getResources().getColor(R.color.lan_text), 0, 5);
		Methods.setTextViewColor(tv_shop, getResources().getColor(R.color.lan_text), 0, 5);
		
		img_continue.setOnClickListener(this);
		img_delete.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the merchant page in WebActivity, using the bean's detail URL, name and id plus a
		// fixed set of boolean display flags.
		case R.id.tv_shop:
			String id = bean.getCorp_id();
			String url = bean.getCorp_detail_url();
			String title = bean.getCorp_name();
			Intent mIntent = new Intent(this, WebActivity.class);
			mIntent.putExtra(CST.STR_URL, url);
			mIntent.putExtra(CST.STR_TITLE, title);
			mIntent.putExtra(CST.NID, id);
			mIntent.putExtra(CST.IS_ERROR_SHOW, true);
			mIntent.putExtra(CST.IS_SHOP_WEB, true);
			mIntent.putExtra(CST.IS_NO_REPLY_WEB, true);
			mIntent.putExtra(CST.IS_TOP_LOVE, true);
			startActivity(mIntent);
			break;
		case R.id.img_delete:
			Validate.showSureDialog(this, "确定删除该订单？", "", "取消","确定",getResources().getColor(R.color.black), this, this);
			break;
		case R.id.img_continue:
			Intent intent = new Intent(this,OrderSeatActivity.class);
			intent.putExtra(CST.CORP_ID, bean.getCorp_id());
			intent.putExtra(CST.TITLE, bean.getCorp_name());
			startActivity(intent);
			break;
		// Confirm button of the delete dialog: the dialog is closed before the remove request is
		// sent, so it cannot be confirmed twice.
		case R.id.tv_sure:
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();
			Validate.sendDialog(mHandler, new OrderSeatManageThread(sid,"remove",bean.getOrder_id(),mHandler), R.id.doGetting, this);
			break;
		case R.id.tv_cancel:
			Dialog dialog2 = (Dialog) v.getTag();
			dialog2.dismiss();
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(OrderSeatSucceedActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				String status =JsonParse.getStatus(json);
				String m = JsonParse.getMsg(json);
				Validate.Toast(OrderSeatSucceedActivity.this, m);
				if(status.equals(CST.SUCCEED)){
					// Result code 2 tells the launching screen that this order was removed. On any
					// other status the screen stays open after the toast.
					setResult(2);
					finish();
				}
				break;
			default:
				break;
			}
		}
		
	};

}
