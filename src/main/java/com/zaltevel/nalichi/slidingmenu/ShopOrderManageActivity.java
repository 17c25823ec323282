/*
 * Shows the signed-in seller's orders and lets the seller record how each order was shipped.
 * onCreate reads the session id and loads the list from order_list. mHandler receives the results
 * by message code: R.id.doSuccess fills the adapter or shows the lt_no empty view, and R.id.fahuo
 * shows the shipping result. Tapping a row's img_fahuo opens a dialog that posts to pub_logistics.
 * A status of "1" from that call reloads the list. The row index from the tap is looked up in the
 * shared list field, so the list must have loaded before any row is tapped.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterShopOrderManage;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ShopOrderBean;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家订单管理
 */
public class ShopOrderManageActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = "ShopOrderManageActivity";

	private PullToRefreshListView mPullToRefreshListView;
	private AdapterShopOrderManage mAdapter;
	/**
	 * Last parsed order list; showLogisticsDialog indexes it by row position, and dealwithData
	 * treats null as "no orders".
	 */
	private List<ShopOrderBean> list;
	
	/**
	 * Session id read once in onCreate and sent with both the list and the shipping request.
	 */
	private String sid;
	
	private LinearLayout lt_no;
	/**
	 * The delivery way of the open logistics dialog: 2 is set by rb_wuliu and requires a company
	 * and tracking number, 1 is set by rb_ziji. Each dialog starts from the way it shows.
	 */
	private int type = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order_manage);
		sid = Account.getSessionID(this);
		initTitle();
		findView();
		// R.id.doGetting makes mHandler open a progress dialog for the first load.
		startGetData(R.id.doGetting);
	}
	
	private void initTitle() {
		TopBar.setTitle(this, "订单管理");
		TopBar.back(this);
	}

	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mAdapter = new AdapterShopOrderManage(this,
				R.layout.adapter_shop_order_manage);
		mAdapter.setOnClickListener(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		lt_no = (LinearLayout) findViewById(R.id.lt_no);
	}
	
	/**
	 * 开始网络请求
	 */
	private void startGetData(int what) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SID, sid);
		Validate.sendDialog(mHandler, new DataThread(
				mHandler, false, map, R.id.doSuccess, "http://app.sample-mall.example/mall/seller/order_list",
				-1, -1), what, this);
	}

	/**
	 * Created during construction on the main thread, so every case here runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json;
			String status;
			String msg_ret;
			int position;
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(ShopOrderManageActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				// Ends the pull-to-refresh indicator whether the load came from a pull or from
				// onCreate.
				mPullToRefreshListView.onRefreshComplete();
				json = (String) msg.obj;
				dealwithData(json);
				break;
			case R.id.fahuo:
				Validate.closeProgressDialog();
				json = (String) msg.obj;
				position=msg.arg1;
				msg_ret = JsonParse.getMsg(json);
    			status = JsonParse.getStatus(json);
				Validate.Toast(ShopOrderManageActivity.this, msg_ret);
				// Only "1" counts as success; the list is then fetched again so the shipped
				// order's new state is shown.
				if (status.equals("1")) {
					startGetData(R.id.doGetting);
				} 
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes -1 so no progress dialog appears; the list's own refresh indicator is already
		// showing.
		startGetData(-1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private void dealwithData(String json) {
		list = JsonParse.getJsonList(json, ShopOrderBean.class, "data");
		// A null list hides the list view and shows lt_no; a non-null empty list still shows the
		// list, with no rows.
		if (list == null) {
			lt_no.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			lt_no.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_fahuo:
			// Expects the view's tag to be an Integer row index into list.
			int position = (Integer) v.getTag();
			showLogisticsDialog(position);
			break;
		default:
			break;
		}
	}

	private void showLogisticsDialog(final int position) {
		final ShopOrderBean bean = list.get(position);
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_wuliu,
				null);
		dialog.setContentView(view);
		// Not cancelable, so it closes only through img_cancel or a submit that passes validation.
		dialog.setCancelable(false);
		dialog.show();

		RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroup);
		// Syncs type with the radio button checked when the layout inflates; anything but rb_ziji
		// counts as 2.
		type = rg.getCheckedRadioButtonId() == R.id.rb_ziji ? 1 : 2;
		ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
		ImageView img_sure = (ImageView) view.findViewById(R.id.img_sure);
		final EditText edit_conpany = (EditText) view
				.findViewById(R.id.edit_conpany);
		final EditText edit_order = (EditText) view
				.findViewById(R.id.edit_order);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_wuliu:
					type = 2;
					edit_conpany.setInputType(InputType.TYPE_CLASS_TEXT);
					edit_order.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case R.id.rb_ziji:
					type = 1;
					// TYPE_NULL stops the company and tracking fields from opening a soft keyboard
					// while self delivery is chosen.
					edit_conpany.setInputType(InputType.TYPE_NULL);
					edit_order.setInputType(InputType.TYPE_NULL);
					break;
				default:
					break;
				}
			}
		});
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		img_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(CST.SID, sid);
				// Sent as "1" or "2".
				map.put("type", type + "");
				map.put("order_no", bean.getOrder_no());
				map.put("remark", bean.getRemark());
				// Only logistics delivery needs both fields; an empty one shows a toast and
				// returns with the dialog still open.
				if (type == 2) {
					String conpany = edit_conpany.getText().toString();
					String order_no = edit_order.getText().toString();
					if (TextUtils.isEmpty(conpany)) {
						Validate.Toast(ShopOrderManageActivity.this, "请填写物流公司");
						return;
					}
					if (TextUtils.isEmpty(order_no)) {
						Validate.Toast(ShopOrderManageActivity.this, "请填写订单号");
						return;
					}
					map.put(CST.NAME, conpany);
					map.put("logistics_no", order_no);
				}
				// R.id.fahuo is the code mHandler uses for the shipping response; R.id.doGetting
				// opens the progress dialog.
				Validate.sendDialog(mHandler,
						new DataThread(mHandler, true, map, R.id.fahuo,
								"http://app.sample-mall.example/mall/seller/pub_logistics", position, -1),
						R.id.doGetting, ShopOrderManageActivity.this);

				// Closed as soon as the request starts, before any response arrives.
				dialog.dismiss();
			}
		});
	}

}
