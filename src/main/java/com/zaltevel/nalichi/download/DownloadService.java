/*
 * Runs an update download in the background and reports it through a notification. A start intent
 * supplies a FileInfo, and a worker thread asks the server for the file size, creates the target
 * file under UPDATE_PATH at that size, and posts message 1 to the handler. The handler then fills
 * in the length and path and hands the FileInfo to DownloadTask, which posts 2 with a percentage
 * while bytes arrive, 3 on success and 4 on failure. Every notification uses id 1, so each one
 * replaces the last, and the service stops itself after message 3 or 4.
 */
package com.zaltevel.nalichi.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Methods;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";// 调试用的tag

	/**
	 * Directory on external storage where downloaded files are written; the file name comes from
	 * the FileInfo.
	 */
	public static final String UPDATE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/nalichi/";// 更新文件的存放路径

	public static final String ACTION_START = "ACTION_START"; // 开始下载

	public static final String ACTION_END = "ACTION_END"; // 结束下载

	public static final String ACTION_UPDATE = "ACTION_UPDATE"; // 更新UI改变的通知

	/**
	 * Shared between onStartCommand and the handler. The handler works on whatever FileInfo the
	 * latest start intent set.
	 */
	private FileInfo mFileInfo;

	// 继承Service一定要重写的方法
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only ACTION_START is handled. Each one replaces mFileInfo, which the handler reads
		// later. The file to fetch comes only in the intent, so a killed service is not restarted
		// (a restart would bring a null intent).
		if (ACTION_START.equals(intent.getAction())) {
			// 开启线程初始化文件
			mFileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
			new GetFileLengthThread(mFileInfo).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the service, the main
	 * thread. Worker threads post here, so all notification and stopSelf calls happen on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 获取文件长度的回调
				int len = msg.arg1;
				Log.d(TAG, len + "");
				mFileInfo.setLength(len);
				mFileInfo.setPath(UPDATE_PATH + mFileInfo.getName());
				// The download starts only once the length is known, because DownloadTask uses it
				// as the range end and as the divisor for the percentage.
				new DownloadTask(mFileInfo, mHandler).startDownload(DownloadService.this);
				
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification.Builder builder = new Notification.Builder(DownloadService.this);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentTitle("哪里吃商户版更新");
				builder.setContentText("下载中");

				// Progress is out of 100, matching the percentage values that DownloadTask sends
				// in arg1.
				builder.setProgress(100, 0, false);
				Notification notf = builder.build();
				
				// Marks the notification as ongoing and not clearable by the user while the
				// download runs.
				notf.flags |= Notification.FLAG_NO_CLEAR;
				notf.flags |= Notification.FLAG_ONGOING_EVENT;
				manager.notify(1, notf);
				break;

			case 2:
				int finish = msg.arg1;
				// Publishes the current percentage through a static field for other code to read.
				Methods.downloadCount = finish;
				
				NotificationManager manager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification.Builder builder1 = new Notification.Builder(DownloadService.this);
				builder1.setSmallIcon(R.drawable.ic_launcher);
				builder1.setContentTitle("哪里吃商户版更新");
				builder1.setContentText("下载中");

				builder1.setProgress(100, finish, false);
				Notification notf1 = builder1.build();

				notf1.flags |= Notification.FLAG_NO_CLEAR;
				notf1.flags |= Notification.FLAG_ONGOING_EVENT;
				manager1.notify(1, notf1);
				break;

			case 3:
				// 下载完成
				NotificationManager manager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification.Builder builder2 = new Notification.Builder(DownloadService.this);
				builder2.setSmallIcon(R.drawable.ic_launcher);
				builder2.setContentTitle("哪里吃商户版更新");
				builder2.setContentText("下载完成");
				builder2.setProgress(100, 100, false);

				Notification notf2 = builder2.build();
				
				notf2.flags |= Notification.FLAG_AUTO_CANCEL;
				manager2.notify(1, notf2);
				
				// The ACTION_UPDATE broadcast tells listeners that the file is complete.
				Intent intent = new Intent(ACTION_UPDATE);
				sendBroadcast(intent);
				
				manager2.cancel(1);
				Methods.downloadCount = 100;
				stopSelf();
				break;

			case 4:
				NotificationManager manager3 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification.Builder builder3 = new Notification.Builder(DownloadService.this);
				builder3.setSmallIcon(R.drawable.ic_launcher);
				builder3.setContentTitle("哪里吃商户版更新");
				builder3.setContentText("下载失败");

				Notification notf3 = builder3.build();
				
				// The failure notice stays shown after stopSelf and goes away when the user taps
				// it.
				notf3.flags |= Notification.FLAG_AUTO_CANCEL;
				manager3.notify(1, notf3);
				stopSelf();
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * 文件长度获取线程
	 * 
	 */
	class GetFileLengthThread extends Thread {

		private FileInfo fileInfo;

		public GetFileLengthThread(FileInfo fileInfo) {
			this.fileInfo = fileInfo;
		}

		@Override
		public void run() {
			super.run();
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				URL url = new URL(fileInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("GET");
				
				// Only a 200 reply sends message 1. Any other code, or an exception, sends
				// nothing, so the handler never starts the download.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int len = conn.getContentLength();
					
					File dir = new File(UPDATE_PATH);
					if (!dir.exists()) {
						dir.mkdir();
					}
					File file = new File(dir, fileInfo.getName());
					raf = new RandomAccessFile(file, "rwd");
					// Sizes the file up front so DownloadTask can seek to any saved offset and
					// write in place.
					raf.setLength(len);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = len;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
