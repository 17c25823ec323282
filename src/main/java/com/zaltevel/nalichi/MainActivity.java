/*
 * Runs the launch screen and the background work needed before the main tab screen opens. It first
 * shows an ad image cached on external storage when preferences record its name and a positive
 * byte count, and otherwise the bundled start image. getAdPic then refreshes that cache on a
 * thread, so a new image appears only on a later launch. onCreate registers a broadcast receiver
 * and initialises push, the news database singleton and the image cache size. Start waits two
 * seconds, refreshes the area table, and updates launch counters keyed by apk version. It then
 * posts doSuccess, and the handler opens TabControlActivity and finishes. mHandler and
 * mAliasCallback carry push alias requests and retry them after a timeout.
 */
package com.zaltevel.nalichi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltevel.nalichi.jpush.ExampleUtil;
import com.zaltevel.nalichi.model.AdPicBean;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.DateUtil;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity{
	private ImageView img;
	private static final String TAG = "MainActivity";

	/**
	 * Static slot for the ad picture URL, written by updateMenu from the CACHE_DATA preferences or
	 * a fresh fetch.
	 */
	public static String adPicUrl = "";
	/**
	 * Set to true by Start when no launch is recorded yet for the current apk version.
	 */
	public static boolean isFirst = false;
	private Handler handler;
	private String updateInfo;
	/**
	 * Computed once at class load as the external storage root plus nalichi/ad; getAdPic empties
	 * and refills this directory.
	 */
	public static final String AD_PIC_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/nalichi/ad").toString();
	
	/**
	 * Holds the launch count Start read for this apk version; it stays 0 until Start's thread has
	 * run, and AdActivity checks it.
	 */
	public static int firstStart = 0 ;
	private String url;

	private AdPicBean ad;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity jumps straight to the tab screen instead of replaying the
		// launch sequence.
		Methods.startActivity(this,TabControlActivity.class,true);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();		
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.main_first_page);
		Methods.solveThreadProblem();
	    	registerMessageReceiver();

		this.initActivity();

	}
	private void initActivity() {	
		img = (ImageView) findViewById(R.id.img);
		String adv_name = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.ADV_PIC).getString(CST_SharePreferName.ADV, "");
		int length = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.ADV_PIC).getInt(CST_SharePreferName.LENGTH, 0);
		// Both values are required because the name is saved only after a complete HTTP 200
		// download, with its byte count alongside.
		if(TextUtils.isEmpty(adv_name) || length <= 0) {
			img.setImageResource(R.drawable.new_start);
		} else {
			File file = new File(AD_PIC_PATH, adv_name);
			if(file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				img.setImageBitmap(bitmap);
			} else {
				img.setImageResource(R.drawable.new_start);
			}
		}
		getAdPic();
		init();
		NewsDatabase.getInstance(getApplicationContext());
		// getMemoryClass gives the per-app heap limit in megabytes, and that number is handed to
		// the image loader's LRU cache setting.
		ImageLoader.getInstance().setLruCacheSize(((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
		// The handler must be assigned before Start's thread posts doSuccess to it.
		routeHandler();
		Start();
	}
	private void getAdPic() {
		new Thread() {
			public void run() {
			    super.run();
			    String adv_xml = NetworkManager.getXML("http://app.dining.example/home/common/ad_pic", null);
			    AdPicBean adPicBean = (AdPicBean) XmlParse.getXmlObject(adv_xml, AdPicBean.class);
			    if(adPicBean != null) {
				String adv_url = adPicBean.getPic();
				if(adv_url != null) {
				    // The stored file name is the last path segment, for example "img/2/a.jpg"
				    // splits to [img, 2, a.jpg] and gives "a.jpg".
				    String[] ss = adv_url.split("/");
				    String new_adv_name = ss[ss.length-1];
				    String old_adv_name = new SharePreferenceUtil(MainActivity.this).getPreferences(CST_SharePreferName.ADV_PIC).getString(CST_SharePreferName.ADV, "");
				    int l = new SharePreferenceUtil(MainActivity.this).getPreferences(CST_SharePreferName.ADV_PIC).getInt(CST_SharePreferName.LENGTH, 0);
				    // Downloads when the name changed, no byte count was recorded, or the
				    // previously saved file is gone.
				    if(!new_adv_name.equals(old_adv_name) || l == 0 || !new File(AD_PIC_PATH, old_adv_name).exists()) {
					
					File file = new File(AD_PIC_PATH);
					if(!file.exists()) {
					    file.mkdirs();
					}
					// Old files are deleted before the download. If the download fails, the
					// directory stays empty while preferences keep the old name, so initActivity's
					// exists check falls back to the default image.
					File[] files = file.listFiles();
					if(files != null) {
					    for(int i=0; i<files.length; i++) {
						files[i].delete();
					    }
					}
					HttpURLConnection conn = null;
					InputStream inputStream = null;
					FileOutputStream fos = null;
					try {
					    URL url = new URL(adv_url);
					    conn = (HttpURLConnection) url.openConnection();
					    // Only a 6-second read timeout is set; the request uses GET.
					    conn.setReadTimeout(6000);
					    conn.setRequestMethod("GET");
					    // Any status other than 200 writes nothing and leaves both preference
					    // values untouched.
					    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int len = -1;
						byte[] buff = new byte[4096];
						File adv_file = new File(file, new_adv_name);
						inputStream = conn.getInputStream();
						fos = new FileOutputStream(adv_file);
						int length = 0;
						while((len = inputStream.read(buff)) != -1) {
						    fos.write(buff, 0, len);
						    // Counts the bytes actually written; initActivity requires this stored
						    // total to be above zero.
						    length += len;
						}
						// Both preferences are written only after the copy loop finishes, so an
						// exception mid-stream skips them.
						new SharePreferenceUtil(MainActivity.this).setPreferences(CST_SharePreferName.ADV_PIC, CST_SharePreferName.ADV, new_adv_name);
						new SharePreferenceUtil(MainActivity.this).setPreferences(CST_SharePreferName.ADV_PIC, CST_SharePreferName.LENGTH, length);
					    }
					} catch (Exception e) {
					    e.printStackTrace();
					} finally {
					    try {
						if(inputStream != null) {
						    inputStream.close();
						}
						if(fos != null) {
						    fos.close();
						}
						conn.disconnect();
					    } catch (Exception e) {
						e.printStackTrace();
					    }
					}
				    }
				}
			    }
			}
		    }.start();
	}
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	public static final String KEY_TITLE = "title";

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers of ordered
		// broadcasts for the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				// The extras line is appended only when ExampleUtil.isEmpty reports the extras as
				// non-empty.
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				
			}
		}
	}

	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	private void setAlias(String alias) {
	
		// Invalid aliases are dropped silently; valid ones go through mHandler so the push call
		// and any later retry share one path.
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread constructing
	 * the activity.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Passing null for tags sets only the alias.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			// Code 6002 is handled as a timeout. When connected, the same alias is re-sent after
			// 60 000 ms, and this repeats until another code comes back.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	public void Start() {
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					// The two-second sleep runs before updateArea, so the launch image stays up at
					// least that long.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
				// Runs on this background thread, keeping network and database work off the UI
				// thread.
				updateArea();		
				// The count is read under a key equal to the apkVersion string resource, so a new
				// version string starts again from 0.
				int startTimes = new SharePreferenceUtil(MainActivity.this)
						.getPreferences(CST_SharePreferName.NAME_SETTING)
						.getInt(getResources().getString(R.string.apkVersion), 0);
				firstStart = startTimes;
				if (startTimes == 0) {



					// On the first launch of a version, the whole NAME_NEWS preferences file is
					// cleared.
					MainActivity.this
							.getSharedPreferences(CST_SharePreferName.NAME_NEWS,
									Activity.MODE_PRIVATE).edit().clear()
							.commit();


					// Writes 1 under the version key, so later launches take the else branch.
					new SharePreferenceUtil(MainActivity.this).setPreferences(
							CST_SharePreferName.NAME_SETTING,
							getResources().getString(R.string.apkVersion), 1);

					isFirst = true;

					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				} else {
					 


					// Later launches increment a separate START_TIMES counter; the version-keyed
					// value stays 1.
					new SharePreferenceUtil(MainActivity.this)
							.setPreferences(CST_SharePreferName.NAME_SETTING,
									CST_SharePreferName.START_TIMES,
									startTimes + 1);

					// Both branches end by posting doSuccess, so the tab screen always opens after
					// the delay.
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void routeHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TabControlActivity.class);
					// finish removes the launch screen from the back stack, and
					// overridePendingTransition after it applies the right-to-left slide.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					break;
				default:
					break;
				}
			}
		};
	}

	private void updateArea() {

		// The area table is refreshed when it is empty or when DateUtil reports an update is due
		// for NAME_DB_OLD_TIME.
		if (NewsDatabase.getInstance().isAreaEmpty()
				|| DateUtil.isTimeToUpdate(this, 20,
						CST_SharePreferName.NAME_DB_OLD_TIME)) {
			String xmlShopCategory = "";
			if (NetworkManager.isOnLine(this)) {
				xmlShopCategory = NetworkManager.getXML(
						"http://app.dining.example/common/get_area/id/4602", null);				
			} else
			{

				// Offline, the bundled initArea.xml is read instead; a read error is swallowed and
				// leaves the empty string for the parser.
				try {
					xmlShopCategory = Methods.convert_InputStreamTOString(
							this.getAssets().open("initArea.xml"), null);
					
				} catch (Exception e) {
				}
			}
			List<AreaBean> listCategory = XmlParse.getXmlList(xmlShopCategory,
					AreaBean.class, "item");
			// Delete then insert replaces the whole area table with the parsed list.
			NewsDatabase.getInstance().deleteAreaCategory();
			NewsDatabase.getInstance().insertAreaCategory(listCategory);
		}
	}

	private void updateMenu() {
		String xml = new SharePreferenceUtil(this)
				.getPreferences(CST_SharePreferName.CACHE_DATA).getString(
						CST_SharePreferName.FOOD_TYPE, "");
		// Food type XML is refetched when no cached copy exists or the stored time says an update
		// is due; otherwise the cached string is kept.
		if ("".equals(xml)
				|| DateUtil
						.isTimeToUpdate(this, 0,
								CST_SharePreferName.NAME_FOOD_OLD_TIME)) {
			if (NetworkManager.isOnLine(this)) {
				xml = NetworkManager.getXML(
						"http://app.dining.example/home/common/get_data/type/1", null);
			} else
			{
				try {
					xml = Methods.convert_InputStreamTOString(
							this.getAssets().open("initMenu.xml"), null);
				} catch (Exception e) {
				}
			}
		}

		// These three are fetched without the online check; a null result skips its write, so the
		// previous cached value remains.
		String xmlservice = NetworkManager.getXML(
				"http://app.dining.example/home/common/get_data/type/2", null);
		String xmlenv = NetworkManager.getXML(
				"http://app.dining.example/home/common/get_data/type/3", null);
		String xmlcbd = NetworkManager.getXML(
				"http://app.dining.example/home/common/get_data/type/4", null);

		if (xml != null)
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.CACHE_DATA,
					CST_SharePreferName.FOOD_TYPE, xml);
		
		if (xmlservice != null)
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.CACHE_DATA,
					CST_SharePreferName.SEARCH_SERVICE, xmlservice);
		if (xmlenv != null)
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.CACHE_DATA,
					CST_SharePreferName.SEARCH_ENV, xmlenv);
		if (xmlcbd != null)
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.CACHE_DATA,
					CST_SharePreferName.CBD, xmlcbd);
			
				
		
		adPicUrl = new SharePreferenceUtil(this)
				.getPreferences(CST_SharePreferName.CACHE_DATA).getString(
						CST_SharePreferName.NAME_ADPIC_URL, "");
		String adxml = NetworkManager.getXML(
				"http://app.dining.example/common/ad_pic", null);
		ad = (AdPicBean) XmlParse.getXmlObject(adxml, AdPicBean.class);
		// When parsing fails, adPicUrl keeps the cached value read just above.
		if (ad != null) {
			adPicUrl = ad.getPic();
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.CACHE_DATA,
					CST_SharePreferName.NAME_ADPIC_URL, adPicUrl);
		}
		
	}	
	
}
