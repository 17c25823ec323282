/*
 * Loads the signed-in user's profile from the server into an edit form, lets the user change it
 * and sends the changes back. Network calls run on background threads that post their JSON replies
 * to mHandler, which runs on the main thread, opens or closes a progress dialog and applies the
 * results. On submit, a newly picked photo is uploaded first through NetworkManager.up, and its
 * callback passes the returned upload_id to the update thread; without a new photo, the avatar_id
 * loaded with the profile is sent instead. Food tags, signature and photo path come back from
 * child activities through onActivityResult, matched by request code.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.ec.GoodsAddressActivity;
import com.zaltevel.nalichi.model.PersonBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料界面
 */
public class EditPersonMaterialActivity extends Activity {
	private static final String TAG = "EditPersonMaterialActivity";
	/**
	 * Request code for ChoosePhotoActivity, matched again in onActivityResult.
	 */
	public static final int EditPersonMaterial_CODE = 1005;
	private RadioGroup rg;
	private RadioButton manButton,womanButton,secrieButton;
	private TextView tv_cook,tv_sign,tv_birthday;
	private EditText edit_nickname,edit_home,edit_lable;
	/**
	 * Filled from the form when confirm is pressed and read again by upData after the server
	 * replies, so they must not change while an update is pending.
	 */
	private String sid,user_id,
					nick_name, // 用户名
					birthday, // 生日
					home, // 家乡
					lable, // 个人标签
					food, // 美食标签
					sign,  // 个性签名
					img_url_new // b本地图片地址
					;
	/**
	 * Set only by setView from the loaded profile; it stays null if the profile never loaded,
	 * which the submit check treats as having no avatar.
	 */
	private String avatar_id;
	/**
	 * After loading it holds the server value (1, 2 or 3); on submit it is replaced by getSex,
	 * which sends 0 for the third button.
	 */
	private int sex;//性别，1：男，2：女，3：保密

	private Handler mHandler;
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rl_food_like:
				Intent intent = new Intent(EditPersonMaterialActivity.this,
						FoodLikeActivity.class);
				startActivityForResult(intent, FoodLikeActivity.FOOD_RESULT_CODE);
				break;
			case R.id.btn_confirm:
				// All values are trimmed, so a field holding only spaces fails the emptiness
				// checks below.
				nick_name = edit_nickname.getText().toString().trim();
				birthday = tv_birthday.getText().toString().trim();
				home = edit_home.getText().toString().trim();
				lable = edit_lable.getText().toString().trim();
				sex = getSex();
				food = tv_cook.getText().toString().trim();
				sign = tv_sign.getText().toString().trim();
				
				// Blocks submit only when no new photo was picked and the profile has no avatar,
				// shown by avatar_id "0", or none known (the profile did not load or gave none).
				if(Validate.isEmpty(img_url_new) && (Validate.isEmpty(avatar_id) || avatar_id.equals("0"))){
					Validate.Toast(EditPersonMaterialActivity.this, "请选择头像");
					return;
				}
				if(Validate.isEmpty(nick_name)){
					Validate.Toast(EditPersonMaterialActivity.this, "请输入昵称");
					return;
				}
				if(Validate.isEmpty(birthday)){
					Validate.Toast(EditPersonMaterialActivity.this, "请输入生日");
					return;
				}
				if(Validate.isEmpty(food)){
					Validate.Toast(EditPersonMaterialActivity.this, "请选择美食偏好");
					return;
				}
				if(Validate.isEmpty(home)){
					Validate.Toast(EditPersonMaterialActivity.this, "请输入家乡");
					return;
				}
				if(Validate.isEmpty(sign)){
					Validate.Toast(EditPersonMaterialActivity.this, "请输入个性签名");
					return;
				}
				
				Methods.hideSoftInputFromWindow(EditPersonMaterialActivity.this);
				if(NetworkManager.isOnLine(EditPersonMaterialActivity.this)){
					// The dialog is opened through the handler; it is closed later by
					// doUpdateSuccess, or by closeDialog if the upload is refused or fails.
					Message message = Message.obtain();
					message.what = R.id.doGetting;
					mHandler.sendMessage(message);
					
					//判断是否选择了新的头像照片  
					if(!Validate.isEmpty(img_url_new) || avatar_id.equals("0")){
						//新的本地图片
						NetworkManager.up("http://api.example/cv/upload",img_url_new, sid, ajaxCallBack);
					}else{
						//不是新的图片
						UpThread uThread = new UpThread(nick_name, birthday, home, lable, sex, food, sign, avatar_id,sid,user_id);
						uThread.start();
					}
				}else{
					
					Validate.Toast(EditPersonMaterialActivity.this, "请检查网络");
					
				}
				break;
			case R.id.menu_top_left:
				finish();
				break;
			case R.id.rl_sign :
				Intent intent2 = new Intent(EditPersonMaterialActivity.this,
						SpecificSignActivity.class);
				startActivityForResult(intent2, SpecificSignActivity.REQUEST_CODE);
				break;
			case R.id.rl_header:
				Intent i = new Intent(EditPersonMaterialActivity.this,ChoosePhotoActivity.class);
				startActivityForResult(i, EditPersonMaterial_CODE);
				break;
			case R.id.tv_birthday:
				Methods.dateDialog(EditPersonMaterialActivity.this, tv_birthday, true, false, false);
				break;
			case R.id.tv_goods_address:
				Methods.startActivity(EditPersonMaterialActivity.this, GoodsAddressActivity.class, false);
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_person);
		initActivity();
	}

	/**
	 * The order matters: findView reads sid and user_id and dataHandler creates mHandler, and
	 * startGetData needs both.
	 */
	private void initActivity(){
		findView();
		dataHandler();
		startGetData();
	}
	
	private void findView(){
		RelativeLayout rl_food_like = (RelativeLayout) findViewById(R.id.rl_food_like);
		RelativeLayout rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.rl_header);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		TextView tv_goods_address = (TextView) findViewById(R.id.tv_goods_address);
		this.tv_cook = (TextView) findViewById(R.id.tv_cook);
		this.tv_sign = (TextView) findViewById(R.id.tv_sign);
		ImageView menu_top_left = (ImageView) findViewById(R.id.menu_top_left);
		this.edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		this.tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		this.edit_home = (EditText) findViewById(R.id.edit_home);
		this.edit_lable = (EditText) findViewById(R.id.edit_lable);
		this.rg = (RadioGroup) findViewById(R.id.rg);
		this.manButton = (RadioButton) findViewById(R.id.rb_man);
		this.womanButton = (RadioButton) findViewById(R.id.rb_women);
		this.secrieButton = (RadioButton) findViewById(R.id.rb_sicric);
		
		rl_food_like.setOnClickListener(onClick);
		rl_sign.setOnClickListener(onClick);
		menu_top_left.setOnClickListener(onClick);
		rl_header.setOnClickListener(onClick);
		btn_confirm.setOnClickListener(onClick);
		tv_birthday.setOnClickListener(onClick);
		tv_goods_address.setOnClickListener(onClick);
		
		// sid and user_id default to an empty string when the preferences hold no login, and the
		// requests are then sent with those empty values.
		SharedPreferences sp = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO);
		sid = sp.getString(CST_SharePreferName.USERSID, ""); //sid
		user_id = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO).getString(CST_SharePreferName.USERID, ""); 
	}
	
	private void dataHandler(){
		// Created on the main thread in onCreate, so handleMessage runs there even when UpThread
		// or GetThread posts to it, and it may touch views.
		this.mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case R.id.doGetting:
					Validate.createProgressDialog(EditPersonMaterialActivity.this);
					break;
				case R.id.closeDialog:
					Validate.closeProgressDialog();
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					String result = (String) msg.obj;
					setView(result);
					break;
				
				case R.id.doUpdateSuccess:
					Validate.closeProgressDialog();
					String ss = (String) msg.obj;
					upData(ss);
					break;
				}
			}
		};
	}
	
	//更新数据
		private void upData(String str){
			// Shows the server's message in every case; only on status "1" does it store the new
			// nickname and signature locally and close the screen, otherwise the form stays open
			// for another try.
			String status = JsonParse.getStatus(str);
			String msg = JsonParse.getMsg(str);
			Validate.Toast(this, msg);
			if(status.equals("1")){
				SharedPreferences sp_user = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_USERINFO);
				sp_user.edit().putString(CST_SharePreferName.NICK_NAME, nick_name).commit();//nick_name
				sp_user.edit().putString(CST_SharePreferName.SIGNATURE, sign).commit();//sign
				finish();
			}
		}
	
	/**
	 * When offline, only a toast is shown and the form stays empty with avatar_id null.
	 */
	private void startGetData(){
		if(NetworkManager.isOnLine(this)){
			
			Message msg = Message.obtain();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			GetThread gThread = new GetThread(sid,user_id);
			gThread.start();
		}else{
			Validate.Toast(this, "请检查网络");
		}
	}
	
	/**
	 * Expects a reply whose "user" object maps onto PersonBean; on any status other than "1", the
	 * server's message is shown and the form is left untouched.
	 */
	private void setView(String str){
		String status = JsonParse.getStatus(str);
		String msg = JsonParse.getMsg(str);
		if(status.equals("1")){
			try {
				JSONObject jsonObject = new JSONObject(str);
				
				String info=jsonObject.optJSONObject("user").toString();
				PersonBean personBean = (PersonBean) JsonParse.getJsonObject(info, PersonBean.class);
				//get data succer
				edit_nickname.setText(Validate.isNUll(personBean.getNickname()));
				tv_birthday.setText(Validate.isNUll(personBean.getBirthday()));
				edit_home.setText(Validate.isNUll(personBean.getHometown()));
				edit_lable.setText(Validate.isNUll(personBean.getLabel()));
				tv_cook.setText(Validate.isNUll(personBean.getTaste_type()));
				tv_sign.setText(Validate.isNUll(personBean.getSignature()));
				
				// Kept so that a submit without a new photo can send the existing avatar back as
				// upload_id.
				this.avatar_id = personBean.getAvatar_id();
				
				//设置性别
				String ss = personBean.getSex();
				// Only 1, 2 and 3 check a radio button; any other number leaves the group as it
				// was.
				sex = Integer.parseInt(ss);
				switch (sex) {
				case 1:
					manButton.setChecked(true);
					break;
				case 2:
					womanButton.setChecked(true);
					break;
				case 3:
					secrieButton.setChecked(true);
					break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			Validate.Toast(this, msg);
		}
	}
	
// 获得性别
	private int getSex(){
		// Starts at 1, so when no button is checked the result is 1 (male). The third button
		// yields 0, matching UpThread's "0 保密".
		int sex = 1 ;
		int id = rg.getCheckedRadioButtonId();
		switch  (id) {
		case R.id.rb_man:
			sex = 1;
			break;
		case R.id.rb_women:
			sex = 2;
			break;
		case R.id.rb_sicric:
			sex = 0;
			break;
		}
		return sex;
	}
	
	/**
	 * Acts only on RESULT_OK, so a cancelled child screen keeps the current field values. The
	 * photo screen returns its local file path under "path", which becomes img_url_new and selects
	 * the upload path on submit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case FoodLikeActivity.FOOD_RESULT_CODE:
				String str = data.getStringExtra(FoodLikeActivity.TYPE_LIST);
				tv_cook.setText(str);
				break;
			case SpecificSignActivity.REQUEST_CODE:
				String s = data.getStringExtra("sign");
				tv_sign.setText(s);
				break;
			case EditPersonMaterial_CODE:
				img_url_new = data.getStringExtra("path");
				if(!Validate.isEmpty(img_url_new)){
					Validate.Toast(this, "选择头像成功");
				}else{
					Validate.Toast(this, "选择头像失败，请重新选择");
				}
				break;
			}
		}
	}
	
	/**
	 * Callback for the avatar upload. A successful upload starts the profile update rather than
	 * finishing the submit, so the progress dialog stays open until doUpdateSuccess.
	 */
	AjaxCallBack<Object> ajaxCallBack = new AjaxCallBack<Object>() {

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String str = (String)t;
			String status = JsonParse.getStatus(str);
			String  msg = JsonParse.getMsg(str);
			if(status.equals("1")){
				
				try {
					JSONObject jsonObject = new JSONObject(str);
					// The upload reply carries an "upload" object. Its "url" is saved as the
					// cached avatar address, and its "upload_id" is passed to the update request.
					jsonObject = jsonObject.optJSONObject("upload");
					String avatar_url = jsonObject.optString("url", "");
					String upload_id = jsonObject.optString("upload_id", "");
					
					//保存图片地址
					new SharePreferenceUtil(EditPersonMaterialActivity.this).getPreferences(CST_SharePreferName.NAME_USERINFO).edit().putString(CST_SharePreferName.avatar_url, avatar_url).commit();
					
					
					UpThread uThread = new UpThread(nick_name, birthday, home, lable, sex, food, sign, upload_id,sid,user_id);
					uThread.start();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// When the server refuses the upload, no update is sent; the dialog is closed and
				// the server's message is shown.
				Message message = Message.obtain();
				message.what = R.id.closeDialog;
				mHandler.sendMessage(message);
				Validate.Toast(EditPersonMaterialActivity.this, msg);
			}
			
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The upload never got an answer: the dialog is closed as on a refused upload.
			Message message = Message.obtain();
			message.what = R.id.closeDialog;
			mHandler.sendMessage(message);
			Validate.Toast(EditPersonMaterialActivity.this, "头像上传失败");
		}
	};
	
	
	
	/**
	 * Sends one profile update with values copied at submit, and posts the raw reply to mHandler
	 * as doUpdateSuccess so that upData can apply it on the main thread.
	 */
	private class UpThread extends Thread implements Runnable{
		private String  nick_name , // 用户名
						birthday , // 生日 格式：year-month-day
						home , // 家乡
						lable , // 个人标签 字符串 使用逗号分隔
						food, // 美食标签  字符串 使用逗号分隔
						sign, // 个性签名
						upload_id,
						sid,
						user_id;
		private int sex;// 性别 可选值  0 保密 1男 2女
		
		public UpThread(String nick_name,String birthday,String home,
						String lable,int sex,String food,
						String sign,String upload_id,
						String sid,String user_id) {
			this.nick_name = nick_name;
			this.birthday = birthday;
			this.home = home;
			this.lable = lable;
			this.sex = sex;
			this.food = food;
			this.sign = sign;
			this.upload_id = upload_id;
			this.sid = sid;
			this.user_id = user_id;
		}
		@Override
		public void run() {
			super.run();
			// Every field is sent on each update, including ones left unchanged, so the server
			// receives the whole profile.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("upload_id", upload_id);
			params.put("sex", sex+"");
			params.put("birthday", birthday);
			params.put("nickname", nick_name);
			params.put("hometown", home);
			params.put("taste_type", food);
			params.put("signature", sign);
			params.put("label", lable);
			params.put("sid", sid);
			params.put("user_id", user_id);
			
			String ss = NetworkManager.getJSON("http://api.example/cv/user/modify", params);
			Message message = Message.obtain();
			message.what = R.id.doUpdateSuccess;
			message.obj = ss;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Fetches the profile once and posts the raw JSON to mHandler as doSuccess, where setView
	 * fills the form.
	 */
	private class GetThread extends Thread implements Runnable{
		private String  sid,user_id;
		
		public GetThread(String sid,String user_id) {
			this.sid = sid;
			this.user_id = user_id;
		}
		
		@Override
		public void run() {
			super.run();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			params.put("user_id", user_id);
			String ss = NetworkManager.getJSON("http://api.example/cv/user/get_info", params);
			Message message = Message.obtain();
			message.what = R.id.doSuccess;
			message.obj = ss;
			mHandler.sendMessage(message);
		}
	}
}
