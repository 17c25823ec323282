/*
 * Lets the user report a merchant's correct address. onCreate prefills the address from the
 * launching intent and shows a submit button in the top bar. On submit, onClick checks the text
 * and the network, reads the last known device location and starts an ErrorThread with the session
 * id, merchant id, coordinates and address. mHandler runs on the main thread: a doGetting message
 * opens a progress dialog, and a decode_succeeded message carries the JSON reply string to
 * dealwithData.
 */
package com.zaltevel.nalichi.consumable;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

/**
 * 商家位置报错页面: 正确的地址和当前所在位置
 */
public class LocationErrorActivity extends Activity implements OnClickListener {
	private String sid;
	private String corp_id;
	private EditText edit_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_error);
		// Session id saved at login. It is an empty string when nothing is stored and is passed to
		// the report unchanged.
		sid = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO).getString(
				CST_SharePreferName.USERSID, "");
		// Merchant id sent with the report. It is null if the intent has no NID extra.
		corp_id = getIntent().getStringExtra(CST.NID);
		initTitle();
		edit_address = (EditText) findViewById(R.id.edit_address);
		String address = getIntent().getStringExtra(CST.ADDRESS);
		if (address != null) {
			edit_address.setText(address);
		}
	}

	/** 顶部栏TopBar */
	private void initTitle() {
		TopBar.setTitle(this, "商家位置报错");
		TopBar.back(this);
		LinearLayout lt = (LinearLayout) findViewById(R.id.menu_top_submit);
		lt.setVisibility(View.VISIBLE);
		lt.setOnClickListener(this);
	}

	/** 手机当前所在位置, 没有定位时为null */
	private Location getLocation() {
		// GPS is preferred, and the network provider is asked only when GPS has no last known fix.
		// Any exception, such as a SecurityException when location permission is missing, is
		// swallowed, so the method returns null and the report goes out without coordinates.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * Runs on the main thread, so dialogs and finish() can be called from messages posted by a
	 * background thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case R.id.decode_succeeded: {
					Validate.closeProgressDialog();
					dealwithData((String) msg.obj);
					break;
				}
				case R.id.doGetting: {
					Validate.createProgressDialog(LocationErrorActivity.this);
					break;
				}
				default:
					break;
			}
		}
	};

	private void dealwithData(String str) {
		String m = JsonParse.getMsg(str);
		// The status field decides the outcome, and the message text is shown in the hint dialog
		// either way.
		if (JsonParse.getStatus(str).equals(CST.SUCCEED)) {
			Validate.hintDialog(this, m, false);
			// On success the page closes 3000 ms later so the hint can be read first. A failure
			// leaves the page open for another try.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		} else {
			Validate.hintDialog(this, m, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_top_submit: {
				String address = edit_address.getText().toString();
				// An empty address stops the submit with a toast, and no request is made.
				if (TextUtils.isEmpty(address)) {
					Validate.Toast(this, "请填写商家地址");
					break;
				}
				if (NetworkManager.isOnLine(this)) {
					// The coordinates stay null when no location is known. Otherwise they become
					// decimal strings by concatenation, e.g. 110.35 becomes "110.35".
					String longitude = null;
					String latitude = null;
					Location location = getLocation();
					if (location != null) {
						longitude = location.getLongitude() + "";
						latitude = location.getLatitude() + "";
					}
					// The progress request is queued on the main looper before the thread starts.
					// A reply posted to the same handler is queued behind it, so the dialog opens
					// before the reply is handled.
					Message msg = Message.obtain();
					msg.what = R.id.doGetting;
					mHandler.sendMessage(msg);
					new ErrorThread(mHandler, sid, corp_id, "0", longitude, latitude, null, null, address).start();
				} else {
					Validate.Toast(this, getResources().getString(R.string.checkNetwork));
				}
				break;
			}
			default:
				break;
		}
	}
}
