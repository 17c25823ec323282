/*
 * Lists nearby shops from coordinates passed in the starting Intent, and lets the user check in to
 * one of them. `onCreate` reads the extras, shows the address and starts `DataThread`, which loads
 * `listShop` and posts `doSuccess`. On the UI thread the handler then builds the list with
 * `onClickItem` as the row listener. A tap stores `shopID` and `shopName` and opens a confirmation
 * dialog, and confirming starts `PushThread`. That thread posts `doCheckinSuccess` or `doFail`,
 * and a `doFail` message carries a String text in `msg.obj`.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterCheckinShop;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.model.NormalResult;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class CheckInNowActivity extends Activity {

	private static final String TAG = "CheckInNowActivity";

	private static final String ITEM_PID = "p";
	private static final String ITEM_CID = "cID";
	private static final String ITEM_TOPID = "topID";
	private static final String ITEM_CATEGORY_NAME = "cname";
	private static final String ITEM_DISTANCE = "cname";

	private DataThread dTask;
	/**
	 * Built on the UI thread in `initActivity`, so results posted by both worker threads are
	 * handled where views and dialogs may be used.
	 */
	private Handler handler;
	/**
	 * Filled by the worker thread and read by `setView` on the UI thread after `doSuccess`
	 * arrives.
	 */
	private List<LifeShopBean> listShop;
	private AdapterCheckinShop adapter;
	private PushThread pTask;
	/**
	 * Set from the tapped row's tags and later read by `PushThread` as the check-in id.
	 */
	private String shopID;
	private String shopName;
	private String lat;
	private String lng;
	private TextView tvAdr;
	private String adr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_checkin_instantly);
		initActivity();
	}

	private void initActivity() {
		// Order matters here: the handler must exist before `startGetData` posts to it, and
		// `initData` must run before `findView` displays `adr`.
		dataHandler();
		initData();
		TopBar.setTitle(this, getResources().getString(R.string.sign));
		TopBar.back(this);
		findView();
		startGetData();
	}

	private void initData() {
		// `getExtras()` assumes the starting Intent carried extras, and the area, latitude and
		// longitude are read from them.
		adr = getIntent().getExtras().getString(
				CST_ListViewName.LIFE_SHOP_AREA);
		lat = getIntent().getExtras().getString(
				CST_ListViewName.LIFE_SHOP_LAT);
		lng = getIntent().getExtras().getString(
				CST_ListViewName.LIFE_SHOP_LNG);
	}

	private void findView() {
		tvAdr = (TextView) findViewById(R.id.tv_checkin_adr);
		tvAdr.setText(adr);
	}

	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);

			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, "No networking!");
		}
	}

	private void dataHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(CheckInNowActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					setView();
					break;
				case R.id.doCheckinSuccess:
					Validate.closeProgressDialog();
					showChickInDialog();
					
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// The handler casts `msg.obj` to String, so every `doFail` sender must attach
					// a text; `PushThread` does so.
					Validate.Toast(CheckInNowActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				// Cleared first, so the loop body runs once; after the fetch it posts `doSuccess`
				// so the handler builds the list.
				running = false;
				getDataFromNet();

				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
	}

	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request sends the coordinates with fixed values for `p`, the ordering and the
		// distance.
		map.put(ITEM_PID, "0");
		map.put(CST_ListViewName.LIFE_SHOP_LAT, lat);
		map.put(CST_ListViewName.LIFE_SHOP_LNG, lng);
		map.put(CST_ListViewName.LIFE_SHOP_ORDERBY, "4");
		map.put(CST_ListViewName.SHOP_ITEM_DISTANCE, "1000");

		String xmlNewsDeep = NetworkManager.getXML("http://app.lifeguide.example/shop/to_list"
				+ Methods.mapToString(map), null);
		// Each element named "item" in the reply becomes one `LifeShopBean`.
		this.listShop = XmlParse.getXmlList(xmlNewsDeep,
				LifeShopBean.class, "item");

		Message msg = new Message();
		msg.what = R.id.doSuccess;
		handler.sendMessage(msg);
	}

	private void setView() {
		ListView listViewShop = (ListView) findViewById(R.id.lt_checkin_shop);

		// Removes the row dividers and the selection highlight; a new adapter is built on each
		// call.
		listViewShop.setDividerHeight(0);
		listViewShop.setSelector(R.color.transparent);

		adapter = new AdapterCheckinShop(CheckInNowActivity.this, this.listShop,
				onClickItem);
		listViewShop.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	View.OnClickListener onClickItem =new  View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			// Reacts only to views whose id is `lt_checkin_shop`; the adapter is expected to set
			// that id and the two tags on its rows.
			case R.id.lt_checkin_shop:
				// Concatenating with "" turns the tag into a String, and a missing tag becomes the
				// text "null" instead of throwing.
				shopID = arg0.getTag(R.id.shop_id_tag)+"";
				shopName = arg0.getTag(R.id.new_item_title_tag)+"";
				
				showChickInConfirmDialog();
				break;
			}
			
		}
	};

	private void startCheckIn() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);

			pTask = new PushThread();
			pTask.running = true;
			pTask.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	class PushThread  extends Thread implements Runnable
	{
		boolean running = true;
		@Override
		public void run() {
			Looper.prepare();
			while (running)
			{
				running = false;
				
				HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("id", shopID);
		    	map.put("s", Account.getSessionID(CheckInNowActivity.this));
				
				NormalResult result = (NormalResult) XmlParse.getXmlObject(
						NetworkManager.getXML("http://app.lifeguide.example/common/check_in" + Methods.mapToString(map), null), NormalResult.class);
				
				Message msg = new Message();
            	// Status "0" means the check-in succeeded, and anything else, including a reply
            	// that could not be parsed, posts `doFail`.
            	msg.what = result != null && "0".equals(result.getStatus()) ? R.id.doCheckinSuccess : R.id.doFail;
            	// A reply that could not be parsed shows the network hint; otherwise the server's
            	// message is passed on, even on success.
            	msg.obj = result == null ? getResources().getString(R.string.checkNetwork) : result.getMsg();
            	handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void  showChickInDialog(){
		final ModelDialog dialog = new ModelDialog(this,R.layout.dialog_checkinr, R.style.Theme_dialog);
		dialog.show();
		
		TextView tvHint = (TextView)dialog.findViewById(R.id.tv_content_dialogModel);
		tvHint.setText(getResources().getString(R.string.checkin_suc));
		
		Button btn_ok = (Button)dialog.findViewById(R.id.btn_ok_dialogModel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	private void  showChickInConfirmDialog(){
		// Reuses the success dialog layout, but shows the shop name and relabels the button so
		// that it confirms the check-in.
		final ModelDialog dialog = new ModelDialog(this,R.layout.dialog_checkinr, R.style.Theme_dialog);
		dialog.show();
		
		TextView tvHint = (TextView)dialog.findViewById(R.id.tv_content_dialogModel);
		tvHint.setText(shopName);
		
		Button btn_ok = (Button)dialog.findViewById(R.id.btn_ok_dialogModel);
		btn_ok.setText(getResources().getString(R.string.sign));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the check-in and then closes the dialog; the progress dialog and the
				// result come back through the handler.
				startCheckIn();
				dialog.dismiss();
				
			}
		});
	}
	
}
