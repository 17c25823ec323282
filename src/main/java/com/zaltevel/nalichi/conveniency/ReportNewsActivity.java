/*
 * Form for sending a report made of name, phone and content text. On send or submit, emptyCheck
 * validates the fields and, if the device is online, a reportThread posts them to the server and
 * parses a NormalResult. The thread then signals the main-thread handler, which shows the server
 * message or a failure text in a one-button dialog; closing that dialog ends the activity. A call
 * button opens a confirmation dialog for CST.MEDIA_NUMBER. The dialog helpers are public static,
 * so any Activity can use them.
 */
package com.zaltevel.nalichi.conveniency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.NormalResult;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportNewsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ReportNewsActivity";

	private static final String NAME = "name";
	private static final String PHONE_NUMBER = "tel";
	private static final String REPORT = "content";

	private Button btnReWrite;
	private Button btnSend;
	private Button btnCall;
	private ImageView imgSubmit;

	private EditText etName;
	private EditText etTel;
	private EditText etContent;
	private Handler handler;
	/**
	 * Written by reportThread and read by the handler on doSuccess. It stays null when parsing
	 * fails.
	 */
	private NormalResult nResult;
	private ImageView menu_top_left;

	private Dialog dialog;
	private String camreOutputImage;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	private static final int PHOTOHRAPH = 11;
	public static final int PHOTOZOOM = 12;
	public static final int PHOTORESOULT = 13;

	public static ArrayList<String> datas = new ArrayList<String>();
	private reportThread rTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.server_report);
		initActivity();
	}

	private void initActivity() {
		dataHandler();
		findView();
		setOnClickListener();
	}

	private void findView() {
		etName = (EditText) findViewById(R.id.et_report_name);
		etTel = (EditText) findViewById(R.id.et_report_tel);
		etContent = (EditText) findViewById(R.id.et_report_content);
		btnReWrite = (Button) findViewById(R.id.btn_report_rewrite);
		btnSend = (Button) findViewById(R.id.btn_report_send);
		btnCall = (Button) findViewById(R.id.btn_report_call);
		imgSubmit = (ImageView) findViewById(R.id.btn_submit);
		menu_top_left = (ImageView) findViewById(R.id.menu_top_left);
	}

	private void setOnClickListener() {
		btnReWrite.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		imgSubmit.setOnClickListener(this);
		menu_top_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_top_left:
			finish();
			break;
		case R.id.btn_submit:
			if (emptyCheck()) {
				startSendReport();
			} else {
				Validate.Toast(
						this,
						getResources().getString(
								R.string.emptyHint));
			}
			break;
		// Clears only the content field; name and phone stay as they are.
		case R.id.btn_report_rewrite:
			etContent.setText("");
			break;

		// Unlike btn_submit, this button empties all three fields right after starting the send.
		case R.id.btn_report_send:
			if (emptyCheck()) {
				startSendReport();
				etName.setText("");
				etContent.setText("");
				etTel.setText("");
			} else {
				Validate.Toast(
						this,
						getResources().getString(
								R.string.emptyHint));
			}
			break;

		case R.id.btn_report_call:
			makePhoneCallDialog(ReportNewsActivity.this, "",
					CST.MEDIA_NUMBER);
			break;
		default:
			break;
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(ReportNewsActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					// A null nResult (no reply, or no parsable reply) shows sendFailed; otherwise
					// the server's message is shown. In both cases the dialog's OK button finishes
					// the activity.
					dialogSuccess(ReportNewsActivity.this, nResult == null
							? getResources().getString(R.string.sendFailed) : nResult.getMsg());
					break;
				}
			}
		};
	}

	class reportThread extends Thread implements Runnable {
		boolean running = true;
		// 创建时取值：发送按钮在线程启动后就清空输入框
		String name = etName.getText() + "", tel = etTel.getText() + "", content = etContent.getText() + "";

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				// Field keys sent to the server: name, tel and content.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(NAME, name);
				map.put(PHONE_NUMBER, tel);
				map.put(REPORT, content);
				String xml = NetworkManager.getXML("http://api.example/common/suggest_save", map);
				nResult = (NormalResult) XmlParse.getXmlObject(xml,
						NormalResult.class);
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
	}

	private void startSendReport() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			rTask = new reportThread();
			rTask.running = true;
			rTask.start();
		} else {
			// When offline, the failure dialog appears straight away, and its OK button also
			// closes the screen.
			dialogSuccess(this, getResources().getString(
					R.string.sendFailed));
		}
		rTask = new reportThread();
		rTask.running = true;
	}

	public static void makePhoneCallDialog(final Activity activity,
			String company, final String phonenum) {
		final Dialog mDialog = new ModelDialog(activity,
				R.layout.dialog_model, R.style.Theme_dialog, true);
		TextView tvContent = (TextView) mDialog
				.findViewById(R.id.tv_content_dialogModel);
		// Three texts are possible: an empty company gives the generic media prompt; CST.FROM_YP
		// shows only the number; anything else shows the confirm text, a space, then the number.
		if ("".equals(company)) {
			tvContent.setText(activity
					.getResources().getString(
							R.string.confirm_to_call_media));
		} else if (CST.FROM_YP.equals(company)) {
			tvContent.setText(phonenum);
		} else {
			tvContent.setText(activity.getResources().getString(
					R.string.confirm_to_call)
					+ " " + phonenum);
		}
		Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok_dialogModel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// ACTION_CALL dials without a dialer confirmation, which Android allows only when
				// the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phonenum));
				activity.startActivity(intent);
			}
		});
		Button btn_cancel = (Button) mDialog
				.findViewById(R.id.btn_cancel_dialogModel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public static void dialogSuccess(final Activity activity, String text) {
		final Dialog mDialog = new ModelDialog(activity,
				R.layout.dialog_model, R.style.Theme_dialog, true);
		TextView tvContent = (TextView) mDialog
				.findViewById(R.id.tv_content_dialogModel);
		tvContent.setText(text);
		tvContent.setTextSize((float) 15.0);
		Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok_dialogModel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Finishes the calling activity as well, so any result shown through this dialog
				// closes the screen.
				activity.finish();
			}
		});
		Button btn_cancel = (Button) mDialog
				.findViewById(R.id.btn_cancel_dialogModel);
		// Only the OK button is shown, so dismissing always goes through finish.
		btn_cancel.setVisibility(View.GONE);
		mDialog.show();
	}

	/**
	 * Leading and trailing spaces are trimmed, so blank-only input counts as empty. When the phone
	 * field is visible, both phone and content are required; otherwise only content is. The name
	 * is never required.
	 */
	private boolean emptyCheck() {
		boolean b = true;
		if (etTel.getVisibility() == View.VISIBLE) {
			if ("".equals(etTel.getText().toString().trim())
					|| "".equals(etContent.getText().toString().trim())) {
				b = false;
			}
		} else {
			if ("".equals(etContent.getText().toString().trim())) {
				b = false;
			}
		}
		return b;
	}

}
