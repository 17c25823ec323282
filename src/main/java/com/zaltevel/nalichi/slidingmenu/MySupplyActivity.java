/*
 * Seller home screen showing the shop name, logo and a badge with the number of orders to handle,
 * with links to order and income management. onCreate sends the session id to the seller index
 * endpoint, and the reply returns to mHandler as a String under R.id.doSuccess. dealwithData maps
 * its "data" field to a ShopFirstBean. A parsed bean fills the title, badge and logo, while a null
 * one shows the server message.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ShopFirstBean;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 我是供货商
 */
public class MySupplyActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MySupplyActivity";

	/* 头像 */
	private ImageView circleImageView;
	
	/* 订单管理 */
	private LinearLayout lt_order;
	
	/* 收入管理 */
	private LinearLayout lt_income;
	
	/* 处理订单 */
	private TextView tv_num;//待处理 数字
	
	/**
	 * Session id read once in onCreate and sent as CST.SID.
	 */
	private String sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_supply);
		sid = Account.getSessionID(this);
		initTitle();
		findView();
		startGetData();
	}

	/**
	 * 
	 * @Description: 初始化标题
	 */
	private void initTitle() {
		TopBar.setTitle(this, "我是供货商");
		TopBar.back(this);
	}
	
	/**
	 * 
	 * @Description: 获取控件 
	 */
	private void findView() {
		circleImageView = (ImageView) findViewById(R.id.circleImageView);
		lt_order = (LinearLayout) findViewById(R.id.lt_order);
		lt_income = (LinearLayout) findViewById(R.id.lt_income);
		tv_num = (TextView) findViewById(R.id.tv_num);
		
		lt_income.setOnClickListener(this);
		lt_order.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @Description: 开启子线程请求数据
	 */
	private void startGetData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		
		// R.id.doGetting makes the handler open a progress dialog, which the R.id.doSuccess case
		// closes.
		Validate
				.sendDialog(
						mHandler,
						new DataThread(mHandler, false, map,
								R.id.doSuccess, "http://app.shop.example/mall/seller/index",
								-1, -1),
						R.id.doGetting,
						this);
	}
	
	/**
	 * 
	 * @Description: 处理返回数据
	 */
	private void dealwithData(String data){
		ShopFirstBean bean = (ShopFirstBean) JsonParse.getJsonObject(data,
				ShopFirstBean.class, "data");
	
		String msg = JsonParse.getMsg(data);
		
		// A null bean leaves the views unchanged and shows the server message instead.
		if(bean != null){
			String num = bean.getOrder_num();
			// The shop name replaces the fixed title set in initTitle.
			TopBar.setTitle(this, bean.getShop_name());
			//设置数字
			if(num.equals("0")){
				tv_num.setVisibility(View.GONE);
			}else{
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(num);
			}
			
			//设置头像
			 new DownImageLoadBitmapTask(this, circleImageView,
			 true, null, null ,
			 getResources().getDrawable(R.drawable.ohainan_default_img_small),
			 true,false).execute(bean.getLogo_url());
			
		}else{
			Validate.Toast(this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_order:
			// Both entries open their screens through Methods.startActivity; this screen stays in
			// place underneath.
			Methods.startActivity(this, ShopOrderManageActivity.class, false);
			break;

		case R.id.lt_income:
			Methods.startActivity(this, InComeManageActivity.class, false);
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String data;
			
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(MySupplyActivity.this);
				break;

			case R.id.doSuccess:
				Validate.closeProgressDialog();
				data = (String) msg.obj;
				dealwithData(data);
				break;
			}
		}
		
	};

}
