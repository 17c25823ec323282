/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets them add, edit, delete or
 * pick a default one. Each action sends a DataThread request whose reply comes back to mHandler
 * under a message id (doSuccess, delete, change), and the handler updates list and the adapter.
 * The field position links a tap in onClick to its later reply, and newList holds the pending
 * default choice until the server confirms it. When opened with the "choose_address" extra, a
 * confirmed default change or the back arrow ends the screen with RESULT_OK.
 */
package com.zaltevel.nalichi.ec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterGoodsAddress;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.GoodsAddressBean;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAddressActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "GoodsAddressActivity";
	private PullToRefreshListView pullToRefreshListView;
	private String sid;
	private AdapterGoodsAddress adapterGoodsAddress;
	/**
	 * Set from the "choose_address" intent extra in findView; when true the screen acts as a
	 * picker and finishes with RESULT_OK.
	 */
	private boolean choose_address = false;
	/**
	 * Row index of the last tapped checkbox, delete or edit control; the delete and change replies
	 * read it, so it must still name the same row when the reply arrives.
	 */
	private int position;
	/**
	 * list is the address list treated as confirmed; newList is the copy built when the user taps
	 * a new default, adopted as list only after a successful change reply.
	 */
	private List<GoodsAddressBean> list,newList;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json, status, m;
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(GoodsAddressActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				pullToRefreshListView.onRefreshComplete();
				json = (String) msg.obj;
				dealtwidth(json);
				break;
			case R.id.delete:
				Validate.closeProgressDialog();
				json = (String) msg.obj;
				status = JsonParse.getStatus(json);
				m = JsonParse.getMsg(json);
				Validate.Toast(GoodsAddressActivity.this, m);
				// The row is removed only on a success status, at the position saved when the
				// delete was tapped.
				if (status.equals(CST.SUCCEED)) {
					list.remove(position);
					adapterGoodsAddress.setList(list);
					adapterGoodsAddress.notifyDataSetChanged();
				}
				break;
			case R.id.change:
				Validate.closeProgressDialog();
				json = (String) msg.obj;
				status = JsonParse.getStatus(json);
				m = JsonParse.getMsg(json);
				Validate.Toast(GoodsAddressActivity.this, m);
				if (status.equals(CST.SUCCEED)) {
					// The change succeeded, so the pending newList becomes list; in picker mode
					// the screen then closes.
					list = newList;
					if (choose_address) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}else {
					// On a failed status the adapter is bound back to list instead of newList.
					adapterGoodsAddress.setList(list);
					adapterGoodsAddress.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_address);
		this.sid = Account.getSessionID(this);
		initTitle();
		findView();
		startGetData();
	}

	/** 修改title */
	private void initTitle() {
		TopBar.setTitle(this, "收货地址");
		TopBar.back(this);
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// getCurrentFocus can return null when no view has focus, so hiding the
					// keyboard sits in a try block whose failure is ignored.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							0);
				} catch (Exception e) {
				}
				if (choose_address) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
	}

	/** 初始化 View */
	private void findView() {
		// Read here, before the adapter is built, because the adapter is told about picker mode.
		choose_address = getIntent().getBooleanExtra("choose_address", false);
		RelativeLayout rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		rl_add_address.setOnClickListener(this);
		// list is still null here; dealtwidth fills it and hands it to the adapter when the first
		// reply arrives.
		adapterGoodsAddress = new AdapterGoodsAddress(this, list,
				R.layout.adpater_address_manage);
		adapterGoodsAddress.setChoose_address(choose_address);
		adapterGoodsAddress.setOnClickListener(this);
		pullToRefreshListView.setAdapter(adapterGoodsAddress);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	/** 获取数据 */
	private void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		// The progress dialog is tied to R.id.doGetting, and the reply is delivered as
		// R.id.doSuccess, which ends in dealtwidth.
		Validate.sendDialog(mHandler, new DataThread(mHandler, false, map,
				R.id.doSuccess, "http://app.mall.example/mall/user/address_list", -1, -1), R.id.doGetting,
				this);
	}

	/** 解析数据 */
	private void dealtwidth(String json) {
		list = JsonParse.getJsonList(json, GoodsAddressBean.class, "data");
		adapterGoodsAddress.setList(list);
		adapterGoodsAddress.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb:
			position = (Integer) v.getTag();
			// Only a non-default address (is_default "0") starts a change; tapping the current
			// default does nothing.
			if (list.get(position).getIs_default().equals("0")) {
				newList=new ArrayList<GoodsAddressBean>();
				// Marks the tapped row "1" and every other row "0"; e.g. flags [1,0,0] with a tap
				// on index 2 become [0,0,1]. The adapter shows newList at once while the request
				// runs.
				for (int i = 0; i < list.size(); i++) {
					GoodsAddressBean address = list.get(i);
					if(i==position){
						address.setIs_default("1");
					}else{
						address.setIs_default("0");
					}
					newList.add(address);
				}
				adapterGoodsAddress.setList(newList);
				adapterGoodsAddress.notifyDataSetChanged();
				Map<String, String> map=new HashMap<String, String>();
				map.put(CST.SID, sid);
				map.put("id", list.get(position).getId());
				Validate.sendDialog(mHandler, new DataThread(mHandler, true, map, R.id.change, "http://app.mall.example/mall/user/address_set2default", -1, -1), R.id.doGetting, this);
			}
			break;
		case R.id.rl_add_address:
			Intent intent = new Intent(GoodsAddressActivity.this,
					AddAddressActivity.class);
			// Add and edit both use request code 101, so onActivityResult reloads the list after
			// either returns RESULT_OK.
			startActivityForResult(intent, 101);
			break;
		case R.id.img_delete:
			position = (Integer) v.getTag();
			Map<String, String> map_delete = new HashMap<String, String>();
			map_delete.put(CST.SID, sid);
			map_delete.put("id", list.get(position).getId());
			Validate.sendDialog(mHandler, new DataThread(mHandler, true, map_delete,
					R.id.delete, "http://app.mall.example/mall/user/address_remove", -1, -1),
					R.id.doGetting, this);
			break;
		case R.id.img_edit:
			position = (Integer) v.getTag();
			GoodsAddressBean goods = list.get(position);
			Intent intent_edit = new Intent(GoodsAddressActivity.this,
					AddAddressActivity.class);
			intent_edit.putExtra("id", goods.getId());
			startActivityForResult(intent_edit, 101);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				startGetData();
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		// Same request as startGetData but with -1 in place of R.id.doGetting; the pull indicator
		// is closed by onRefreshComplete in the doSuccess branch.
		Validate.sendDialog(mHandler, new DataThread(mHandler, false, map,
				R.id.doSuccess, "http://app.mall.example/mall/user/address_list", -1, -1), -1, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
