/*
 * Lets the user enter a personal signature and returns it to the calling activity. Back finishes
 * without a result. Submit returns the trimmed text under the "sign" extra with RESULT_OK.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;

public class SpecificSignActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SpecificSignActivity";
	/**
	 * Intent extra key under which the signature is returned.
	 */
	public static final String SpecificSign="sign";
	public static final int REQUEST_CODE=1002;
	private EditText et_report_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_report);
		initActivity();
	}

	private void initActivity() {
		
		findView();
	}

	private void findView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView menu_top_left = (ImageView) findViewById(R.id.menu_top_left);
		ImageView btn_submit = (ImageView) findViewById(R.id.btn_submit);
		et_report_content = (EditText) findViewById(R.id.et_report_content);
		// Retitles the shared layout and clears its hint.
		tv_title.setText("个性签名");
		et_report_content.setHint("");
		menu_top_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.menu_top_left:
			// Finishing without setResult gives the caller RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_submit:
			intent = new Intent();
			// Trimmed text; an empty field returns "".
			intent.putExtra(SpecificSign, et_report_content.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
