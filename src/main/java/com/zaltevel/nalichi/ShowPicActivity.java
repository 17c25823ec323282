/*
 * Shows a two-page swipeable intro inside a custom pager, with a row of indicator dots built in
 * code. onCreate inflates both page views into pageViews, adds the dots to the container's dot
 * group, sets the container as the content view, and then attaches GuidePageAdapter and
 * GuidePageChangeListener. The adapter hands out the views held in pageViews rather than creating
 * new ones. Swiping to the second page starts TabControlActivity through Methods.startActivity,
 * and on the first page the dots are restyled. Back presses go to Methods.backdailog.
 */
package com.zaltevel.nalichi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.MyViewPager;

import java.util.ArrayList;

public class ShowPicActivity extends Activity {
	/*** 引导页部分 **/
	private ViewGroup viewPics;
	private ViewGroup viewPoints;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private MyViewPager viewPager;
	private float touchDownX, touchUpX;
	Animation btndisppearAnimation = null;
	private boolean willIntercept = true;// 是否要拦截触摸
	private int mPosition = 0;// 当前图片的索引值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏去掉
		LayoutInflater inflater = getLayoutInflater();

		// 创建引导页面
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.view_first_show_one, null));
		pageViews.add(inflater.inflate(R.layout.view_first_show_two, null));

		// 小白点
		imageViews = new ImageView[pageViews.size()];
		viewPics = (ViewGroup) inflater.inflate(R.layout.view_first_show_container, null);
		viewPoints = (ViewGroup) viewPics.findViewById(R.id.viewGroup);
		// 关联起来了
		viewPager = (MyViewPager) viewPics.findViewById(R.id.guidePages);

		// The loop stops one short of the page count, so with two pages it runs only for i = 0 and
		// creates one dot, which gets the selected drawable.
		for (int i = 0; i < pageViews.size() - 1; i++) {
			imageView = new ImageView(ShowPicActivity.this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(25, 25);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(15, 100, 15, 0); // 控制小白点位置的
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 控制小白点大小的
			imageView.setAdjustViewBounds(false);
			imageViews[i] = imageView;

			// 位置的效果
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.radio_sel);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.radio);
			}

			viewPoints.addView(imageViews[i]);
		}

		setContentView(viewPics);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		/** 初始化动画 ***/
		btndisppearAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in); // 渐变出现

	}

	@Override
	public void onBackPressed() {
		Methods.backdailog(this);
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView(pageViews.get(position));
			System.gc();
			System.runFinalization();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((MyViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
			// 修改小白点图
			System.out.println("onPageSelected position=" + position);
			// Position 1 is the second and last page, and reaching it leaves the intro by starting
			// TabControlActivity.
			if (position == 1) {
				Methods.startActivity(ShowPicActivity.this, TabControlActivity.class, true);
			} else {

				System.out.println("onPageSelected:position=" + position);
				// With two pages this runs once, for i = 0, and position is 0 in this branch, so
				// it marks imageViews[0] as selected.
				for (int i = 0; i < imageViews.length - 1; i++) {
					System.gc();
					System.runFinalization();
					imageViews[position].setImageResource(0); // 清除图片

					imageViews[position].setBackgroundResource(R.drawable.radio_sel);
					if (position != i) {
						imageViews[i].setBackgroundResource(R.drawable.radio);
					}
				}
			}
		}

	}

}
