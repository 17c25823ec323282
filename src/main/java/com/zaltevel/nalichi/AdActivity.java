/*
 * Shows a full-screen ad image, then opens TabControlActivity after a fixed two-second delay.
 * initActivity picks the image. It shows the bundled default when MainActivity.firstStart is 0 or
 * no cached path is stored. Otherwise it decodes the cached file at the stored path. A Handler
 * created on the UI thread receives doGetting, doSuccess and doFail messages from the worker
 * thread in getADPic. On success it loads the remote picture into the view, and on either outcome
 * it calls Start, which sleeps on a background thread and then navigates.
 */
package com.zaltevel.nalichi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.zaltevel.nalichi.model.AdPicBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.umeng.analytics.MobclickAgent;

public class AdActivity extends Activity {
	/**
	 * Created in dataHandler on the thread running onCreate, so messages sent from worker threads
	 * are handled on that thread; it must exist before anything posts to it.
	 */
	private  Handler handler;
	/**
	 * Read from the CACHE_DATA preferences; an empty string means no cached image path is stored.
	 */
	private  String localAdUrl;
	private  DataThread dTask;
	/**
	 * Written by getADPic on the worker thread and read by the doSuccess case, which is only sent
	 * when this is non-null with a non-empty picture.
	 */
	private  AdPicBean ad;
	private  ImageView adImg = null;
	private ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		this.initActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initActivity() {
	    localAdUrl = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.CACHE_DATA).getString(CST_SharePreferName.NAME_ADPIC_LOCAL_URL, "");
		// The handler is built before the image logic runs so later message sends find it
		// assigned.
		dataHandler();
		mImageLoader = ImageLoader.getInstance();
		findView();
		
		// MainActivity.Start stores the launch count read for the current apk version here; 0
		// skips the cached file and shows the default picture.
		if(MainActivity.firstStart== 0) {
			adImg.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_ad_pic));
			Start();
		} else {
			if(!"".equals(localAdUrl)) { 
				 
				// decodeFile returns null for a missing or undecodable file; in that case the file
				// is removed and the default drawable is shown instead.
				Bitmap bmp = BitmapFactory.decodeFile(localAdUrl);
				if(bmp == null) {
					Methods.deleteFile(localAdUrl);
					adImg.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_ad_pic));
				} else {
				     adImg.setImageBitmap(BitmapFactory.decodeFile(localAdUrl));
				}		
				Start();
			} else {
				adImg.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_ad_pic));
				Start();
			}
		}
	}
	
	private void findView() {
		adImg = (ImageView) findViewById(R.id.img_main_ad);
	}
	
	private void startGetData() {
		// Offline, the download is skipped: a toast is shown and the tab screen opens at once.
		if( NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what=R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			// running is cleared inside the loop before getADPic, so each thread performs exactly
			// one fetch.
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, this.getResources().getString(R.string.checkNetwork));
			Methods.startActivity(this,TabControlActivity.class,true);
		}
	}
	
	private void dataHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case R.id.doGetting:
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					// The download task gets the default drawable as well as the view; Start is
					// called right away and does not wait for the image to arrive.
					new DownImageLoadBitmapTask(AdActivity.this, adImg,true,null,null,getResources().getDrawable(R.drawable.bg_default_ad_pic),true).execute(ad.getPic());
					Start();
					break;
				case R.id.doFail:
					Start();
					break;
				}
			}			
		};		
	}
	
	class DataThread extends Thread implements Runnable {
		boolean running = true;
		
		public void run() {
			// Prepares a Looper for this worker thread so code on it that needs one can build
			// handlers or toasts.
			Looper.prepare();
			while(running) {
				running=false;
				getADPic();
			}
		}		
	}
	

	private void getADPic() {
		String adv_url="";
		String result = NetworkManager.getXML(adv_url, null);
		ad = (AdPicBean)XmlParse.getXmlObject(result, AdPicBean.class);
		if(ad!=null) {
			// A parsed ad with an empty picture string is treated the same as a failed parse.
			if("".equals(ad.getPic())) {
				Message msg = new Message();
				msg.what=R.id.doFail;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what=R.id.doSuccess;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what=R.id.doFail;
			handler.sendMessage(msg);
		}
	}
	
	public void Start() {
		new Thread(){
			public void run() {
				Looper.prepare();
				try {
					// The 2000 ms sleep sets how long the ad stays visible; an interruption is
					// only logged and navigation still happens.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				 
					e.printStackTrace();
				}
				Methods.startActivity(AdActivity.this,TabControlActivity.class,true);
			}
		}.start();
	}
}
