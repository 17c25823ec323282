/*
 * Order form for cards at a fixed unit price. The plus and minus buttons change the quantity and
 * its total. Submit checks that name, contact and address are filled, then shows a confirm dialog.
 * OK on that dialog starts DataThread, which posts the form to the buy_card endpoint with the
 * session id and parses the XML reply into tempList. The thread then tells handler to show success
 * or failure. The form strings are copied into fields at submit time, because the worker thread
 * reads them later.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.BuyCardBean;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BuyCadActivity extends Activity {

	private TextView tvTotal;
	private TextView buycardnum;
	private Button bBuyCad;
	private BuyCardBean tempList;
	private ImageButton add;
	private ImageButton delect;
	private EditText reallyname;
	private EditText contactway;
	private EditText recardadress;
	/**
	 * Values copied from the form by submitListener; getDataFromNet sends them, so they must be
	 * set before startGetData.
	 */
	private String buycard_num;
	private String really_name;
	private String contact_way;
	private String recard_adress;
	private String totalprice;
	private TextView tv;
	private Handler handler;
	private DataThread dTask;
	/**
	 * Total is quantity times this, e.g. 3 cards give 594.
	 */
	private static final int UNITPRICE = 198; // 单价
	private static final String TAG = "BuyCadActivity";
	// 购买按钮
	View.OnClickListener submitListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The total is sent as displayed, not recomputed.
			totalprice = tvTotal.getText().toString();
			buycard_num = buycardnum.getText().toString();
			really_name = reallyname.getText().toString();
			if (really_name == null) {
				really_name = "";
			}
			contact_way = contactway.getText().toString();
			if (contact_way == null) {
				contact_way = "";
			}
			recard_adress = recardadress.getText().toString();
			if (recard_adress == null) {
				recard_adress = "";
			}
			// Checked in order; the first empty field gets its toast and nothing is sent.
			if ("".equals(really_name)) {
				DisplayToast(getResources().getString(R.string.buycard_tip1));
			} else if ("".equals(contact_way)) {
				DisplayToast(getResources().getString(R.string.buycard_tip2));
			} else if ("".equals(recard_adress)) {
				DisplayToast(getResources().getString(R.string.buycard_tip3));
			} else {
				showBuyDialog();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0); // 强制隐藏键盘

			}
		}

	};
	private boolean isAllow = false;

	// 购买卡数的按钮计算功能
	View.OnClickListener calculate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Quantity is parsed from the displayed text, which the success case resets to "1".
			int num = Integer.parseInt(buycardnum.getText().toString());

			switch (v.getId()) {
			case R.id.ibtn_subtract:
				// Minus stops at zero: from 0 it stays 0 with total 0.
				if (num > 0) {
					num -= 1;
				} else {
					num = 0;
				}
				buycardnum.setText(String.valueOf(num));
				tvTotal.setText(String.valueOf(num * UNITPRICE));

				break;
			case R.id.ibtn_add:

				// There is no upper limit; e.g. 2 becomes 3 with total 594.
				num += 1;
				buycardnum.setText(String.valueOf(num));
				tvTotal.setText(String.valueOf(num * UNITPRICE));
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_card);
		initActivity();
		TopBar.setTitle(this, getResources().getString(R.string.buy_card));
		TopBar.back(this);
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

	private void initActivity() {
		// The handler is built first, before any listener that can send to it is attached.
		dataHandler();
		FindLayouts();
		add.setOnClickListener(calculate);
		delect.setOnClickListener(calculate);
		// 购买按钮
		bBuyCad.setOnClickListener(submitListener);
	}

	private void dataHandler() {
		// Built in onCreate on the main thread, so messages sent from DataThread run here on the
		// UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(BuyCadActivity.this,
							R.string.buycardNow);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					// tempList is not null here, because doSuccess is only sent when it is not
					// null and its status is "0".
					System.out.println("status:   " + tempList.getStatus());
					reallyname.setText("");
					contactway.setText("");
					recardadress.setText("");
					// Resets to one card at the unit price, matching 1 * UNITPRICE.
					tvTotal.setText("198");
					buycardnum.setText("1");
					DisplayToast(tempList.getMsg().toString());
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// A null tempList means no reply could be parsed, so the network message is
					// shown; otherwise the server's message is shown.
					DisplayToast(tempList == null ? getResources().getString(R.string.checkNetwork) : tempList.getMsg());
					break;
				}

			};
		};
	}

	private void FindLayouts() {
		bBuyCad = (Button) findViewById(R.id.bt_give_orders);
		tvTotal = (TextView) findViewById(R.id.tv_price);
		buycardnum = (TextView) findViewById(R.id.tv_buy_number);
		add = (ImageButton) findViewById(R.id.ibtn_add);
		delect = (ImageButton) findViewById(R.id.ibtn_subtract);
		reallyname = (EditText) findViewById(R.id.et_really_name);
		contactway = (EditText) findViewById(R.id.et_contact_way);
		recardadress = (EditText) findViewById(R.id.et_re_card_adress);
	}

	private void startGetData() {
		boolean isOnLine;
		// When offline, only a toast is shown and no thread starts.
		isOnLine = NetworkManager.isOnLine(this);
		if (isOnLine) {
			// Shows the progress dialog before the worker thread starts.
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this,
					getResources().getString(R.string.checkNetwork));
		}
	}

	class DataThread extends Thread implements Runnable {
		boolean running = true; // 是否继续执行run的循环标志

		@Override
		public void run() {
			// Gives this thread a Looper; loop() is never called, so no messages are processed on
			// it.
			Looper.prepare();
			// Runs once: running is cleared before the fetch, so the thread waits about a second,
			// sends one request and ends.
			while (running) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				running = false;
				getDataFromNet();
			}
		}

		private void getDataFromNet() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("num", buycard_num);
			map.put("truename", really_name);
			map.put("phone", contact_way);
			map.put("address", recard_adress);
			map.put("price", totalprice);

			// The session id goes in the URL path, and the form values go in the map.
			String xmlNewsDeep = NetworkManager
					.getXML("https://app.sample-mall.example/common/buy_card/s/"
							+ Account.getSessionID(BuyCadActivity.this), map);

			tempList = (BuyCardBean) XmlParse.getXmlObject(xmlNewsDeep, BuyCardBean.class);

			Message msg = new Message();
			// Only status "0" counts as success; any other status or an unparsable reply gives
			// doFail.
			msg.what = tempList != null && "0".equals(tempList.getStatus()) ? R.id.doSuccess : R.id.doFail;
			handler.sendMessage(msg);
		}
	}

	private void DisplayToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		// Shows at the bottom, raised 220 pixels.
		toast.setGravity(Gravity.BOTTOM, 0, 220);
		toast.show();
	}

	/**
	 * OK closes the dialog and starts the purchase request; cancel only closes it.
	 */
	void showBuyDialog() {
		final ModelDialog dialog = new ModelDialog(this, R.layout.dialog_login,
				R.style.Theme_dialog);
		dialog.show();
		TextView tvTitle = (TextView) dialog
				.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		tvTitle.setText(getResources().getString(R.string.nalichiforevercard));
		tvMsg.setText(getResources().getString(R.string.buycardhint));
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startGetData();
			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
