/*
 * Shows activity_between for TIME milliseconds, then opens TabControlActivity and finishes, so
 * back does not return here.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;

public class BetweenActivity extends Activity {

	/**
	 * Delay in milliseconds before moving on.
	 */
	private int TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_between);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(BetweenActivity.this,
						TabControlActivity.class);
				startActivity(intent);
				finish();
			}
		}, TIME);

	}
}
