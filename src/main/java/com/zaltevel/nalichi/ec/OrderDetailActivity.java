/*
 * Shows one order fetched by the "order_no" intent extra: address, product, totals and payment
 * state, with a payment bar while the order is unpaid. startGetData posts the request, mHandler
 * passes the reply to dealwithData, which parses it into orderDetailBean, addressBean and
 * productBean and fills the views. Tapping tv_zhifubao_pay starts a PayZhiFuBao payment from those
 * beans, and payHandler reloads the order after every outcome so the shown status follows the
 * server. Back, from the top-bar arrow or the key, opens MyOrder with type 1 when the intent
 * action is "OrderDetailActivity" and otherwise finishes.
 */
package com.zaltevel.nalichi.ec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.AddressBean;
import com.zaltevel.nalichi.model.OrderDetailBean;
import com.zaltevel.nalichi.model.ProductBean;
import com.zaltevel.nalichi.pay.zhifubao.PayHandler;
import com.zaltevel.nalichi.pay.zhifubao.PayZhiFuBao;
import com.zaltevel.nalichi.slidingmenu.MyOrder;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "OrderDetailActivity";
	/**
	 * action is the launching intent's action, read in initTitle; it decides where back navigation
	 * goes.
	 */
	private String order_no, action;
	private TextView tv_name, tv_address, tv_phone;
	private AddressBean addressBean = null;
	private OrderDetailBean orderDetailBean = null;
	/**
	 * Filled by dealwithData; onClick refuses to pay while productBean or orderDetailBean is still
	 * null.
	 */
	private ProductBean productBean = null;
	private ImageView img_pic;
	private TextView tv_describe, tv_pay_status, tv_price, tv_count, tv_total_price,
			 tv_count_shop, edit, tv_order, tv_weixin_pay, tv_zhifubao_pay;
	private LinearLayout bottom;
	private String sid;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json;
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(OrderDetailActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				json = (String) msg.obj;
				dealwithData(json);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		order_no = getIntent().getStringExtra("order_no");
		sid = Account.getSessionID(this);
		initTitle();
		findView();
		startGetData();
	}

	/** 修改title */
	private void initTitle() {
		TopBar.setTitle(this, "订单详情");
		// Read here so the back handlers, which run later, can test it.
		action = getIntent().getAction();
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) OrderDetailActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 0);
				} catch (Exception e) {
				}
				// When launched with the action "OrderDetailActivity", back opens the order list
				// with type 1 instead of returning to the previous screen.
				if (action != null
						&& action.equals("OrderDetailActivity")) {
					Intent intent = new Intent(OrderDetailActivity.this,
							MyOrder.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
	}

	/** 初始化 View */
	private void findView() {
		img_pic = (ImageView) findViewById(R.id.img_pic);
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_count_shop = (TextView) findViewById(R.id.tv_count_shop);
		edit = (TextView) findViewById(R.id.edit);
		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
		tv_zhifubao_pay = (TextView) findViewById(R.id.tv_zhifubao_pay);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		tv_weixin_pay.setOnClickListener(this);
		tv_zhifubao_pay.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		map.put("order_no", order_no);
		Validate.sendDialog(mHandler, new DataThread(mHandler, false, map,
				R.id.doSuccess, "http://app.mall.example/mall/order/get", -1, -1), R.id.doGetting,
				this);
	}

	/**
	 * 解析数据
	 */
	private void dealwithData(String json) {
		orderDetailBean = (OrderDetailBean) JsonParse.getJsonObject(json,
				OrderDetailBean.class, "data");
		if (json == null) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// Address and product are nested inside the "data" object, so they are parsed from its
			// string under their own keys; if "data" is absent getJSONObject throws and the catch
			// below leaves the views unfilled.
			JSONObject data = obj.getJSONObject("data");
			addressBean = (AddressBean) JsonParse.getJsonObject(
					data.toString(), AddressBean.class, "address");
			productBean = (ProductBean) JsonParse.getJsonObject(
					data.toString(), ProductBean.class, "product");
			if (addressBean != null) {
				tv_name.setText(addressBean.getName());
				tv_phone.setText(addressBean.getPhone());
				tv_address.setText(addressBean.getAddress());
			}
			if (productBean != null) {
				tv_describe.setText(productBean.getTitle());
				tv_price.setText(productBean.getPrice());
				// The quantity is the order's total_num prefixed with x, e.g. "x2".
				tv_count.setText("x" + orderDetailBean.getTotal_num());
				new DownImageLoadBitmapTask(OrderDetailActivity.this, img_pic,
						true, null, null, getResources().getDrawable(
								R.drawable.ohainan_default_img_small), true,
						false).execute(productBean.getImg_url());
			}
			if (orderDetailBean != null) {
				tv_order.setText("订单号: " + orderDetailBean.getOrder_no());
				tv_total_price.setText("小计: ￥"
						+ orderDetailBean.getTotal_money());
				tv_count_shop.setText("共" + orderDetailBean.getTotal_num()
						+ orderDetailBean.getUnit() + "商品");
				edit.setText(orderDetailBean.getRemark());
				// Start 4 and the text length select the span from ￥ to the end; in "小计: ￥12.50"
				// index 4 is ￥, so only the amount turns red.
				Methods.setTextViewColor(tv_total_price, getResources()
						.getColor(R.color.red), 4, tv_total_price.getText()
						.length());
				// is_pay "0" shows the payment bar; "1" shows paid and any other value shows
				// pending, and both of those hide the bar.
				String is_pay = orderDetailBean.getIs_pay();
				if (is_pay.equals("0")) {
					tv_pay_status.setText("交易状态: 待付款");
					// Start 5 is the space after the colon in "交易状态: 待付款", so the status words
					// after it are coloured red.
					Methods.setTextViewColor(tv_pay_status, getResources()
							.getColor(R.color.red), 5, tv_pay_status.getText()
							.length());
					bottom.setVisibility(View.VISIBLE);
				} else if (is_pay.equals("1")) {
					tv_pay_status.setText("交易状态: 已付款");
					bottom.setVisibility(View.GONE);
				} else {
					tv_pay_status.setText("交易状态: 待处理");
					Methods.setTextViewColor(tv_pay_status, getResources()
							.getColor(R.color.red), 5, tv_pay_status.getText()
							.length());
					bottom.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes the back key on press down, with the same navigation as the top-bar arrow; other
	 * keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			} catch (Exception e) {
			}
			if (action != null
					&& action.equals("OrderDetailActivity")) {
				Intent intent = new Intent(OrderDetailActivity.this,
						MyOrder.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	// ======================== 支付宝支付===================================================
	private PayHandler payHandler = new PayHandler(this) {
		
		@Override
		public void waitHandler() {
			startGetData();
		}
		
		@Override
		public void success() {
			startGetData();
		}
		
		@Override
		public void fail() {
			startGetData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zhifubao_pay:
			if(productBean!=null&&orderDetailBean!=null){
				PayZhiFuBao pay=new PayZhiFuBao(payHandler, this);
				// The body joins the product title, item count and total; e.g. title T, 2 items
				// and total 30 give "T,2件商品,总共30元".
				String body=productBean.getTitle()+","+orderDetailBean.getTotal_num()+"件商品,总共"+orderDetailBean.getTotal_money()+"元";
				pay.pay(productBean.getTitle(),body, orderDetailBean.getTotal_money(),order_no);
			}else{
				Validate.Toast(this, "获取商品信息失败");
			}
			break;
		}
	}

	/**
	 * Same navigation as the back handlers, except that when not launched with the
	 * "OrderDetailActivity" action it sets result code 2 before finishing.
	 */
	private void finishActivity() {
		if (action != null
				&& action.equals("OrderDetailActivity")) {
			Intent intent = new Intent(OrderDetailActivity.this,
					MyOrder.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else {
			setResult(2);
			finish();
		}
	}
}
