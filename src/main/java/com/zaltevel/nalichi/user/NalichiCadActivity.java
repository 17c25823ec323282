/*
 * Shows the membership-card screen with three actions: buy a card, bind a card, and share. Buying
 * is allowed only when a session ID is stored; otherwise a toast asks the user to log in. The
 * top-bar share button opens a share dialog and keeps it in `dialog`. The dialog's buttons call
 * back into `shareButton`, which dismisses that dialog and then starts the chosen share path.
 * Analytics pause and resume are reported with the activity lifecycle.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.SocialShare.SocialShareUtils;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class NalichiCadActivity extends Activity {
	LinearLayout buyCadLayout;
	LinearLayout ltShare, vip_bound;
	TextView tv;
	ImageView ig;
	/**
	 * Set only when the share button is tapped, and dismissed by every `shareButton` branch, so
	 * the share dialog must be open before any of its buttons can act.
	 */
	private Dialog dialog;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cad_nalichi);
		// Must run before the listeners below, because it assigns `buyCadLayout` and `vip_bound`.
		FindLayouts();
		TopBar.setTitle(this, getResources().getString(R.string.nalichi_card));
		TopBar.back(this);

		// 点击购买

		buyCadLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// An empty session ID counts as logged out, so only a toast appears and the
				// purchase screen is not opened.
				if ("".equals(Account.getSessionID(NalichiCadActivity.this))) {
					Validate.Toast(
							NalichiCadActivity.this,
							getResources().getString(R.string.pleaseloginIn));
				} else {
					Intent intent = new Intent();
					intent.setClass(NalichiCadActivity.this,
							BuyCadActivity.class);
					startActivity(intent);
				}
			}
		});

		// bind card
		vip_bound.setOnClickListener(new View.OnClickListener() {
			// Unlike buying, binding opens its screen with no session check.
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(NalichiCadActivity.this,CardBindActivity.class);
				startActivity(intent);
			}
		});
	}

	// 找到所有的控件
	private void FindLayouts() {
		buyCadLayout = (LinearLayout) findViewById(R.id.buyCad);
		vip_bound = (LinearLayout)findViewById(R.id.vip_bound);
		ltShare = (LinearLayout) findViewById(R.id.menu_top_share);
		// The share button is made visible here, then wired to open the share dialog.
		ltShare.setVisibility(View.VISIBLE);
		ltShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareDialog shareDialog = new ShareDialog();
				// `shareButton` is passed so the dialog's buttons route back to this activity, and
				// the returned Dialog is kept so those handlers can close it.
				dialog = shareDialog.showShareDialog(NalichiCadActivity.this,
						shareButton);
			}
		});
	}
	View.OnClickListener shareButton = new View.OnClickListener() {
		// A second ShareDialog instance, used only by the two branches that open a content dialog
		// rather than sharing directly.
		ShareDialog contentDialog = new ShareDialog();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_wxGroup:
				dialog.dismiss();
				SocialShareUtils.regToWx(NalichiCadActivity.this);
				// The final argument is true here and false in the `btn_share_wx` branch; that
				// flag is the only difference between the two calls.
				SocialShareUtils.weChatFriend(
						NalichiCadActivity.this,
						getResources().getString(R.string.nalichicard),
						getResources().getString(
								R.string.share_web_type_nalichicard), "http://www.foodapp.example/download/",
						true);
				break;

			case R.id.btn_share_wx:
				dialog.dismiss();
				SocialShareUtils.regToWx(NalichiCadActivity.this);
				SocialShareUtils.weChatFriend(
						NalichiCadActivity.this,
						getResources().getString(R.string.nalichicard),
						getResources().getString(
								R.string.share_web_type_nalichicard), "http://www.foodapp.example/download/",
						false);
				break;
			case R.id.btn_share_sina:
				dialog.dismiss();
				// The last argument is 2 here and 1 in the `btn_share_qqweibo` branch; the other
				// arguments match.
				contentDialog.showShareContentDialog(NalichiCadActivity.this,
						getResources().getString(
								R.string.share_web_type_nalichicard),
						"http://www.foodapp.example/download/", 2);
				break;
			case R.id.btn_share_qqweibo:
				dialog.dismiss();
				contentDialog.showShareContentDialog(NalichiCadActivity.this,
						getResources().getString(
								R.string.share_web_type_nalichicard),
						"http://www.foodapp.example/download/", 1);
				break;
			case R.id.btn_share_qq:
				dialog.dismiss();
				SocialShareUtils.qqFriendShare(
						NalichiCadActivity.this,
						getResources().getString(R.string.nalichicard),
						getResources().getString(
								R.string.share_web_type_nalichicard),
						"http://www.foodapp.example/download/", "http://www.foodapp.example/download/img/logo.jpg");
				break;
			case R.id.btn_share_more:
				dialog.dismiss();
				// Falls back to the system chooser built in `shareApp`.
				shareApp();
				break;
			case R.id.btn_share_cancel:
				dialog.dismiss();
				break;
			default:
				// Ids not listed here are ignored, and the dialog stays open.
				break;
			}
		}
	};
	private void shareApp(){
		// Builds a plain-text send intent: the subject is the card name, and the body is the share
		// text with the download link appended directly, with no separator. Android's chooser then
		// lets the user pick any app that accepts it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.nalichicard));
		intent.putExtra(Intent.EXTRA_TEXT, 
				getResources().getString(R.string.share_web_type_nalichicard)+
				"http://www.foodapp.example/download/");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
	}
}
