/*
 * Collects a user name and a twice-entered password, checks them on the main thread, then posts
 * them from a worker thread and turns the parsed reply into a session and the next screen. A click
 * runs validityCheck, which fills the strUserName and strPassword fields. startGetData then shows
 * progress through the handler and starts DataThread. Its getDataFromNet reads those fields,
 * stores the parsed Login in tempList and reports doSuccess or doFail back to the handler. The
 * handler reads tempList only after that message arrives, so the worker's write always comes
 * first, and the intent extras read at creation decide where a success leads.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.conveniency.ShopReply;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.Login;
import com.zaltevel.nalichi.multipicsend.PublishedActivity;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import java.net.URLEncoder;
import java.util.HashMap;

public class RegisterActivity extends Activity {
    private static final String TAG = "RegisterActivity";

    /**
     * Created by dataHandler during onCreate with the no-argument constructor, so it is bound to
     * the main thread's looper and messages sent from DataThread are handled on the UI thread.
     */
    private Handler handler;
    private DataThread dTask;
    /**
     * Written by the worker thread in getDataFromNet and read by the handler; null means the reply
     * could not be parsed into a Login.
     */
    private Login tempList;
    /**
     * isWeb and isPublished pick the screen opened after success; when both are true, isWeb wins
     * because the handler tests it first.
     */
    private boolean isWeb = false;
    private boolean isPublished = false;
    private EditText etUserName;
    private EditText etPwd;
    private EditText etPwd2;
    private Button btnReg;
    private String strUserName;
    private String strPassword;
    private String strPassword2;
    /**
     * Default to empty, but when extras exist they are overwritten by getStringExtra, which yields
     * null for a key that is absent.
     */
    private String shopTitle = "";
    private String shopID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        initActivity();
    }

    //获取意图数据
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isWeb = bundle.getBoolean(CST.IS_SHOP_WEB, false);
            isPublished = bundle.getBoolean(CST.ISREPORT, false);
            shopID = getIntent().getStringExtra(CST.NID);
            shopTitle = getIntent().getStringExtra(CST_ListViewName.LIFE_SHOP_TITLE);
        }
    }

    private void initActivity() {
        // The handler is built first so it exists before any click can reach startGetData.
        dataHandler();
        initIntentData();
        TopBar.setTitle(this, getResources().getString(R.string.reg));
        TopBar.back(this);
        findView();
    }

    private void findView() {
        etUserName = (EditText) findViewById(R.id.et_nickname);
        etPwd = (EditText) findViewById(R.id.editTextOne);
        etPwd2 = (EditText) findViewById(R.id.editTextTwo);
        etUserName.setText("");
        etPwd.setText("");
        etPwd2.setText("");
        btnReg = (Button) findViewById(R.id.bt_reg);
        btnReg.setOnClickListener(regClick);
    }

    View.OnClickListener regClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            // Uses the focused view's window token; the keyboard is hidden whether or not
            // validation then passes.
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),0); 
            if (validityCheck()) {
                startGetData();
            }
        }
    };

    /**
     * Returns true only when all three fields are non-empty and both passwords match; failures are
     * checked in field order and each shows one toast. The user name is URL-encoded before the
     * empty test, so "a b" becomes "a+b", while an empty name stays empty and still fails.
     * Passwords are trimmed but not encoded, so " abc " and "abc" count as matching.
     */
    private boolean validityCheck() {
        boolean flag=false;
        strUserName=URLEncoder.encode(etUserName.getText().toString().trim());
        strPassword=etPwd.getText().toString().trim();
        strPassword2=etPwd2.getText().toString().trim();
        
        if ("".equals(strUserName)) {
            Validate.Toast(this,R.string.emptyHint);
        }
        else if ("".equals(strPassword)) {
            Validate.Toast(this,R.string.emptyHint);
        }
        else if ("".equals(strPassword2)) {
            Validate.Toast(this,R.string.emptyHint);
        }
        else if (strPassword.equals(strPassword2)) {
            flag=true;
        }
        else {
            Validate.Toast(this,R.string.confirm_pwd_falid);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startGetData() {
        // Offline, neither the message nor the thread is started and only a toast appears.
        if (NetworkManager.isOnLine(this)) {
            // doGetting is queued before the thread starts, so the progress dialog opens first and
            // stays until a doSuccess or doFail message closes it.
            Message msg = new Message();
            msg.what = R.id.doGetting;
            handler.sendMessage(msg);

            dTask=new DataThread();
            dTask.running = true;
            dTask.start();
        }
        else {
            Validate.Toast(this, getResources().getString(R.string.checkNetwork));
        }
    }

    private void dataHandler() {
        // Runs on the main thread and is the only place that touches UI for this request:
        // doGetting opens the dialog, while doSuccess and doFail close it and act on tempList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case R.id.doGetting:
                    Validate.createProgressDialog(RegisterActivity.this, R.string.regNow);
                    Log.e("test handler", "get info");
                    break;
                case R.id.doSuccess:
                    Validate.closeProgressDialog();
                    // doSuccess is only sent when tempList is non-null with status "0", so
                    // tempList is never null in this branch.
                    System.out.println("status:   "+tempList.getStatus());
                    Account.setSessionID(RegisterActivity.this, tempList.getSession());// 保存sessionID 
                    if (isWeb) {
                        Intent loginIntent = new Intent(RegisterActivity.this, ShopReply.class);
                        loginIntent.putExtra(CST.NID, shopID);
                        loginIntent.putExtra(CST_ListViewName.LIFE_SHOP_TITLE, shopTitle);
                        // 清除activity中其中所有activity
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        // The activity held in LoginActivity.mActivity is finished too, so neither
                        // the login nor the registration screen remains behind the next one.
                        LoginActivity.mActivity.finish();
                        finish();
                    }                   
                    else if (isPublished) {
                        Intent loginIntent = new Intent(RegisterActivity.this, PublishedActivity.class);
                        startActivity(loginIntent);
                        LoginActivity.mActivity.finish();
                        finish();
                    }
                    else {
                        // Plain registration just closes this screen and broadcasts
                        // CST.BROADCAST_LOGIN so receivers can react to the new session.
                        finish();
                        Intent intent = new Intent();
                        intent.setAction(CST.BROADCAST_LOGIN);
                        sendBroadcast(intent);
                    }
                    break;
                case R.id.doFail:
                    Validate.closeProgressDialog();
                    // A null tempList means no parsable reply and shows the login-failure text; a
                    // parsed reply with a non-"0" status shows the server's message, or the
                    // generic registration-failure text when that message is empty.
                    if (tempList!=null) {
                        if ("".equals(tempList.getMsg())) {
                            Validate.Toast(RegisterActivity.this, getResources().getString(R.string.regFail));
                        }
                        else {
                            Validate.Toast(RegisterActivity.this,tempList.getMsg());
                        }
                    }
                    else {
                        Validate.Toast(RegisterActivity.this,getResources().getString(R.string.loginInFail));
                    }
                    break;
                }
            }
        };
    }

    class DataThread extends Thread implements Runnable {
        /**
         * Set true before start; the loop clears it before fetching, so run performs exactly one
         * request.
         */
        boolean running = true;

        @Override
        public void run() {
            Looper.prepare();
            while (running) {
                running = false;
                getDataFromNet();
            }
        }

    }

    /**
     * Runs on DataThread. Sends the encoded name and trimmed password as the "name" and "pwd"
     * parameters, parses the XML reply into a Login and maps it to exactly one message: status "0"
     * gives doSuccess, while any other status or a null parse gives doFail.
     */
    private void getDataFromNet() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", strUserName);
        map.put("pwd", strPassword);
        String url = "https://www.service.example/api/sms/send.html";
        String xmlNewsDeep = NetworkManager.getXML(url, map);
        tempList = (Login) XmlParse.getXmlObject(xmlNewsDeep, Login.class);
        if (tempList != null) {
            if ("0".equals(tempList.getStatus())) {
                Message msg = new Message();
                msg.what = R.id.doSuccess;
                handler.sendMessage(msg);
            }
            else {
                Message msg = new Message();
                msg.what = R.id.doFail;
                handler.sendMessage(msg);
            }
        }
        else {
            Message msg = new Message();
            msg.what = R.id.doFail;
            handler.sendMessage(msg);
        }
    }
}
