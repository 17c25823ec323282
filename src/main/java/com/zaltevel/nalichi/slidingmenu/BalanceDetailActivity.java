/*
 * Lists balance or income records for one month and lets the user step between months. The
 * intent's type picks the user balance endpoint for 1 and the seller endpoint otherwise. Both
 * requests send the session ID and a month string, and their replies come back to mHandler as
 * doSuccess. dealwithData parses each reply into list and bean, takes the shown month and year
 * from bean, and fills the list with an adapter chosen by type. The month buttons and pull-down
 * refresh build their requests from the stored month and year, so stepping from stored values
 * works only after a reply has filled them.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.CommonAdapter;
import com.zaltevel.nalichi.Adapter.ViewHolder;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.BalanceBean;
import com.zaltevel.nalichi.model.BalanceDetailBean;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额明细
 * type标志是用户的余额还是商家的收入
 *
 */
public class BalanceDetailActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private static final String TAG = "BalanceDetailActivity";
	private PullToRefreshListView mPullToRefreshListView;
	private TextView tv_current,tv_last,tv_next;
	private List<BalanceDetailBean> list;
	private BalanceBean bean;
	
	/**
	 * Month and year of the last reply; 0 means no reply has set them yet, and the month buttons
	 * then start from today's date.
	 */
	private int month = 0,year = 0;
	private int type= 1; //1 余额明细 2 收入明细
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_detail);
		
		// Any value other than 1 selects the income view, since initTitle and the request code
		// test only for 1.
		type = getIntent().getIntExtra("type", 1);
		initTitle();
		findView();
		// The first load sends an empty month string, and the month displayed then comes from the
		// reply's bean.
		startGetData("");
	}
	
	private void initTitle() {
		if(type == 1){
			TopBar.setTitle(BalanceDetailActivity.this, "余额明细");
		}else{
			TopBar.setTitle(BalanceDetailActivity.this, "收入明细");
		}
		TopBar.back(BalanceDetailActivity.this);
	}

	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_last = (TextView) findViewById(R.id.tv_last);
		tv_next = (TextView) findViewById(R.id.tv_next);
		
		tv_last.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		
	}

	private void startGetData(String time) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(CST.SID, Account.getSessionID(BalanceDetailActivity.this));
		map.put("month", time);
		if(type == 1){//余额明细
			// R.id.doGetting is the value mHandler turns into a progress dialog; the DataThread
			// result arrives at mHandler as doSuccess.
			Validate.sendDialog(mHandler, new DataThread(mHandler, false, map, R.id.doSuccess, "https://app.mall.example/mall/user/balance_list", -1, -1), R.id.doGetting, BalanceDetailActivity.this);
		}else{
			Validate.sendDialog(mHandler, new DataThread(mHandler, false, map, R.id.doSuccess, "https://app.mall.example/mall/seller/balance_list", -1, -1), R.id.doGetting, BalanceDetailActivity.this);
		}
		
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(BalanceDetailActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				// Ends the pull-down indicator when the reply came from a refresh.
				mPullToRefreshListView.onRefreshComplete();
				
				// The reply body arrives as a String in msg.obj.
				String json = (String)msg.obj;
				dealwithData(json);
				break;
			default:
				break;
			}
		};
	};
	private void dealwithData(String json) {
		String msg = JsonParse.getMsg(json);
		// The server message is shown as a toast on every reply.
		Validate.Toast(BalanceDetailActivity.this, msg);
		
		list = JsonParse.getJsonList(json,BalanceDetailBean.class, "data");
		bean = (BalanceBean) JsonParse.getJsonObject(json, BalanceBean.class);
		
		// With no bean, month and year keep their previous values and the header is left
		// unchanged.
		if(bean != null){
			month = Integer.parseInt(bean.getMonth());
			year = Integer.parseInt(bean.getYear());
			tv_current.setText(year+"年"+month+"月");
		}
		if(type == 1){//余额明细
			
			// Each reply installs a new adapter, so the list holds only the requested month's
			// records.
			mPullToRefreshListView.setAdapter(new CommonAdapter<BalanceDetailBean>(BalanceDetailActivity.this, list, R.layout.adapter_balance_detail) {
				
				@Override
				public void convert(ViewHolder holder, BalanceDetailBean item) {
					holder.setText(R.id.tv_title, item.getTitle())
					.setText(R.id.tv_time, item.getCreated())
					.setText(R.id.tv_money, item.getMoney()+"元");
					
					String status = item.getStatus();
					TextView textView = holder.getView(R.id.tv_status);
					// Status "0" is shown as pending in red; any other value counts as a completed
					// transaction in gray.
					if(status.equals("0")){
						textView.setText("处理中");
						textView.setTextColor(getResources().getColor(R.color.red));
					}else{
						textView.setText("交易成功");
						textView.setTextColor(getResources().getColor(R.color.dark_gray_text));
					}
				}
			});
		}else{

			mPullToRefreshListView.setAdapter(new CommonAdapter<BalanceDetailBean>(BalanceDetailActivity.this, list, R.layout.adapter_balance_detail) {
				
				@Override
				public void convert(ViewHolder holder, BalanceDetailBean item) {
					holder.setText(R.id.tv_title, item.getTitle())
					.setText(R.id.tv_time, item.getCreated())
					.setText(R.id.tv_money, item.getMoney()+"元");
					String status = item.getStatus();
					TextView textView = holder.getView(R.id.tv_status);
					// The income view shows the server's own status text instead of mapping the
					// code.
					textView.setText(item.getStatus_text());
				}
			});
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_last:
			lastMoth();
			break;
		case R.id.tv_next:
			nextMoth();
			break;
		default:
			break;
		}
	}

	private void lastMoth() {
		// Steps back one month with a year wrap, e.g. 2024/1 becomes 2023/12 and is sent as
		// 202312, while 2024/3 becomes 202402 with the month padded to two digits.
		if(month != 0 && year != 0){
			if(month == 1){
				month = 12;
				year = year - 1;
			}else{
				month = month-1;
			}
			
			String time = "";
			if(month < 10){
				time  = year + "0" + month;
			}else{
				time = year + "" +month;
			}
			
			startGetData(time);
		}else{
			// Before any reply has set month and year, today's year and month are taken and that
			// month itself is requested, not the one before it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String str = sdf.format(new Date(System.currentTimeMillis()));
			String[] ss = str.split("-");
			year = Integer.parseInt(ss[0]);
			month = Integer.parseInt(ss[1]);
			String time  = year + "" + month;
			
			startGetData(time);
		}
	}

	private void nextMoth() {
		
		if(month != 0 && year != 0){
			// Mirror of lastMoth: 2024/12 becomes 2025/1 and is sent as 202501.
			if(month == 12){
				month = 1;
				year = year + 1;
			}else{
				month = month+1;
			}
			String time = "";
			if(month < 10){
				time = year + "0" +month;
			}else{
				time = year + "" +month;
			}
			
			startGetData(time);
		}else{
			// Same fallback as in lastMoth: today's month is requested without stepping.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String str = sdf.format(new Date(System.currentTimeMillis()));
			String[] ss = str.split("-");
			year = Integer.parseInt(ss[0]);
			month = Integer.parseInt(ss[1]);
			String time  = year + "" + month;
			
			startGetData(time);
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		String time = "";
		// Re-requests the month already shown, e.g. year 2024 and month 7 give 202407.
		if(month < 10){
			time  = year + "0" + month;
		}else{
			time = year + "" +month;
		}
		
		Map<String,String> map = new HashMap<String, String>();
		map.put(CST.SID, Account.getSessionID(this));
		map.put("month", time);
		if(type == 1){//余额明细
			// Passes -1 where startGetData passes R.id.doGetting, the value mHandler turns into a
			// progress dialog.
			Validate.sendDialog(mHandler, new DataThread(mHandler, false, map, R.id.doSuccess, "https://app.mall.example/mall/user/balance_list", -1, -1), -1, BalanceDetailActivity.this);
		}else{
			Validate.sendDialog(mHandler, new DataThread(mHandler, false, map, R.id.doSuccess, "https://app.mall.example/mall/seller/balance_list", -1, -1), -1, BalanceDetailActivity.this);
		}
		
	}

	/**
	 * Pulling up sends no request; only pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
}
