/*
 * Shows the food orders for the stored session id in a pull-to-refresh list with three tabs: all,
 * unpaid and paid. onCreateView reads the session id, wires the views, builds the payment
 * callbacks and starts the download. The JSON reply reaches mHandler, dealwithData splits it by
 * is_pay, and refresh shows the subset for the current status or the lt_no placeholder when that
 * subset is empty. The status field is shared by onClick and dealwithData, so a reload keeps the
 * tab last picked. Tapping an order opens its details, and tapping img_zhifubao starts a
 * PayZhiFuBao payment whose every outcome also opens those details.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterFoodOrder;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.ec.OrderDetailActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.FoodOrderBean;
import com.zaltevel.nalichi.pay.zhifubao.PayHandler;
import com.zaltevel.nalichi.pay.zhifubao.PayZhiFuBao;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFoofFragment extends Fragment implements OnClickListener,OnRefreshListener2<ListView>{
	private static final String TAG = "OrderFoofFragment";
	private FrameLayout fl_all,fl_fail,fl_succeed,fl_waitting;
	private TextView tv_all,tv_succeed,tv_waitting;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout lt_no;
	/**
	 * list holds the last parsed reply; already_list and no_list are its paid and unpaid subsets,
	 * rebuilt from scratch on each reply.
	 */
	private List<FoodOrderBean> list,already_list = new ArrayList<FoodOrderBean>(),no_list = new ArrayList<FoodOrderBean>();
	private AdapterFoodOrder mAdapterFoodOrder;
	/**
	 * status is the filter code read by refresh: "" for all, "1" for paid, anything else (onClick
	 * uses "0") for unpaid. pay_order_no is the order being paid, read later by skip().
	 */
	private String sid,status,pay_order_no;
	private PayHandler payHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_order,null);
		sid = Account.getSessionID(getActivity());
		findView(view);
		// Must run before any click: the img_zhifubao case builds PayZhiFuBao with payHandler.
		getPayHandler();
		startGetData();
		return view;
	}
	private void findView(View view) {
		// Starting at "" makes the first reply fill the all tab.
		status = "";
		fl_all = (FrameLayout) view.findViewById(R.id.fl_all);
		fl_fail = (FrameLayout) view.findViewById(R.id.fl_fail);
		fl_succeed = (FrameLayout) view.findViewById(R.id.fl_succeed);
		fl_waitting = (FrameLayout) view.findViewById(R.id.fl_waitting);

		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_succeed = (TextView) view.findViewById(R.id.tv_succeed);
		tv_waitting = (TextView) view.findViewById(R.id.tv_waitting);

		// Food orders have no failed tab, so the shared layout's fl_fail is hidden and gets no
		// click listener.
		fl_fail.setVisibility(View.GONE);
		
		lt_no = (LinearLayout) view.findViewById(R.id.lt_no);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		mAdapterFoodOrder = new AdapterFoodOrder(getActivity(),R.layout.adapter_food_order);
		// onClick receives the adapter's row clicks (root, img_zhifubao) and reads the
		// FoodOrderBean from the clicked view's tag.
		mAdapterFoodOrder.setOnclickListener(this);
		pullToRefreshListView.setAdapter(mAdapterFoodOrder);
		tv_all.setText("所有订单");
		tv_succeed.setText("已付款");
		tv_waitting.setText("待付款");

		fl_all.setOnClickListener(this);
		fl_waitting.setOnClickListener(this);
		fl_succeed.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
	}


	@SuppressWarnings("unchecked")
	private void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		// DataThread posts the reply to mHandler as doSuccess; R.id.doGetting is the message
		// handleMessage turns into a progress dialog.
		Validate.sendDialog(mHandler, new DataThread(mHandler, false, 
				map, R.id.doSuccess, "https://app.ordering.example/mall/order/lists", -1, -1), R.id.doGetting, getActivity());
	}
	
	private void dealwithData(String json) {
		// Takes the array under "data"; a null result leaves both subsets empty.
		list = JsonParse.getJsonList(json, FoodOrderBean.class,"data");
		no_list = new ArrayList<FoodOrderBean>();
		already_list = new ArrayList<FoodOrderBean>();
		if(list != null){
			for(int i = 0; i < list.size();i++){
				// Example: is_pay "0" goes to no_list; "1" or any other value goes to
				// already_list.
				if(list.get(i).getIs_pay().equals("0")){//未付款
					no_list.add(list.get(i));
				}else{
					already_list.add(list.get(i));
				}
			}
		}
		// Redraws with the saved tab, so a reload does not jump back to all orders.
		refresh(status);
	}
	private void getPayHandler(){
		// Waiting, success and failure all end the same way: the detail screen for the order being
		// paid.
		payHandler = new PayHandler(getActivity()){

			@Override
			public void waitHandler() {
				skip();
			}

			@Override
			public void success() {
				skip();
			}

			@Override
			public void fail() {
				skip();
			}
			
		};
	}
	private void skip(){
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("order_no", pay_order_no);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Each tab case greys all labels through repeat, marks the chosen one red and saves its
		// code in status before redrawing.
		switch (v.getId()) {
		case R.id.fl_all:
			repeat();
			tv_all.setTextColor(getResources().getColor(R.color.red));
			status = "";
			refresh(status);
			break;
		case R.id.fl_waitting:
			repeat();
			tv_waitting.setTextColor(getResources().getColor(R.color.red));
			status = "0";
			refresh(status);
			break;
		case R.id.fl_succeed:
			repeat();
			tv_succeed.setTextColor(getResources().getColor(R.color.red));
			status = "1";
			refresh(status);
			break;
		case R.id.root:
			FoodOrderBean bean = (FoodOrderBean) v.getTag();
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtra("order_no", bean.getOrder_no());
			// Request code 1 lets onActivityResult reload the list when the detail screen returns
			// result 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.img_zhifubao:
			PayZhiFuBao pay = new PayZhiFuBao(payHandler, getActivity());
			FoodOrderBean bean1 = (FoodOrderBean) v.getTag();
			// Saved before pay starts so skip(), run from payHandler, knows which order to open.
			pay_order_no = bean1.getOrder_no();
			// Example: title "Rice", total_num 2, total_money 30 gives "Rice,2件商品,总共30元".
			String body = bean1.getTitle()+","+bean1.getTotal_num()+"件商品,总共"+bean1.getTotal_money()+"元";
			pay.pay(bean1.getTitle(), body, bean1.getTotal_money(), bean1.getOrder_no());
			break;
		default:
			break;
		}
	}
	
	private void repeat() {
		tv_all.setTextColor(getResources().getColor(R.color.dark_gray_text));
		tv_succeed.setTextColor(getResources().getColor(R.color.dark_gray_text));
		tv_waitting.setTextColor(getResources().getColor(R.color.dark_gray_text));
	}
	@SuppressWarnings("unchecked")
	private void refresh(String s) {
		if(s.equals("")){//所有订单
			// In the all tab an empty parsed list shows lt_no; otherwise list goes to the adapter.
			if(list == null || list.size() != 0){
				mAdapterFoodOrder.setList(list);
				mAdapterFoodOrder.notifyDataSetChanged();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}else{
				lt_no.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}else if(s.equals("1")){//已付款
			if(already_list.size() == 0){
				lt_no.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}else{
				mAdapterFoodOrder.setList(already_list);
				mAdapterFoodOrder.notifyDataSetChanged();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}else{//待付款
			// Reached for status "0", the unpaid tab.
			if(no_list.size() == 0){
				lt_no.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}else{
				mAdapterFoodOrder.setList(no_list);
				mAdapterFoodOrder.notifyDataSetChanged();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Both the first load and pull-down post their replies here, so the views are touched only
	 * inside handleMessage.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(getActivity());
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				// Ends the pull spinner as well as the dialog, since this case serves both kinds
				// of request.
				pullToRefreshListView.onRefreshComplete();
				String json = (String) msg.obj;
				dealwithData(json);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		// Same request as startGetData, but passes -1 in place of R.id.doGetting; handleMessage
		// opens the progress dialog only for doGetting.
		Validate.sendDialog(mHandler, new DataThread(mHandler, false, 
				map, R.id.doSuccess, "https://app.ordering.example/mall/order/lists", -1, -1), -1, getActivity());
	}
	/**
	 * Pull-up does nothing; only pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 from the detail screen opened with request 1 triggers a full reload with the
		// dialog.
		if(requestCode == 1 && resultCode == 2){
			startGetData();
		}
	}
	
}
