/*
 * Shows an order confirmation screen. onCreate sets the title bar and binds the views, then
 * startGetData posts a session-keyed request. Its reply comes back through mHandler as
 * R.id.doSuccess, and dealwithData parses it into sureOrderBean and productBean, which fill the
 * address, item and total views. Tapping the address row opens GoodsAddressActivity for a result,
 * and a RESULT_OK reply refetches the page. Tapping the confirm text sends the remark and the
 * current address id; an R.id.order reply either opens OrderDetailActivity with the returned order
 * number or toasts the server message.
 */
package com.zaltevel.nalichi.ec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ProductBean;
import com.zaltevel.nalichi.model.SureOrderBean;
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

/**
 * 结算
 */
public class SureOrderActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SureOrderActivity";

	private ImageView img_line;
	private ImageView img_pic;
	
	private RelativeLayout rl_address;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_describe;
	private TextView tv_price;
	private TextView tv_count;
	private TextView tv_pay_money;
	private TextView tv_num;
	private TextView tv_sure;
	private TextView tv_total_price;
	private TextView tv_carriage;
	private TextView tv_count_shop;
	private TextView tv_add_address;
	private EditText edit;
	
	/**
	 * Stays null until a reply is parsed; onClick falls back to address id "0" while it is null.
	 */
	private SureOrderBean sureOrderBean = null;
	private ProductBean productBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		initTitle();
		findView();
		startGetData();
	}
	
	private void initTitle() {
		TopBar.setTitle(this, "确认订单");
		TopBar.back(this);
	}

	
	private void findView() {
		img_line = (ImageView) findViewById(R.id.img_line);
		img_pic = (ImageView) findViewById(R.id.img_pic);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_carriage = (TextView) findViewById(R.id.tv_carriage);
		tv_count_shop = (TextView) findViewById(R.id.tv_count_shop);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		edit = (EditText) findViewById(R.id.edit);
		
		RelativeLayout rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
		rl_add_address.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}
	
	/**
	 * The handler shows the progress dialog on R.id.doGetting and parses the reply on
	 * R.id.doSuccess. onActivityResult calls this again after an address is picked, and
	 * dealwithData then sets the views again from the new reply.
	 */
	private void startGetData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put(CST.SID, Account.getSessionID(this));
		Validate.sendDialog(mHandler, new DataThread(mHandler, false,
				data, R.id.doSuccess, "http://app.shop.example/mall/cart/index",
				-1, -1), R.id.doGetting, this);
	}
	
	@SuppressWarnings("unchecked")
	private void dealwithData(String data){
		sureOrderBean = (SureOrderBean)JsonParse.getJsonObject(data, SureOrderBean.class, "data");
		try {
			if (data != null) {
				JSONObject jsonObject = (new JSONObject(data)).getJSONObject("data");
				productBean = (ProductBean) JsonParse.getJsonObject(jsonObject.toString(), ProductBean.class, "product");
				
				
				if (sureOrderBean != null) {
					// Expects getAddress_id to be non-null, since equals is called on it. Both
					// branches set tv_add_address, so a refetch after a new pick replaces the
					// earlier link text.
					if (!sureOrderBean.getAddress_id().equals("0")) {//有默认地址时显示地址并可修改，否则提示选择收货地址
						img_line.setVisibility(View.VISIBLE);
						rl_address.setVisibility(View.VISIBLE);
						tv_name.setText(sureOrderBean.getName());
						tv_phone.setText(sureOrderBean.getPhone());
						tv_address.setText(sureOrderBean.getAddress());
						
						tv_add_address.setText("修改收货地址");
					} else {
						img_line.setVisibility(View.GONE);
						rl_address.setVisibility(View.GONE);
						
						tv_add_address.setText("选择收货地址");
					}
					tv_pay_money.setText("￥"+sureOrderBean.getTotal_money());
					tv_num.setText("共"+sureOrderBean.getTotal_num()+sureOrderBean.getUnit());
					tv_total_price.setText("小计: ￥"+sureOrderBean.getTotal_money());
					// The red span runs from index 4 to the end of the text. With a total of 12.5
					// the text is "小计: ￥12.5", nine characters long, so the range passed is 4 to
					// 9, which starts at the ￥ sign.
					Methods.setTextViewColor(tv_total_price, this.getResources().getColor(R.color.red), 4, tv_total_price.getText().length());
				}
				
				if(productBean != null){
					tv_describe.setText(productBean.getTitle());
					tv_price.setText("￥"+productBean.getMoney());
					tv_count.setText("x"+productBean.getBuy_num());
					tv_count_shop.setText("共"+sureOrderBean.getTotal_num()+sureOrderBean.getUnit()+"商品");
					
					// Starts a DownImageLoadBitmapTask for getImg_url that targets img_pic and is
					// given the small default drawable.
					new DownImageLoadBitmapTask(this, img_pic, true, null, null, getResources()
							.getDrawable(R.drawable.ohainan_default_img_small),
							true, false)
							.execute(productBean.getImg_url());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_address: //选择收货地址
		{
			Intent intent = new Intent(this, GoodsAddressActivity.class);
			intent.putExtra("choose_address", true);
			// Request code 1 is the value onActivityResult checks, so the two must change
			// together.
			startActivityForResult(intent, 1);
		}
			break;

		case R.id.tv_sure: //点击确认
		{
			// "0" is the same no-address value that dealwithData tests for; it is sent when no
			// cart reply has been parsed yet.
			String address_id = "0"; 
			if(sureOrderBean != null){
				address_id = sureOrderBean.getAddress_id();
			}
			String remark = edit.getText().toString();
			Map<String, String> data = new HashMap<String, String>();
			data.put(CST.SID, Account.getSessionID(this));
			data.put("remark", remark);
			data.put("address_id", address_id);
			// The reply is tagged R.id.order instead of R.id.doSuccess, so handleMessage routes it
			// to the order branch rather than to dealwithData.
			Validate.sendDialog(mHandler, new DataThread(mHandler, true,
					data, R.id.order, "https://app.shop.example/mall/order/create",
					-1, -1), R.id.doGetting, this);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches only when request 1 returns RESULT_OK; a cancelled pick leaves the page as it
		// is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startGetData();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so dealwithData and every view update run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(SureOrderActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				// msg.obj must be the response String; any other type makes this cast throw
				// ClassCastException.
				String data = (String) msg.obj;
				dealwithData(data);
				break;
			case R.id.order:
				Validate.closeProgressDialog();
				String retData = (String) msg.obj;
				String msg1 = JsonParse.getMsg(retData);
				String status = JsonParse.getStatus(retData);
				// Any status other than CST.SUCCEED toasts the server message and does not
				// navigate.
				if (status.equals(CST.SUCCEED)) {
					try {
						// optString returns an empty string when order_no is missing, and that
						// empty value is still passed on as the "order_no" extra.
						String order_no = (new JSONObject(retData)).optJSONObject("data").optString("order_no");
						Intent intent = new Intent(SureOrderActivity.this, OrderDetailActivity.class);
						intent.setAction("OrderDetailActivity");
						intent.putExtra("order_no", order_no);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else 
					Validate.Toast(SureOrderActivity.this,
							msg1);
				break;

			default:
				break;
			}
		}
	};
}
