/*
 * Lets the user choose between linking an existing account and creating a new one, showing the
 * matching input block and checking that its fields are filled. Clicks on the two selector layouts
 * flip the oldaccount and newregister flags and swap backgrounds, text colors and visibility. The
 * association button reads those flags to decide which pair of fields to check. Analytics sessions
 * are reported through MobclickAgent in onResume and onPause.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.nalichi.R;
import com.umeng.analytics.MobclickAgent;

public class UserAssoActivity extends Activity {
	private static final String TAG = "UserAssoActivity";
	LinearLayout naliciaccount, newuserlayout, loginlayout, registerlayout;//used for choose the method for association and layout
	TextView whetherlogin, hintlogin, account, newaccount;//used for showing the account and whether have nalichi account
	EditText username, password, registername, registerpassword;//get the text from users
	Button associationbt;
	/**
	 * oldaccount starts true and newregister stays null until a selector is clicked; from then on
	 * each click sets them as opposites. The button handler unboxes newregister only when
	 * oldaccount is false, which happens only after newregister was set to true.
	 */
	Boolean oldaccount, newregister;

	@Override
	protected void onPause() {
		super.onPause();
		// Stays paired with the MobclickAgent.onResume call below so the analytics session covers
		// each visible period of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_association_account);
		initActivity();
	}

	public void initActivity() {
		findView();
		setClick();
		//initialize the login account
		oldaccount = true;
	}

	public void findView() {
		naliciaccount = (LinearLayout) findViewById(R.id.lt_nalichi_account);
		newuserlayout = (LinearLayout) findViewById(R.id.lt_new_account);
		loginlayout = (LinearLayout) findViewById(R.id.lt_login);
		registerlayout = (LinearLayout) findViewById(R.id.lt_register);

		whetherlogin = (TextView) findViewById(R.id.tv_whether_login);
		hintlogin = (TextView) findViewById(R.id.tv_hint_login);
		account = (TextView) findViewById(R.id.tv_nalichi_account);
		newaccount = (TextView) findViewById(R.id.tv_new_account);

		username = (EditText) findViewById(R.id.et_input_user_name);
		password = (EditText) findViewById(R.id.et_input_password);
		registername = (EditText) findViewById(R.id.et_register_user_name);
		registerpassword = (EditText) findViewById(R.id.et_register_password);

		associationbt = (Button) findViewById(R.id.bt_association);
	}

	public void setClick() {
		naliciaccount.setOnClickListener(loginaccount);
		newuserlayout.setOnClickListener(loginaccount);
		associationbt.setOnClickListener(associationbutton);
	}

	//得到用户在选择帐号关联的方式时的监听
	//将相应的界面显示或者隐藏
	View.OnClickListener loginaccount = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each case restyles both selectors so that exactly one looks selected (gray
			// background, dark text) and only its input block is visible.
			switch (view.getId()) {
			case R.id.lt_nalichi_account:
				naliciaccount.setBackgroundResource(R.drawable.ic_background_gray_left);
				account.setTextColor(getResources().getColor(R.color.dark_text));
				newuserlayout.setBackgroundResource(R.drawable.ic_background_white_right);
				newaccount.setTextColor(getResources().getColor(R.color.light_text));
				loginlayout.setVisibility(View.VISIBLE);
				registerlayout.setVisibility(View.GONE);
				oldaccount = true;
				newregister = false;
				break;
			case R.id.lt_new_account:
				newuserlayout.setBackgroundResource(R.drawable.ic_background_gray_right);
				naliciaccount.setBackgroundResource(R.drawable.ic_background_white_left);
				account.setTextColor(getResources().getColor(R.color.light_text));
				newaccount.setTextColor(getResources().getColor(R.color.dark_text));
				registerlayout.setVisibility(View.VISIBLE);
				loginlayout.setVisibility(View.GONE);
				oldaccount = false;
				newregister = true;
				break;
			}
		}
	};

	View.OnClickListener associationbutton = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Values are not trimmed, so input made only of spaces counts as filled. Only the
			// active mode's fields are checked, name before password, and at most one toast is
			// shown per click.
			String oldusername = username.getText().toString();
			String olduserpassword = password.getText().toString();
			String newusername = registername.getText().toString();
			String newuserpassword = registerpassword.getText().toString();
			if (oldaccount) {
				if ("".equals(oldusername)) {
					DisplayToast("请您输入用户名后再关联");
				} else if ("".equals(olduserpassword)) {
					DisplayToast("请您输入密码后再关联");
				}
			} else if (newregister) {
				if ("".equals(newusername)) {
					DisplayToast("请您输入昵称后再关联");
				} else if ("".equals(newuserpassword)) {
					DisplayToast("请您输入密码后再关联");
				}

			}
		}
	};

	//吐司信息
	private void DisplayToast(String str) {
		// The toast sits at the bottom of the screen, raised by a y offset of 220 pixels.
		Toast toast = Toast.makeText(UserAssoActivity.this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 220);
		toast.show();
	}
}
