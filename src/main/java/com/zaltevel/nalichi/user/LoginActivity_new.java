/*
 * Logs a user in with phone number and password. The click listener checks that the phone is
 * non-empty and a valid mobile number and that the password is non-empty, then hides the keyboard,
 * posts doGetting and starts a LoginThread that holds mHandler. The handler, on the main thread,
 * shows a progress dialog and passes the JSON string from a doSuccess message to dealwithData.
 * dealwithData saves the user and opens the main tab screen. The register and forgot-password
 * actions both open RegisterActivity_new, told apart by a "type" extra.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabControlActivity;
import com.zaltevel.nalichi.model.UserBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity_new extends Activity {

    private static final String TAG = "LoginActivity_new";
    private EditText edit_phone, edit_password;
    private TextView tv_forget;
    private Button btn_reg, btn_login;
    /**
     * Handles only doGetting and doSuccess; any other message code reaching it is ignored.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        findView();
        dataHandler();
    }

    private void findView() {

        TopBar.setTitle(this, getResources().getString(R.string.loginIn));
        TopBar.back(this);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg = (Button) findViewById(R.id.btn_reg);

        // Makes the forgot-password link visible.
        tv_forget.setVisibility(View.VISIBLE);

        // The two fields share the listener, but the switch has no case for them, so their clicks
        // fall to default and do nothing.
        edit_phone.setOnClickListener(onClick);
        edit_password.setOnClickListener(onClick);
        tv_forget.setOnClickListener(onClick);
        btn_login.setOnClickListener(onClick);
        btn_reg.setOnClickListener(onClick);

    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_reg:
                    Intent intent = new Intent(LoginActivity_new.this, RegisterActivity_new.class);
                    // type 1 opens the registration flow; the forgot-password link opens the same
                    // screen with type 2.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;

                case R.id.btn_login:
                    String username = edit_phone.getText().toString().trim();
                    String password = edit_password.getText().toString().trim();
                    // Checks run in order, so only the first failing rule is reported and nothing
                    // is sent.
                    if (Validate.isEmpty(username)) {
                        Validate.Toast(LoginActivity_new.this, "请输入手机号");
                    } else if (!Validate.isMobileNO(username)) {
                        Validate.Toast(LoginActivity_new.this, "请输入正确的手机号");
                    } else if (Validate.isEmpty(password)) {
                        Validate.Toast(LoginActivity_new.this, "请输入密码");
                    } else {
                        Methods.hideSoftInputFromWindow(LoginActivity_new.this);
                        if (NetworkManager.isOnLine(LoginActivity_new.this)) {
                            // Message.obtain takes a message from the shared pool, not a new
                            // allocation.
                            Message message = Message.obtain();
                            message.what = R.id.doGetting;
                            mHandler.sendMessage(message);
                            LoginThread lThread = new LoginThread(username, password, mHandler);
                            lThread.start();
                        } else {
                            Validate.Toast(LoginActivity_new.this, "请检查网络");
                        }
                    }
                    break;

                case R.id.tv_forget:
                    Intent intent1 = new Intent(LoginActivity_new.this, RegisterActivity_new.class);
                    intent1.putExtra("type", 2);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    private void dataHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case R.id.doGetting:
                        Validate.createProgressDialog(LoginActivity_new.this);
                        break;

                    case R.id.doSuccess:
                        Validate.closeProgressDialog();
                        // A doSuccess message must carry the reply body as a String in obj, or
                        // this cast fails.
                        String jsonUser = (String) msg.obj;
                        dealwithData(jsonUser);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * The server's msg is shown for every reply, including failures. Only status "1" continues:
     * the user object is parsed, sid defaults to "" when absent, and the fields are saved with an
     * empty password.
     */
    private void dealwithData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            Validate.Toast(this, msg);
            if (jsonObject.optString("status").equals("1")) {
                String userJson = jsonObject.optJSONObject("user").toString();
                UserBean bean = (UserBean) JsonParse.getJsonObject(userJson, UserBean.class);
                bean.setSid(jsonObject.optString("sid", ""));
                new SharePreferencesUser(this).saveUserInfo(bean.getUsername(), "", bean.getSid(), bean.getUser_id(),
                        bean.getCard_no(), bean.getNickname(), bean.getAvatar_url(), bean.getSignature(), bean.getHas_shop());
                Methods.initTagAndAlias(this);
                Intent intent = new Intent(this, TabControlActivity.class);
                // Tells TabControlActivity that the user info has just changed.
                intent.putExtra("flag_user_info", true);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
