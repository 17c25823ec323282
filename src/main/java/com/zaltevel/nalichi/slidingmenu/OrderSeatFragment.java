/*
 * Shows the seat bookings for the stored session id in a pull-to-refresh list with four tabs: all,
 * waiting, confirmed and cancelled. A DThread fetches the bookings on a background thread and
 * posts the JSON to mHandler; dealwithData sorts them by their status into three lists, and
 * refreshList hands the selected tab's list to the adapter or shows lt_no when it is empty. The
 * status field holds the selected tab and is read again after every reload. Tab codes differ from
 * booking status values: the waiting tab is "3" while its bookings carry "0". Tapping a booking
 * opens a waiting screen or a detail screen depending on its status.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterSeatOrderNew;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.consumable.OrderSeatSucceedActivity;
import com.zaltevel.nalichi.consumable.WaitingSureActivity;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.SeatOrderBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSeatFragment extends Fragment implements OnClickListener,OnRefreshListener2<ListView>{
	private static final String TAG = "OrderSeatFragment";
	/**
	 * Starts empty and keeps the last list that parsed, so refreshList never sees null.
	 */
	private List<SeatOrderBean> list = new ArrayList<SeatOrderBean>();
	/**
	 * Subsets of list by booking status, rebuilt on every non-null reply.
	 */
	private List<SeatOrderBean> listSucceed = new ArrayList<SeatOrderBean>(),listFail = new ArrayList<SeatOrderBean>(),listWaitting = new ArrayList<SeatOrderBean>();
	private AdapterSeatOrderNew mAdapterSeatOrder;
	private View line1,line2,line3,line4;
	private PullToRefreshListView pullToRefreshListView;
	private TextView tv_all,tv_fail,tv_succeed,tv_waitting;
	private FrameLayout fl_all,fl_fail,fl_succeed,fl_waitting;
	/**
	 * Tab code read by refreshList: "" for all, "1" confirmed, "3" waiting, anything else (onClick
	 * uses "2") cancelled.
	 */
	private String sid,status = "";
	private Button bt;
	private LinearLayout lt_no;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_order, null);
		sid = Account.getSessionID(getActivity());
		findView(view);
		startGetData();
		return view;
	}

	private void findView(View view) {

		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		mAdapterSeatOrder = new AdapterSeatOrderNew(getActivity(), R.layout.activity_order);
		pullToRefreshListView.setAdapter(mAdapterSeatOrder);


		fl_all = (FrameLayout) view.findViewById(R.id.fl_all);
		fl_fail = (FrameLayout) view.findViewById(R.id.fl_fail);
		fl_succeed = (FrameLayout) view.findViewById(R.id.fl_succeed);
		fl_waitting = (FrameLayout) view.findViewById(R.id.fl_waitting);


		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_fail = (TextView) view.findViewById(R.id.tv_fail);
		tv_succeed = (TextView) view.findViewById(R.id.tv_succeed);
		tv_waitting = (TextView) view.findViewById(R.id.tv_waitting);

		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);
		line3 = view.findViewById(R.id.line3);
		line4 = view.findViewById(R.id.line4);
		
		lt_no = (LinearLayout) view.findViewById(R.id.lt_no);
		
		pullToRefreshListView.setOnRefreshListener(this);
		fl_all.setOnClickListener(this);
		fl_fail.setOnClickListener(this);
		fl_succeed.setOnClickListener(this);
		fl_waitting.setOnClickListener(this);
		// onClick receives the adapter's rl row clicks and reads the SeatOrderBean from the
		// clicked view's tag.
		mAdapterSeatOrder.setOnClickListener(this);
	}
	private void startGetData() {
		// R.id.doGetting is the message handleMessage turns into a progress dialog; DThread sends
		// the reply itself.
		Validate.sendDialog(mHandler, new DThread(""), R.id.doGetting, getActivity());
	}
	/**
	 * Its own status field shadows the fragment's; every caller passes "", so the request carries
	 * an empty STATUC and filtering happens locally in dealwithData.
	 */
	private class DThread extends Thread implements Runnable{
		private String status ;
		public DThread(String status) {
			this.status = status;
		}
		@Override
		public void run() {
			super.run();
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			map.put(CST.STATUC, status);
			// Blocking network call, which is why it runs inside this thread and not on the
			// handler's.
			String json = NetworkManager.getJSON(NetworkManager.getURL4Map("https://app.ordering.example/cv/bookseat/order_list", map), null);
			// Posts the JSON, null included, to mHandler as doSuccess.
			Methods.sendMessage(mHandler, json, R.id.doSuccess, -1, -1);
		}
	}
	private void dealwithData(String json) {
		// On a null reply the lists stay as they were and nothing is redrawn, though the handler
		// has already closed the dialog and the spinner.
		if(json != null){
			List<SeatOrderBean> l = JsonParse.getJsonList(json, SeatOrderBean.class,"data");
			if( l != null){
				// A null parse keeps the previous bookings, so a bad reply does not blank the
				// screen.
				list = l;
			}
			listFail = new ArrayList<SeatOrderBean>();
			listSucceed = new ArrayList<SeatOrderBean>();
			listWaitting = new ArrayList<SeatOrderBean>();
			// Example: statuses "0","1","5" put one booking each into listWaitting, listSucceed
			// and listFail.
			for(int i = 0; i < list.size();i++){
				SeatOrderBean bean = list.get(i);
				String s = bean.getStatus();
				if(s.equals("0")){// 待确认
					listWaitting.add(bean);
				}else if(s.equals("1")){// 已确认
					listSucceed.add(bean);
				}else{// 取消
					listFail.add(bean);
				}
			}
			// Redraws with the saved tab, so a reload keeps the user's filter.
			refreshList(status);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_all:
			repeat();
			tv_all.setTextColor(getResources().getColor(R.color.price_red));
			status = "";
			refreshList(status);
			break;
		case R.id.fl_waitting:
			repeat();
			tv_waitting.setTextColor(getResources().getColor(R.color.price_red));
			// "3" selects listWaitting even though its bookings have status "0".
			status = "3";
			refreshList(status);
			break;
		case R.id.fl_succeed:
			repeat();
			tv_succeed.setTextColor(getResources().getColor(R.color.price_red));
			status = "1";
			refreshList(status);
			break;
		case R.id.fl_fail:
			repeat();
			tv_fail.setTextColor(getResources().getColor(R.color.price_red));
			status = "2";
			refreshList(status);
			break;
		case R.id.rl:
			SeatOrderBean bean = (SeatOrderBean) v.getTag();
			// Bookings still waiting for confirmation go to WaitingSureActivity; every other
			// status opens the result screen.
			if(bean.getStatus().equals("0")){//待确认状态
				// Fields are added in a fixed order: name, mobile, arrive time, person count with
				// "人" appended (4 becomes "4人"), is_box, remark.
				ArrayList<String> listMaterial = new ArrayList<String>();
				listMaterial.add(bean.getName());
				listMaterial.add(bean.getMobile());
				listMaterial.add(bean.getArrive_time());
				listMaterial.add(bean.getPerson_num()+"人");
				listMaterial.add(bean.getIs_box());
				listMaterial.add(bean.getRemark());
				String order_id = bean.getOrder_id();
				Intent intent = new Intent(getActivity(), WaitingSureActivity.class);
				intent.putStringArrayListExtra(CST.MATERIAL, listMaterial);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), OrderSeatSucceedActivity.class);
				// Passing the whole bean as an extra requires SeatOrderBean to be Serializable or
				// Parcelable.
				intent.putExtra("bean", bean);
				// Request code 1 lets onActivityResult reload when this screen returns result 2.
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	private void refreshList(String s){
		if(s.equals("")){//所有预定
			if(list.size() == 0){
				pullToRefreshListView.setVisibility(View.GONE);
				lt_no.setVisibility(View.VISIBLE);
			}else{
				mAdapterSeatOrder.setList(list);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}else if(s.equals("1")){//已确认
			if(listSucceed.size() == 0){
				pullToRefreshListView.setVisibility(View.GONE);
				lt_no.setVisibility(View.VISIBLE);
			}else{
				mAdapterSeatOrder.setList(listSucceed);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}else if(s.equals("3")){//待确认
			if(listWaitting.size() == 0){
				pullToRefreshListView.setVisibility(View.GONE);
				lt_no.setVisibility(View.VISIBLE);
			}else{
				mAdapterSeatOrder.setList(listWaitting);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}else{//取消的预定
			if(listFail.size() == 0){
				pullToRefreshListView.setVisibility(View.GONE);
				lt_no.setVisibility(View.VISIBLE);
			}else{
				mAdapterSeatOrder.setList(listFail);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lt_no.setVisibility(View.GONE);
			}
		}
		// Runs for every tab, even when the list view is hidden.
		mAdapterSeatOrder.notifyDataSetChanged();
	}
	private void repeat() {
		tv_all.setTextColor(getResources().getColor(R.color.dark_gray_text));
		tv_fail.setTextColor(getResources().getColor(R.color.dark_gray_text));
		tv_succeed.setTextColor(getResources().getColor(R.color.dark_gray_text));
		tv_waitting.setTextColor(getResources().getColor(R.color.dark_gray_text));

		// INVISIBLE keeps the underlines' space, so the tab row does not shift.
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		line4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both the first load and pull-down deliver here through DThread, which always targets
	 * mHandler.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(getActivity());
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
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
		// Passes null where startGetData passes mHandler; DThread still posts its reply to
		// mHandler, so handleMessage gets it.
		Validate.sendDialog(null, new DThread(""), R.id.doGetting, getActivity());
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
		// Result 2 from the booking detail screen opened with request 1 reloads all bookings.
		if(requestCode == 1 && resultCode == 2){
			startGetData();
		}
	}
}
