/*
 * Finishes the given activity after five minutes (5*60*1000 = 300000 ms) without a call to
 * onActivity. The countdown starts in the constructor.
 */
package com.zaltevel.nalichi.Scan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面长时间(5分钟)没有扫到东西时关闭界面, 以免相机一直开着耗电
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishRunnable;

	public InactivityTimer(final Activity activity) {
		finishRunnable = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/** 有动作时重新计时 */
	public void onActivity() {
		// Removing the old callback first keeps at most one finish pending.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		// Without this, the queued runnable keeps the activity referenced until it fires.
		handler.removeCallbacks(finishRunnable);
	}
}
