/*
 * Shows the user's profile summary and refreshes it from the server each time the screen resumes.
 * `onResume` rebuilds the handler and looks up the views. If the device is online, it posts
 * `doGetting` and starts a `DataThread`. That thread fetches XML for the stored session ID, parses
 * it into `UserCenterBean`, stores it in `tempList`, and posts `doSuccess`, `doFail` or
 * `doFailNet`. The handler runs on the main thread: it closes the progress dialog, attaches the
 * click listeners, fills the views, or clears the session and broadcasts a login request.
 * `tempList` is written on the worker thread before the message is posted and read by the main
 * thread afterwards.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.baiduMap.MyCheckIn;
import com.zaltevel.nalichi.consumable.CouponActivity;
import com.zaltevel.nalichi.consumable.EatActivityInfo;
import com.zaltevel.nalichi.consumable.ShowFoodInfo;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.UserCenterBean;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends Activity{
	// 优惠券，卡号
	private TextView tvCoupon, tvCardNo;
	// 头像、昵称、姓名
	private ImageView imgHead;
	private TextView username, usernickname;
	// 我的积分、收藏、签到、晒单、活动
	private LinearLayout mypoints, mycollect, mysign, mysaidan, myactivity,
			nalichicard, nalichivocher;
	private TextView mypointsnum, mycollectnum, mysignnum, mysaidannum,
			myactivitynum;
	private DataThread dTask;
	private Handler handler;
	private UserCenterBean tempList;
	private LinearLayout ltEditBtn;
	private String myintegral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化baiduMap Sdk
		SDKInitializer.initialize(getApplicationContext());
		// Only the layout is set here; all wiring and loading happen in `onResume`, so data is
		// reloaded every time the screen comes back.
		setContentView(R.layout.activity_user_center);
	}

	/**
	 * The order matters: the handler must exist before `startGetData` posts to it, and the views
	 * must be found before `assignment` writes into them.
	 */
	private void initActivity() {
		dataHandler();
		findView();
		startGetData();
	}

	//click listener
	private void setOnClickListener() {
		// Called only from the `doSuccess` branch, so these targets are clickable once a fetch has
		// set `tempList`, which the card and voucher branches read.
		mypoints.setOnClickListener(usercenter);
		mycollect.setOnClickListener(usercenter);
		mysign.setOnClickListener(usercenter);
		mysaidan.setOnClickListener(usercenter);
		myactivity.setOnClickListener(usercenter);
		nalichicard.setOnClickListener(usercenter);
		nalichivocher.setOnClickListener(usercenter);
		ltEditBtn.setOnClickListener(usercenter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void dataHandler() {
		// Created inside `onResume`, so this no-argument Handler binds to the main thread's
		// looper, and every `handleMessage` branch runs there even though the worker thread sends
		// the messages.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(PersonCenterActivity.this,
							R.string.pleaseWait);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					setOnClickListener();
					if (tempList != null)
						assignment();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Validate.Toast(PersonCenterActivity.this,
							R.string.account_invalid);
					// Clearing to an empty string is what the card screen's purchase check treats
					// as logged out. The broadcast then tells listeners that a new login is
					// needed.
					Account.setSessionID(PersonCenterActivity.this,
							"");
					// broadcast that a new login is needed
					Intent intent = new Intent();
					intent.setAction(CST.BROADCAST_LOGIN);
					sendBroadcast(intent);
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(PersonCenterActivity.this);
					break;
				default:
					break;
				}
			}
		};
	}

	private void assignment() {
		username.setText(tempList.getName().toString());
		// A blank or whitespace-only nickname falls back to showing the name in both text views.
		if ("".equals(tempList.getNickname().toString().trim())) {
			usernickname.setText(tempList.getName().toString());
		} else {
			usernickname.setText(tempList.getNickname().toString());
		}
		mypointsnum.setText(tempList.getScore().toString());
		mycollectnum.setText(tempList.getCollect().toString());
		mysignnum.setText(tempList.getCheck_in().toString());
		mysaidannum.setText(tempList.getShaidan().toString());
		myactivitynum.setText(tempList.getEvent().toString());
		// The points value is read back from the displayed text and later passed to the points
		// screen under `MYPOINTS`.
		myintegral = mypointsnum.getText().toString();
		// A card value that is blank after trimming shows the "no bound card" text. Otherwise it
		// is prefixed: for example, card 123 is shown as "NO. 123".
		if ("".equals(tempList.getCard().toString().trim())) {
			tvCardNo.setText(getResources().getString(R.string.nobindcard));
		} else {
			tvCardNo.setText("NO. "+tempList.getCard());
		}
		// Builds the coupon line from two resource strings around the count, each separated by a
		// space; a count of 3 gives text_gong + " 3 " + text_daijinquan.
		tvCoupon.setText(getResources().getString(R.string.text_gong)+" "+ tempList.getDaijinquan()
				+" "+getResources().getString(R.string.text_daijinquan));
		// Loads the avatar asynchronously into `imgHead`, with the default head drawable supplied
		// to the task.
		new DownImageLoadBitmapTask(this, imgHead, true, null,
				null, getResources().getDrawable(R.drawable.ic_default_head),
				true).execute(tempList.getAvatars());
	}

	public void findView() {
		tvCoupon = (TextView) findViewById(R.id.tv_voacher_num);
		tvCardNo = (TextView) findViewById(R.id.tv_card_no);
		imgHead = (ImageView) findViewById(R.id.img_user_head);
		
		mypoints = (LinearLayout) findViewById(R.id.lt_integral);
		mypointsnum = (TextView) findViewById(R.id.tv_integral_num);
		mycollect = (LinearLayout) findViewById(R.id.lt_collect);
		mycollectnum = (TextView) findViewById(R.id.tv_collect_num);
		mysign = (LinearLayout) findViewById(R.id.lt_sign);
		mysignnum = (TextView) findViewById(R.id.tv_sign_num);
		mysaidan = (LinearLayout) findViewById(R.id.lt_shaidan);
		mysaidannum = (TextView) findViewById(R.id.tv_shaidan_num);
		myactivity = (LinearLayout) findViewById(R.id.lt_activity);
		myactivitynum = (TextView) findViewById(R.id.tv_activity_num);
		nalichicard = (LinearLayout) findViewById(R.id.lt_nalichi_card);
		nalichivocher = (LinearLayout) findViewById(R.id.lt_vocher);
		username = (TextView) findViewById(R.id.tv_person_name);
		usernickname = (TextView) findViewById(R.id.tv_person_nickname);
		ltEditBtn = (LinearLayout) findViewById(R.id.menu_top_edit);
		
		TopBar.setTitle(this, getResources().getString(R.string.person_center));
	}

	View.OnClickListener usercenter = new View.OnClickListener() {
		// One Intent is created with the listener and reused by every branch that calls
		// `setClass`; each click overwrites the target class.
		Intent intent = new Intent();
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lt_integral: {
				// 从我的信息界面跳转到我的积分界面
				intent.setClass(PersonCenterActivity.this,
						MyPointsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MYPOINTS", myintegral);
				intent.putExtras(bundle);
				PersonCenterActivity.this.startActivity(intent);
				break;
			}
			case R.id.lt_collect: {
				Methods.startActivity(PersonCenterActivity.this,
						CollectionActivity.class, false);
				break;
			}
			case R.id.lt_sign:
				Methods.startActivity(PersonCenterActivity.this,
						MyCheckIn.class, false);
				break;
			case R.id.lt_shaidan: {
				intent.setClass(PersonCenterActivity.this,
						ShowFoodInfo.class);
				intent.putExtra(CST.IS_FROM_USER, true);
				PersonCenterActivity.this.startActivity(intent);
				break;
			}
			case R.id.lt_activity: {
				intent.setClass(PersonCenterActivity.this,
						EatActivityInfo.class);
				intent.putExtra(CST.IS_FROM_USER, true);
				PersonCenterActivity.this.startActivity(intent);
				break;
			}
			case R.id.lt_nalichi_card:
				// Compared with the raw, untrimmed card value: an empty one opens card binding,
				// anything else opens the card screen with the number as an extra.
				if ("".equals(tempList.getCard())) {
					Methods.startActivity(PersonCenterActivity.this,
							CardBindActivity.class, false);
					return;
				} else {
					intent.setClass(PersonCenterActivity.this,
							MaxCardActivity.class);
					intent.putExtra(CST.MAX_CARD_NUM, tempList.getCard());
					PersonCenterActivity.this.startActivity(intent);
				}
				break;
			case R.id.lt_vocher:
				// A coupon count of exactly "0" only shows a toast; any other value, including an
				// empty one, opens the coupon list.
				if ("0".equals(tempList.getDaijinquan())) {
					Validate.Toast(PersonCenterActivity.this,
							getResources().getString(R.string.no_coupon));
					return;
				}
				intent.setClass(PersonCenterActivity.this,
						CouponActivity.class);
				intent.putExtra(CST.IS_FROM_USER, true);
				PersonCenterActivity.this.startActivity(intent);
				break;
			case R.id.menu_top_edit:
				intent.setClass(PersonCenterActivity.this,
						PwdModifyActivity.class);
				PersonCenterActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void startGetData() {
		// When offline, only a toast is shown: no progress message is posted and no thread is
		// started, so the views keep what they last showed.
		if (NetworkManager.isOnLine(this)) {
			// 加载进度对话框
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			// 启动线程
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	// 获取按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only a back-key press goes to the `Methods.backdailog` prompt. Every other key returns
		// false without being passed to the superclass.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			Methods.backdailog(this);
			handled = true;
		}
		return handled;
	}

	class DataThread extends Thread implements Runnable {
		/**
		 * The loop clears this flag before fetching, so each start runs `getDataFromNet` once
		 * unless the flag is set true again during the fetch.
		 */
		boolean running = true;

		public void run() {
			// Prepares a Looper for this worker thread, but the thread never calls `Looper.loop`.
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}

		private void getDataFromNet() {
			Map<String, String> postMap = new HashMap<String, String>();
			// The session ID is appended as the final path segment, so the request is tied to the
			// current login.
			String s = "http://app.foodapp.example/passport/index/s/"
					+ Account.getSessionID(PersonCenterActivity.this);
			String xmlNewsDeep = NetworkManager.getXML(s,
					null);
			UserCenterBean result = (UserCenterBean) XmlParse.getXmlObject(xmlNewsDeep,
					UserCenterBean.class);

			// A null parse result, whether from a failed request or unreadable XML, is reported as
			// a network failure rather than an invalid account.
			if (result != null) {
				tempList = result;
				// Only status "0" counts as success. Any other status, including null, goes to
				// `doFail`, which clears the session.
				if ("0".equals(tempList.getStatus())) {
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
				msg.what = R.id.doFailNet;
				handler.sendMessage(msg);
			}
		}

	}

}
