package com.zaltevel.nalichi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.io.Serializable;

/**
 * A left menu that slides in over the screen. It scrolls one child (a horizontal layout) that
 * holds the menu first and the content second; the menu is as wide as the screen less a strip of
 * the content. toggle() opens or closes it; letting go of a drag settles on the nearer side.
 * The tabs receive it as a Serializable extra (TabControlActivity hands it over in-process).
 */
public class SlidingMenu extends HorizontalScrollView implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mMenuWidth;
	private boolean mMeasured;
	private boolean mIsOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mMeasured && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			if (wrapper.getChildCount() >= 2) {
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				mMenuWidth = screenWidth - (int) (80 * getResources().getDisplayMetrics().density);
				wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
				wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
				mMeasured = true;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void toggle() {
		if (mIsOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		mIsOpen = true;
		smoothScrollTo(0, 0);
	}

	private void closeMenu() {
		mIsOpen = false;
		smoothScrollTo(mMenuWidth, 0);
	}
}
