/*
 * Shows a list of food types fetched from the server and returns the ones the user picks as a
 * single comma-separated string. A background thread fetches the list and posts the JSON to
 * mHandler, which fills the adapter on the main thread; confirm reads the adapter's chosen items
 * and returns them to the caller as a RESULT_OK extra.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterFoodLike;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.FoodLikeBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.Validate;

import java.util.List;

public class FoodLikeActivity extends Activity {
	private static final String TAG = "FoodLikeActivity";
	private PullToRefreshListView lv;
	private AdapterFoodLike adapter;
	/**
	 * The caller uses this as its request code and reads the result under TYPE_LIST.
	 */
	public final static int FOOD_RESULT_CODE = 1001;
	public final static String TYPE_LIST = "typeList";
	
	private Handler mHandler;
	
	private List<FoodLikeBean> beanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_like);
		initActivity();
	}

	
	/**
	 * mHandler must exist before startgetData posts to it, and the adapter must be set before the
	 * reply arrives.
	 */
	private void initActivity(){
		dataHandler();
		findView();
		startgetData();
	}
	
	  //获取数据
	private void startgetData(){
		if(NetworkManager.isOnLine(this)){
			
			Message message = Message.obtain();
			message.what = R.id.doGetting;
			mHandler.sendMessage(message);
			FoodLIkeThread flThread = new FoodLIkeThread();
			flThread.start();
		}else{
			Validate.Toast(this, "请检查网络");
		}
	}
	
	private void findView(){
		this.lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setPullToRefreshEnabled(false);
		
		this.adapter = new AdapterFoodLike(this);
		lv.setAdapter(adapter);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ImageView menu_top_left = (ImageView) findViewById(R.id.menu_top_left);
		
		btn_confirm.setOnClickListener(onClick);
		menu_top_left.setOnClickListener(onClick);
	}
	
	private void dataHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case R.id.doGetting:
					Validate.createProgressDialog(FoodLikeActivity.this);
					break;
				case R.id.doSuccess:   //请求食类型列表
					Validate.closeProgressDialog();
					String json = (String) msg.obj;
					dealwithData(json);
					break;
				case R.id.menu_top_left:
					finish();
					break;
				}
			}
		};
	}
	
	/**
	 * 处理数据
	 * @param str
	 */
	private void dealwithData(String str){
		String status = JsonParse.getStatus(str);
		String msg = JsonParse.getMsg(str);
		if(status.equals("1")){
			// Items are read from the reply's "typelist" array.
			beanList = JsonParse.getJsonList(str, 
					FoodLikeBean.class, "typelist");
			adapter.setList(beanList);
			adapter.notifyDataSetChanged();
		}else{
			Validate.Toast(this, msg);
		}
	}
	
	
	
	View.OnClickListener onClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_confirm:
				// Joins the chosen names with commas and drops the last comma. For example, two
				// picks "A" and "B" build "A,B," and then "A,B"; with no picks the result is an
				// empty string, which is still returned as RESULT_OK.
				List<FoodLikeBean> beanList = adapter.getChooseBean();
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i< beanList.size();i++){
					String name = beanList.get(i).getProperty_name();
					sb.append(name);
					sb.append(",");
				}
				if(beanList.size() > 0)
					sb.deleteCharAt(sb.length()-1);
				String str = sb.toString();
				Intent intent = new Intent();
				intent.putExtra(TYPE_LIST, str);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.menu_top_left:
				finish();
				break;
			}
		}
		
	};
	
	/**
	 * Fetches the list with no parameters and posts the raw reply as doSuccess.
	 */
	private class FoodLIkeThread extends Thread implements Runnable{

		@Override
		public void run() {
			super.run();
			String str = NetworkManager.getJSON("http://api.example/cv/corp/typelist", null);
			Message msg = Message.obtain();
			msg.what = R.id.doSuccess;
			msg.obj = str;
			mHandler.sendMessage(msg);
		}
	}
}
