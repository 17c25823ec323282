/*
 * Binds a card to the user in one of two ways: by submitting a card number and verification code,
 * or by asking the server to assign one. Both go through BindCardThread off the UI thread, and its
 * constructor choice decides whether the reply comes back to mHandler as haveCard or noCard. On
 * status "1" either handler saves the card number in the user preferences, opens
 * CreateScanActivity with it and closes this screen. The scan icon starts CaptureActivity, and the
 * card field is filled from its result in onActivityResult.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.Scan.CaptureActivity;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NalichiCardActivity extends Activity {
	private ImageView img_saomiao;
	private EditText edit_card, edit_code;
	private Button btn_submit, btn_no_card;
	private Handler mHandler;
	private String sid, user_id;// 用户信息
	private SharedPreferences sp_user;// 用户信息
	/**
	 * Matched in onActivityResult to pick out the scanner's result.
	 */
	public static final int REQUEST_CODE = 1006;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nalichicard);
		initActivity();
	}

	private void initActivity() {
		TopBar.setTitle(this, "哪里吃卡");
		TopBar.back(this);
		findView();
		dataHandler();
	}

	private void findView() {
		edit_card = (EditText) findViewById(R.id.edit_card);
		edit_code = (EditText) findViewById(R.id.edit_code);
		img_saomiao = (ImageView) findViewById(R.id.img_saomiao);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_no_card = (Button) findViewById(R.id.btn_no_card);

		// Read once at startup; sid and user_id are sent with both bind requests.
		sp_user = getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Activity.MODE_PRIVATE);
		sid = sp_user.getString(CST_SharePreferName.USERSID, "");
		user_id = sp_user.getString(CST_SharePreferName.USERID, "");

		btn_submit.setOnClickListener(onClick);
		btn_no_card.setOnClickListener(onClick);
		img_saomiao.setOnClickListener(onClick);
	}

	/**
	 * Clicks can only arrive after onCreate has returned, so mHandler already exists when they
	 * post to it.
	 */
	private void dataHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(NalichiCardActivity.this);
					break;
				case R.id.haveCard:
					Validate.closeProgressDialog();
					String json = (String) msg.obj;
					haveCard(json);
					break;
				case R.id.noCard:
					Validate.closeProgressDialog();
					String json_k = (String) msg.obj;
					noCard(json_k);
					break;
				}
			}
		};
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_saomiao:
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent(NalichiCardActivity.this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
				break;

			case R.id.btn_submit:
				String card = edit_card.getText().toString().trim();
				String code = edit_code.getText().toString().trim();
				// Checks the card number before the code, so with both empty only the card prompt
				// is shown.
				if (Validate.isEmpty(card)) {
					Validate.Toast(NalichiCardActivity.this, "请输入卡正面的号码");
				} else if (Validate.isEmpty(code)) {
					Validate.Toast(NalichiCardActivity.this, "请输入卡背面的验证码");
				} else {
					if (NetworkManager.isOnLine(NalichiCardActivity.this)) {
						Message message = Message.obtain();
						message.what = R.id.doGetting;
						mHandler.sendMessage(message);

						// The five-argument constructor sets isCard, so the reply is routed to
						// haveCard.
						BindCardThread bcThread = new BindCardThread("https://app.service.example/cv/user/bind_card", sid, user_id, card, code);
						bcThread.start();

					} else {
						Validate.Toast(NalichiCardActivity.this, "请检查网络");
					}
				}
				break;

			case R.id.btn_no_card:
				if (NetworkManager.isOnLine(NalichiCardActivity.this)) {
					Message message = Message.obtain();
					message.what = R.id.doGetting;
					mHandler.sendMessage(message);

					// Sends only sid and user_id; the three-argument constructor routes the reply
					// to noCard.
					BindCardThread bcThread = new BindCardThread("http://app.service.example/cv/user/bind_card_byrand", sid, user_id);
					bcThread.start();

				} else {
					Validate.Toast(NalichiCardActivity.this, "请检查网络");
				}
				break;
			}
		}
	};

	private class BindCardThread extends Thread implements Runnable {
		/**
		 * Set only by the constructors; run uses it to pick the message id.
		 */
		private boolean isCard = false;
		private String url;
		private Map<String, String> map;

		public BindCardThread(String url, String sid, String user_id) {
			this.url = url;
			map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("user_id", user_id);
			isCard = false;
		}

		public BindCardThread(String url, String sid, String user_id, String card_no, String card_verfiycode) {
			this.url = url;
			map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("user_id", user_id);
			map.put("card_no", card_no);
			map.put("card_verfiycode", card_verfiycode);
			isCard = true;
		}

		@Override
		public void run() {
			super.run();

			// The reply is forwarded as it is; checking its status is left to haveCard and noCard.
			String result = NetworkManager.getJSON(url, map);
			Message message = Message.obtain();
			message.obj = result;
			if (isCard) {
				message.what = R.id.haveCard;
			} else {
				message.what = R.id.noCard;
			}
			mHandler.sendMessage(message);
		}
	}

	private void haveCard(String str) {
		// The number is read from the field again when the reply arrives, so edits made during the
		// request are what gets saved.
		String card = edit_card.getText().toString().trim();
		String status = JsonParse.getStatus(str);
		String msg = JsonParse.getMsg(str);
		// The server message is shown whatever the status.
		Validate.Toast(NalichiCardActivity.this, msg);
		if (status.equals("1")) {
			sp_user.edit().putString(CST_SharePreferName.CARD_NO, card).commit();
			Intent intent = new Intent(NalichiCardActivity.this, CreateScanActivity.class);
			intent.putExtra("card_num", card);
			startActivity(intent);
			finish();
		}
	}

	private void noCard(String str) {
		String status = JsonParse.getStatus(str);
		String msg = JsonParse.getMsg(str);
		Validate.Toast(NalichiCardActivity.this, msg);

		if (status.equals("1")) {
			JSONObject jsStr;
			try {
				jsStr = new JSONObject(str);
				// The assigned number is read from the top level of the reply and becomes "" when
				// the key is missing.
				String card = jsStr.optString("card_no", "");
				sp_user.edit().putString(CST_SharePreferName.CARD_NO, card).commit();

				Intent intent = new Intent(NalichiCardActivity.this, CreateScanActivity.class);
				intent.putExtra("card_num", card);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves the field unchanged; a successful one replaces its text with the
		// "values" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				String card = data.getStringExtra("values");
				edit_card.setText(card);
				break;
			}
		}
	}
}
