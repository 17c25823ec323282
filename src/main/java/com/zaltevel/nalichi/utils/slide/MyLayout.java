package com.zaltevel.nalichi.utils.slide;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * The row that holds the headline slider. A drag that starts on the slider's pager stays with the
 * pager: the list around it is told not to take it over.
 */
public class MyLayout extends RelativeLayout {

	private ViewPager child_viewpager;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild_viewpager(ViewPager viewPager) {
		this.child_viewpager = viewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (child_viewpager != null && parent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Rect rect = new Rect();
				child_viewpager.getHitRect(rect);
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
