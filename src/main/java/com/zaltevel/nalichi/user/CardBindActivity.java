/*
 * Binds a card to the signed-in account from a card number and verification code that the user
 * types. The button listener checks both fields, then `startGetData` shows a progress dialog and
 * starts a one-shot `DataThread` that calls the bind service. The thread stores the parsed reply
 * in `tempList` and posts `doSuccess` or `doFail` to `handler`. The handler runs on the UI thread
 * and either opens the card screen or shows an error toast.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.Login;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CardBindActivity extends Activity {
	
	private static final String TAG = "CardBindActivity";
	private EditText etCard;
	private EditText etCode;
	private Button btnSend;
	private String card = "";
	private String code = "";
	private DataThread dTask;
	/**
	 * Created in `onCreate` on the UI thread, so worker threads can post to it and their results
	 * are handled where views may be touched.
	 */
	private Handler handler;
	/**
	 * Written by the worker thread and read by the handler when it handles `doFail`, to pick the
	 * error text.
	 */
	private Login tempList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_card_bind);
		
		initActivity();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initActivity() {
		TopBar.back(this);
		TopBar.setTitle(this, getResources().getString(R.string.bindcard));
		// The handler must exist before any click can call `startGetData`, which posts to it.
		dataHandler();
		findView();
	}

	private void findView() {
		etCard = (EditText) findViewById(R.id.et_card_no);
		etCode = (EditText) findViewById(R.id.et_cofirm_code);
		btnSend = (Button) findViewById(R.id.bt_give_orders);
		
		btnSend.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimmed, so input made only of spaces counts as empty below.
				card = etCard.getText().toString().trim();
				code = etCode.getText().toString().trim();
				
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard by using the window token of whichever view has focus.
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
				if("".equals(card) || "".equals(code)){
					Validate.Toast(CardBindActivity.this, getResources().getString(R.string.emptyHint));
				}else{
					startGetData();
				}
			}
		});
	}

	private void startGetData() {
		if(NetworkManager.isOnLine(this)){
			// Queued before the thread starts, so the progress dialog is requested ahead of any
			// result message from the worker.
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		}else{
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}
	
	private void dataHandler(){
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case R.id.doGetting:
					Validate.createProgressDialog(CardBindActivity.this, R.string.bindcardnow);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Validate.Toast(CardBindActivity.this, getResources().getString(R.string.bindcardSuc));
					
					Intent intent = new Intent();
					intent.setClass(CardBindActivity.this, MaxCardActivity.class);
					// Hands the card number that was just bound to `MaxCardActivity`.
					intent.putExtra(CST.MAX_CARD_NUM, card);
					startActivity(intent);
					
					// Closes the bind form so that Back does not return to it after a successful
					// bind.
					finish();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// Prefers the server's own message, and falls back to the generic failure text
					// when no reply was parsed or its message is blank.
					if(tempList == null || "".equals(tempList.getMsg().toString().trim())){
						Validate.Toast(CardBindActivity.this, getResources().getString(R.string.bindcardFail));
					}else{
						Validate.Toast(CardBindActivity.this, tempList.getMsg());
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	class DataThread extends Thread implements Runnable
	{
		boolean running = true;
		@Override
		public void run() {
			Looper.prepare();
			while (running)
			{
				// Cleared before the fetch, so the loop body runs exactly once for each start.
				running = false;
				getDataFromNet();
			}
		}
	}
	/**
	 * 从网络获取数据
	 */
	private void getDataFromNet(){
		HashMap<String, String> map = new HashMap<String, String>();
    	// The request carries the session id, the card number and the code.
    	map.put(CST_ListViewName.PUSH_SESSION_ID, Account.getSessionID(this));
    	map.put("card", card);
    	map.put("verify", code);
		String xmlNewsDeep = NetworkManager.getXML("https://app.lifeguide.example/passport/bind_card" + Methods.mapToString(map), null);
		tempList = (Login) XmlParse.getXmlObject(xmlNewsDeep, Login.class);
    	
		if(tempList != null){
			// Only status "0" counts as success; any other status, and a reply that could not be
			// parsed, both lead to `doFail`.
			if("0".equals(tempList.getStatus().toString().trim())){
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = R.id.doFail;
				handler.sendMessage(msg);
			}
		}else{
			Message msg = new Message();
			msg.what = R.id.doFail;
			handler.sendMessage(msg);
		}
	}
	
}
