/*
 * Drives a phone-number screen that, depending on the intent's type extra, registers a user (1),
 * resets a forgotten password (2) or changes it (any other value). The code button starts a
 * 60-second TimeCount and a CodeThread, and the verify_code from the resulting doCode message is
 * kept in the code field. Submit only proceeds when the typed code equals that field. DataThread
 * then posts the form and sends doMilddle; on status "1" the handler starts LoginThread, and the
 * JSON of a later doSuccess message goes to dealWithData, which saves the user and opens the next
 * screen. All UI changes pass through mhandler on the main thread.
 */
package com.zaltevel.nalichi.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.model.UserBean;
import com.zaltevel.nalichi.utils.DateUtil;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//注册界面
public class RegisterActivity_new extends Activity {
	private EditText edit_phone,edit_code,edit_password,edit_again_password;
	private Button btn_code,btn_submit;
	private CheckBox cb;
	private Handler mhandler;//在主线程中处理
	private TimeCount Totaltime;
	private CodeThread cThread;//获取验证码的线程	
	/**
	 * phone is captured when the code is requested and reused on submit, so a number edited
	 * afterwards is not the one sent; code holds the server's verify_code and stays null until a
	 * doCode message arrives.
	 */
	private String phone,code,password,re_password;	
	/**
	 * type==1：注册  type==2:忘记密码  type==3：修改密码
	 */
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		initActivity();
	}
	
	private void initActivity() {
		// A missing extra defaults to 1, the registration mode.
		type=getIntent().getIntExtra("type", 1);
		findView();
		// mhandler is created after the listeners are attached, which works because no click can
		// arrive before onCreate returns.
		dataHandler();
	}

	private void findView() {
		edit_phone=(EditText) findViewById(R.id.edit_phone);
		edit_code=(EditText) findViewById(R.id.edit_code);
		edit_password=(EditText) findViewById(R.id.edit_password);
		edit_again_password=(EditText) findViewById(R.id.edit_again_password);
		btn_code=(Button) findViewById(R.id.btn_code);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		cb=(CheckBox) findViewById(R.id.rb);
		// Only registration shows the agreement checkbox, and only in that mode does submit
		// require it to be checked.
		if (type==1) {//注册
			TopBar.setTitle(this,getResources().getString(R.string.reg));
			cb.setVisibility(View.VISIBLE);
		} else if(type==2){//忘记密码
			TopBar.setTitle(this,getResources().getString(R.string.forget));
			cb.setVisibility(View.GONE);
		}else{
			TopBar.setTitle(this,getResources().getString(R.string.modifyPwd));
			cb.setVisibility(View.GONE);
		}
		
		TopBar.back(this);
		
		btn_code.setOnClickListener(onClick);
		btn_submit.setOnClickListener(onClick);
	}
	
	 View.OnClickListener onClick=new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_code:
						phone=edit_phone.getText().toString().trim();
						if (Validate.isEmpty(phone)) {
							Validate.Toast(RegisterActivity_new.this,getResources().getString(R.string.phone_empty));
							return;
						}
						if (!Validate.isMobileNO(phone)) {
							Validate.Toast(RegisterActivity_new.this,"请输入正确格式的手机号");
							return;
						}
						if(NetworkManager.isOnLine(RegisterActivity_new.this)){	
							// The button stays disabled and grey until TimeCount.onFinish
							// re-enables it, 60000 ms later with a tick every 1000 ms, so another
							// code cannot be requested meanwhile.
							btn_code.setClickable(false);
							btn_code.setBackground(getResources().getDrawable(R.drawable.bg_auth_code_grey));
							Totaltime=new TimeCount(60000, 1000);
							Totaltime.start();
							// CodeThread reports back through mhandler; the doCode case stores the
							// returned verify_code.
							cThread=new CodeThread(mhandler,phone);
							cThread.start();
							
						}else{
							Validate.Toast(RegisterActivity_new.this,"请检查网络");
						}
						break;
					case R.id.btn_submit:
						String str_code=edit_code.getText().toString().trim();
						password=edit_password.getText().toString().trim();
						// password and re_password are only checked for emptiness here and are not
						// compared; both are sent to the server.
						re_password=edit_again_password.getText().toString().trim();
						if (Validate.isEmpty(str_code)) {
							Validate.Toast(RegisterActivity_new.this,"请输入验证码");
							return;
						}
						if (Validate.isEmpty(password)) {
							Validate.Toast(RegisterActivity_new.this,"请输入密码");
							return;
						}
						if (Validate.isEmpty(re_password)) {
							Validate.Toast(RegisterActivity_new.this,"请再次输入密码");
							return;
						}
						
						// If no doCode message has arrived yet, code is null and equals returns
						// false, so the user sees the wrong-code toast.
						if (!str_code.equals(code)) {
							Validate.Toast(RegisterActivity_new.this,"验证码错误");
							return;
						}
						
						if (type==1) {//注册
							if (!cb.isChecked()) {
								Validate.Toast(RegisterActivity_new.this,"请勾选“哪里吃”协议");
								return;
							}
						}
								
						Methods.hideSoftInputFromWindow(RegisterActivity_new.this);
						if (NetworkManager.isOnLine(RegisterActivity_new.this)) {
							// doGetting opens the progress dialog; it is closed by doSuccess or by
							// a doMilddle reply whose status is not "1".
							Message message=Message.obtain();
							message.what=R.id.doGetting;
							mhandler.sendMessage(message);
							
							DataThread dataThread;
							// Registration posts to the register endpoint; both other modes share
							// the password-reset endpoint with the same four parameters.
							if (type==1) {
								dataThread=new DataThread(phone, code, password, re_password, "https://app.service.example/cv/register");
							} else {//忘记密码 修改密码
								dataThread=new DataThread(phone, code, password, re_password, "https://app.service.example/cv/user/findpasswd");
							}
							dataThread.start();
							
						} else {
							Validate.Toast(RegisterActivity_new.this,"请检查网络");
						}
						break;
					default:
						break;
					}
				}
			};
			
			/**
			 * Countdown for the code button: each tick shows the remaining time from
			 * DateUtil.getTimeSecond followed by a retry suffix, and the finish restores
			 * clickability, the original background and an empty label.
			 */
			class TimeCount extends CountDownTimer{

				public TimeCount(long millisInFuture,long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}

				@Override
				public void onTick(long millisUntilFinished) {
					btn_code.setText(DateUtil.getTimeSecond(millisUntilFinished)+"秒后重试");
				}

				@SuppressLint("NewApi")
				@Override
				public void onFinish() {
					btn_code.setClickable(true);
					Totaltime.cancel();
					btn_code.setBackground(getResources().getDrawable(R.drawable.btn_obtain_code));
					btn_code.setText("");
				}
				
			}
			
			/**
			 * 验证码返回过来队处理
			 */
			private void dataHandler() {
				// Every message is handled here on the main thread: doGetting shows progress,
				// doCode stores the code, doMilddle handles the form reply and doSuccess hands the
				// user JSON to dealWithData.
				mhandler=new Handler(){//所有修改UI的都在主线程中处理
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
							switch (msg.what) {
							case R.id.doGetting:
								Validate.createProgressDialog(RegisterActivity_new.this);
								break;
							case R.id.doSuccess://注册信息过来。进行注册	
								Validate.closeProgressDialog();
								String jsonUser=(String) msg.obj;
								dealWithData(jsonUser);
								break;
							case R.id.doCode:
								String jsonCode=(String) msg.obj;
								try {
									JSONObject jsonObject=new JSONObject(jsonCode);
									// A JSONException leaves code unchanged. A missing verify_code
									// gives "" from optString, which never matches because an
									// empty typed code is rejected earlier.
									code=jsonObject.optString("verify_code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
								
							// Reply to DataThread: status "1" logs in with the submitted phone and
							// password through LoginThread while the progress dialog stays open;
							// otherwise the dialog closes. The server's msg is toasted in both
							// cases.
							case R.id.doMilddle:
								String s=(String) msg.obj;
								if (JsonParse.getStatus(s).equals("1")) {
									LoginThread lThread=new LoginThread(phone,password,mhandler);
									lThread.start();
								} else {
									Validate.closeProgressDialog();
								}
								Validate.Toast(RegisterActivity_new.this,JsonParse.getMsg(s));
								break;	
							default:
								break;
							}
						};
				};
			}
	
			/**
			 * Holds its own copies of the form values taken at submit time, and sends the raw JSON
			 * reply to mhandler as a doMilddle message.
			 */
			private class DataThread extends Thread implements Runnable{

				private String phone,code,password,repassword,url;

				public DataThread(String phone, String code, String password,
						String repassword, String url) {
					this.phone = phone;
					this.code = code;
					this.password = password;
					this.repassword = repassword;
					this.url = url;
				}
				
				@Override
				public void run() {
					super.run();	
					Map<String,String> map=new HashMap<String, String>();
					map.put("username", phone);
					map.put("verify_code", code);
					map.put("password", password);
					map.put("repasswd", repassword);
					String jsonUser=NetworkManager.getJSON(url, map);
					Message message=Message.obtain();
					message.what=R.id.doMilddle;
					message.obj=jsonUser;
					mhandler.sendMessage(message);
				}
				
				
			}
			
			/**
			 * Toasts the server's msg first. On status "1" it reads the nested user object into a
			 * UserBean, takes sid from the top level (empty if absent) and saves the profile with
			 * an empty password string. Registration then continues to BetweenActivity and the
			 * other modes to TabControlActivity. Malformed JSON only prints a stack trace and
			 * leaves the user on this screen.
			 */
			private void dealWithData(String str){
				try {
					JSONObject jsonObject=new JSONObject(str);
					String msg=jsonObject.optString("msg");
					Validate.Toast(this, msg);
					if (jsonObject.optString("status").equals("1")) {
						String s=jsonObject.optJSONObject("user").toString();
						UserBean bean=(UserBean) JsonParse.getJsonObject(s, UserBean.class);
						bean.setSid(jsonObject.optString("sid",""));
						SharePreferencesUser shareUser=new SharePreferencesUser(this);
						shareUser.saveUserInfo(bean.getUsername(), "", bean.getSid(),
								bean.getUser_id(), bean.getCard_no(), bean.getNickname(),
								bean.getAvatar_url(), bean.getSignature(),bean.getHas_shop());
						if (type==1) {
							Methods.startActivity(this, BetweenActivity.class,true);
						} else {
							Methods.startActivity(this, TabControlActivity.class,true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
}
