/*
 * Shows the card number passed in the CST.MAX_CARD_NUM extra, under a top bar that has the card
 * title and a back button. It also reports resume and pause to the Umeng analytics agent.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的哪里吃卡: 显示已绑定的卡号
 */
public class MaxCardActivity extends Activity {

	private TextView tvCardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_card);
		TopBar.setTitle(this, getResources().getString(R.string.nalichi_card));
		TopBar.back(this);

		tvCardNo = (TextView) findViewById(R.id.tv_card_no);
		String card = getIntent().getStringExtra(CST.MAX_CARD_NUM);
		// Without the extra, card is null and the text reads "NO. null".
		tvCardNo.setText("NO. " + card);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics can time the visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
