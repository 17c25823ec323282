/*
 * Lets a logged-in user change the password and nickname. Tapping confirm hides the keyboard and
 * checks that both password fields are filled and at least six characters long. Only then does it
 * start an `UpdateThread`, which posts `doGetting` and runs `updatePwd` off the main thread.
 * `updatePwd` sends the old password, new password and URL-encoded nickname with the session ID,
 * parses a NormalResult, and posts success, failure or network failure. The handler shows the
 * matching toast on the main thread and finishes the activity on success.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.NormalResult;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PwdModifyActivity extends Activity implements View.OnClickListener {

	private static final int BACK = 1;
	private static final int CONFIRM = 2;
	/**
	 * Form field names for the fields posted by `updatePwd`.
	 */
	private static final String OLD_PWD = "old_pwd";
	private static final String NEW_PWD = "new_pwd";
	private static final String NICK = "nickname";

	private ProgressDialog m_pDialog;
	private Handler mHandler;
	/**
	 * Shared field, reassigned by `updatePwd` and `UpdateThread` on the worker thread for every
	 * post; `handleMessage` uses its own parameter of the same name instead.
	 */
	private Message msg = null;
	private String strXML = null;
	private NormalResult nResult = null;
	
	private String mUpdateInfo;
	private String UserID;
	
	private Button mBtnConfirm;
	private View mImBack;
	private EditText mEtOld;
	private EditText mEtNew;
	private EditText mEtNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_modification_data);
		findView();
		// The handler is built here, before any click can start `UpdateThread`, so the thread
		// always has a handler to post to.
		UpdateHandler();
		setOnclickListener();
	}

	private void findView() {
		TopBar.back(this);
		TopBar.setTitle(this, getResources().getString(R.string.modifyPwd));
		
		mBtnConfirm = (Button) findViewById(R.id.bt_give_orders);
		mEtOld = (EditText) findViewById(R.id.editTextOld);
		mEtNew = (EditText) findViewById(R.id.editTextNew);
		mEtNickName = (EditText) findViewById(R.id.et_nickname); 
	}

	private void setOnclickListener() {
		mBtnConfirm.setOnClickListener(this);
	}

	public void onClick(View v) {
		// 隐藏键盘
		Methods.hideSoftInput(this, v);
		switch (v.getId()) {
		case R.id.bt_give_orders:
			Log.d("password", "modify password!");
			// The checks run in order and only the first failing one shows a toast. An old
			// password of 5 characters fails `<= 5`; one of 6 passes. The nickname is never
			// checked, so it may be empty.
			if (mEtOld.getText().length() == 0) {
				Validate.Toast(this, "请输入旧密码");
			} else if (mEtOld.getText().length() <= 5) {
				Validate.Toast(this, "旧密码长度不得少于6位");
			} else if (mEtNew.getText().length() == 0) {
				Validate.Toast(this, "请输入新密码");
			} else if (mEtNew.getText().length() <= 5) {
				Validate.Toast(this, "新密码长度不得少于6位");
			} else {
				// 新线程中执行网络资源提交操作
				new Thread(new UpdateThread()).start();
				break;
			}
			break;
		default:
			break;
		}
	}

	class UpdateThread implements Runnable {

		public void run() {
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			updatePwd();
		}
	}

	private void UpdateHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(PwdModifyActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Validate.Toast(PwdModifyActivity.this, 
							getResources().getString(R.string.modifyPwdSuc));
					// On success the screen closes through the same `finish` path as the back
					// button.
					backActivity();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Validate.Toast(PwdModifyActivity.this, "修改失败:"+
							getResources().getString(R.string.modifyPwdFail));
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(PwdModifyActivity.this);
					break;

				}
			}
		};
	}

	private void updatePwd() {
		// 先判断网络连接
		if (Methods.netWorkType == 0) {
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Only the nickname is trimmed and URL-encoded, and the single-argument
			// `URLEncoder.encode` uses the platform default charset. Both passwords are sent
			// exactly as typed.
			String strNick=URLEncoder.encode(mEtNickName.getText().toString().trim());
			map.put(OLD_PWD, mEtOld.getText().toString());
			map.put(NEW_PWD, mEtNew.getText().toString());
			map.put(NICK, strNick);
			strXML = Methods.getXML(
					"https://app.foodapp.example/passport/modify/s/"
							+ Account.getSessionID(PwdModifyActivity.this), map);
			// A null response means the request itself failed, so it is reported as a network
			// error rather than a rejected change.
			if (strXML == null) {
				msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			} else {
				nResult=(NormalResult) Methods.getParserFromXmlObject(strXML, NormalResult.class);
				msg = new Message();
				// Success requires both a parsed result and status "0". An unparseable response or
				// any other status is shown as a failed change.
				msg.what = nResult != null && "0".equals(nResult.getStatus()) ? R.id.doSuccess : R.id.doFail;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	public void onBackPressed() {
		// Back does no more than finish, the same as the success path.
		backActivity();
	}

	void backActivity() {
		finish();
	}
	

}
