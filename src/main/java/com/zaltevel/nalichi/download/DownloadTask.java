/*
 * Downloads one file with a single resumable HTTP range request and reports progress to the
 * service's handler. startDownload looks up a saved record for the URL in DownloadTable: if one
 * exists, the transfer resumes from its finish offset; otherwise a fresh record starting at 0 is
 * stored. The worker thread writes bytes at that offset, saves the offset when paused, and deletes
 * the record once the file is complete.
 */
package com.zaltevel.nalichi.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaltevel.nalichi.utils.Methods;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadTask {

	private FileInfo mFileInfo;

	private ThreadInfoDBImpl dbImpl;

	private ThreadInfo mThreadInfo;

	/**
	 * Checked after each chunk on the worker thread, so setting it from another thread stops the
	 * transfer there. Being volatile makes that write visible to the worker.
	 */
	public volatile boolean is_pause = false;

	private Handler mHandler;

	public DownloadTask(FileInfo fileInfo, Handler handler) {
		mFileInfo = fileInfo;
		mHandler = handler;
	}

	public void startDownload(Context context) {

		dbImpl = new ThreadInfoDBImpl();
		dbImpl.open(new DownloadSQliteHelp(context));
		// Only the first stored record for the URL is used.
		List<ThreadInfo> list = dbImpl.query(mFileInfo.getUrl());

		if (list.size() != 0) {
			mThreadInfo = list.get(0);
		} else {
			mThreadInfo = new ThreadInfo(0, mFileInfo.getLength(), 0,
					mFileInfo.getUrl());
			dbImpl.insert(mThreadInfo);

		}
		new DownloadThread(mThreadInfo, mFileInfo).start();
	}

	class DownloadThread extends Thread {

		private ThreadInfo threadInfo;

		private int finish;

		private FileInfo fileInfo;

		public DownloadThread(ThreadInfo threadInfo, FileInfo fileInfo) {
			this.threadInfo = threadInfo;
			this.fileInfo = fileInfo;
		}

		@Override
		public void run() {
			super.run();
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(threadInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("GET");
				finish = threadInfo.getFinish();
				int start = finish;
				int end = threadInfo.getLength();

				// Asks for bytes from the saved offset onward, so a resumed transfer skips what is
				// already on disk.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);

				File file = new File(fileInfo.getPath());
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);

				int rescode = conn.getResponseCode();
				// Only 206 Partial Content is accepted; a plain 200 reply goes to the failure
				// branch and sends message 4.
				if (rescode == HttpURLConnection.HTTP_PARTIAL) {
					is = conn.getInputStream();
					byte[] buff = new byte[4096];
					int len = -1;

					long thisTime = System.currentTimeMillis();

					while ((len = is.read(buff)) != -1) {

						raf.write(buff, 0, len);
						finish += len;
						Log.d("Service", finish + "");
						// Progress is posted at most about every 500 ms. The product is computed
						// in long because, for example, finish 30,000,000 times 100 would overflow
						// an int; as a worked case, 512,000 of 2,048,000 gives 25.
						if (System.currentTimeMillis() >= thisTime + 500) {
							thisTime = System.currentTimeMillis();
							Message msg = Message.obtain();
							msg.what = 2;
							msg.arg1 = (int) ((long) finish * 100 / end);
							mHandler.sendMessage(msg);

						}
						// 暂停（取消下载）时保存进度并停止，再次开始时从这里续传
						if (is_pause || !Methods.openDownload) {
							threadInfo.setFinish(finish);
							dbImpl.update(threadInfo);
							return;
						}

					}

					Message msg = Message.obtain();
					msg.what = 3;
					msg.arg1 = 100;
					mHandler.sendMessage(msg);
					
					// Removing the record makes a later download of the same URL start again from
					// 0.
					dbImpl.delete(threadInfo);
				} else {
					Message msg = Message.obtain();
					msg.what = 4;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 4;
				mHandler.sendMessage(msg);
			} finally {
				try {
					// Closes the database here, on every exit path, after any update or delete
					// above has already run.
					dbImpl.close();
					if (is != null) {
						is.close();
					}

					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
