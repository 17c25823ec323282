package com.zaltevel.nalichi.utils.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView whose refresh is ended by onRefreshComplete, which may be called from a worker
 * thread: the grid then shows its rows again from the top.
 */
public class PullGridView extends GridView {

	public interface OnRefreshListener {
		void onRefresh();

		void onMore();
	}

	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onRefreshComplete() {
		mUIHandler.post(new Runnable() {
			public void run() {
				invalidateViews();
				setSelection(0);
			}
		});
	}
}
