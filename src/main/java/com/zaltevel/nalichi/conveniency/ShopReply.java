/*
 * Lets a user rate a shop from 1 to 5 stars and write a review. The shop id and title come from
 * the launching Intent. The send button URL-encodes name and text, requires non-empty text, and,
 * if online, starts a ReplyThread that posts the fields to a session-specific URL and parses a
 * ReplyBean. A status of "0" leads to doSuccess, which toasts the server message, hides the
 * keyboard and finishes the activity; any other outcome leads to doFail, which toasts a message
 * and keeps the screen open. The reply fields and netMsg are set on one thread and read on
 * another.
 */
package com.zaltevel.nalichi.conveniency;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ReplyBean;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import java.net.URLEncoder;
import java.util.HashMap;

public class ShopReply extends Activity {
	private static final String TAG = "ShopReply";
	private static final String USER_NAME = "name";
	private static final String REPLY = "content";
	private static final String SCORE = "score";
	private EditText etName;
	private EditText etContent;
	private Button btnSend;

	private Handler handler;
	private ReplyThread rTask;

	private String userReply;
	private String userName;
	private String shopTitle;
	private String shopID;

	private ImageView level1;
	private ImageView level2;
	private ImageView level3;
	private ImageView level4;
	private ImageView level5;
	/**
	 * Held as text because it goes straight into the request map; it is turned into an int only to
	 * redraw the stars.
	 */
	private String score;

	private ImageView menuLeft;
	/**
	 * Set only when the server reply parses, so a later doFail after an unparsable reply shows the
	 * message from an earlier attempt, or the generic text if there was none.
	 */
	private String netMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_shop_reply);
		initActivity();
	}

	private void initActivity() {
		// A review sent without tapping any star carries a score of 3.
		score = "3";
		dataHandler();
		// Both extras are read before findView, because the top bar title uses shopTitle.
		shopID = getIntent().getStringExtra(CST.NID);
		shopTitle = getIntent().getStringExtra(
				CST_ListViewName.LIFE_SHOP_TITLE);
		findView();

	}

	private void findView() {
		TopBar.back(this);
		TopBar.setTitle(this, shopTitle);
		btnSend = (Button) findViewById(R.id.btn_shop_reply);
		btnSend.setOnClickListener(onClick);
		etName = (EditText) findViewById(R.id.et_username);
		etContent = (EditText) findViewById(R.id.et_shop_reply);
		findStarView();
	}

	private void findStarView() {
		level1 = (ImageView) findViewById(R.id.img_level1);
		level2 = (ImageView) findViewById(R.id.img_level2);
		level3 = (ImageView) findViewById(R.id.img_level3);
		level4 = (ImageView) findViewById(R.id.img_level4);
		level5 = (ImageView) findViewById(R.id.img_level5);
		level1.setOnClickListener(onClickStar);
		level2.setOnClickListener(onClickStar);
		level3.setOnClickListener(onClickStar);
		level4.setOnClickListener(onClickStar);
		level5.setOnClickListener(onClickStar);
	}

	// Falls through so every star up to the chosen level is lit
	private void setStarLevel(int score) {
		switch (score) {
		case 5:
			level5.setImageDrawable(getResources().getDrawable(
					R.drawable.rating_show));
		case 4:
			level4.setImageDrawable(getResources().getDrawable(
					R.drawable.rating_show));
		case 3:
			level3.setImageDrawable(getResources().getDrawable(
					R.drawable.rating_show));

		case 2:
			level2.setImageDrawable(getResources().getDrawable(
					R.drawable.rating_show));

		case 1:
			level1.setImageDrawable(getResources().getDrawable(
					R.drawable.rating_show));

			break;

		default:

			break;
		}

	}

	private void resetStar() {
		level1.setImageDrawable(getResources().getDrawable(R.drawable.rating));
		level2.setImageDrawable(getResources().getDrawable(R.drawable.rating));
		level3.setImageDrawable(getResources().getDrawable(R.drawable.rating));
		level4.setImageDrawable(getResources().getDrawable(R.drawable.rating));
		level5.setImageDrawable(getResources().getDrawable(R.drawable.rating));
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_shop_reply:

				userName = etName.getText().toString() + "";
				userReply = etContent.getText().toString() + "";
				userName = URLEncoder.encode(userName);
				userReply = URLEncoder.encode(userReply);
				// The check runs after encoding. Empty text stays empty, but text of a single
				// space encodes to "+" and passes.
				if ("".equals(userReply)) {
					Validate.Toast(
							ShopReply.this,
							getResources().getString(
									R.string.emptyHint));
				} else {
					startSendReplay();
				}

				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener onClickStar = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_level1:
				score = "1";
				// Each tap clears all stars before lighting the new level. Going from 5 to 2
				// therefore turns stars 3 to 5 off rather than leaving them lit.
				resetStar();
				setStarLevel(Integer.valueOf(score));
				break;
			case R.id.img_level2:
				score = "2";
				resetStar();
				setStarLevel(Integer.valueOf(score));
				break;
			case R.id.img_level3:
				score = "3";
				resetStar();
				setStarLevel(Integer.valueOf(score));

				break;
			case R.id.img_level4:
				score = "4";
				resetStar();
				setStarLevel(Integer.valueOf(score));
				break;
			case R.id.img_level5:
				score = "5";
				resetStar();
				setStarLevel(Integer.valueOf(score));
				break;
			default:
				break;
			}
		}
	};

	private void startSendReplay() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			rTask = new ReplyThread();
			rTask.running = true;
			rTask.start();
		} else {
			Validate.Toast(
					this,
					getResources().getString(
							R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(ShopReply.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Validate.Toast(ShopReply.this, netMsg);
					// Hides the soft keyboard before finishing, using the window token of the view
					// that has focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 0);
					finish();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					// Falls back to the webReplyFail text when the server sent no message.
					if (netMsg == null || "".equals(netMsg)) {
						Validate.Toast(
								ShopReply.this,
								getResources()
										.getString(
												R.string.webReplyFail));
					} else {
						Validate.Toast(ShopReply.this, netMsg);
					}
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 0);
					break;
				}
			}
		};
	}

	class ReplyThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(CST.NID, shopID);
				map.put(USER_NAME, userName);
				map.put(REPLY, userReply);
				map.put(SCORE, score);
				// The session id becomes the last path segment; shop id, name, text and score go
				// in the parameter map.
				String xml = NetworkManager.getXML("http://api.example/shop/evaluate/s/"
						+ Account.getSessionID(ShopReply.this), map);
				ReplyBean data = (ReplyBean) XmlParse.getXmlObject(xml,
						ReplyBean.class);
				if (data != null) {
					netMsg = data.getMsg();
					// Only the status "0" counts as success. Any other status, or a null
					// ReplyBean, posts doFail.
					if ("0".equals(data.getStatus())) {
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						handler.sendMessage(msg);
					} else {

						Message msg = new Message();
						msg.what = R.id.doFail;
						handler.sendMessage(msg);
					}
				} else {

					Message msg = new Message();
					msg.what = R.id.doFail;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
