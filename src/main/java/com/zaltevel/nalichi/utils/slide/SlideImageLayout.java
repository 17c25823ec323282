package com.zaltevel.nalichi.utils.slide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TabNewsActivity;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;

/**
 * Builds the views of a headline slider: one picture page per topic (half as high as it is wide)
 * and one dot per page, the dot of the current page marked. A tap on a page opens the news of the
 * page shown, as its row in TabNewsActivity's list does.
 */
public class SlideImageLayout {

	private final Context mContext;
	private final HotTopicResource mHotTopic;
	private final int mWidth;
	private ImageView[] mCircleViews = new ImageView[0];
	private int mPageIndex;

	public SlideImageLayout(Context context, HotTopicResource hotTopic, int width) {
		this.mContext = context;
		this.mHotTopic = hotTopic;
		this.mWidth = width;
	}

	/** Makes room for count dots. */
	public void setCircleImageLayout(int count) {
		mCircleViews = new ImageView[count];
		mPageIndex = 0;
	}

	/** A page showing the picture at url, the placeholder until it has arrived. */
	public View getSlideImageLayout(String url) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mWidth / 2));
		imageView.setImageResource(R.drawable.default_news_big_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof TabNewsActivity) {
					((TabNewsActivity) mContext).toWebViewNews(mHotTopic.strTitles[mPageIndex],
							"http://app.news-portal.example/news/content/id/" + mHotTopic.strCodes[mPageIndex]);
				}
			}
		});
		if (url != null && url.length() > 0 && mContext instanceof Activity) {
			new DownImageLoadBitmapTask((Activity) mContext, imageView, true, null, null,
					mContext.getResources().getDrawable(R.drawable.default_news_big_image), false).execute(url);
		}
		return imageView;
	}

	/** The dot of page index. */
	public ImageView getCircleImageLayout(int index) {
		ImageView dot = new ImageView(mContext);
		dot.setBackgroundResource(index == mPageIndex ? R.drawable.dot_selected : R.drawable.dot_none);
		mCircleViews[index] = dot;
		return dot;
	}

	/** The dot, width x height pixels, in a holder that keeps the dots apart. */
	public View getLinearLayout(ImageView view, int width, int height) {
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.setMargins(width / 2, 0, width / 2, 0);
		layout.addView(view, lp);
		return layout;
	}

	/** Marks the dot of the page now shown. */
	public void setPageIndex(int index) {
		mPageIndex = index;
		for (int i = 0; i < mCircleViews.length; i++) {
			if (mCircleViews[i] != null) {
				mCircleViews[i].setBackgroundResource(i == index ? R.drawable.dot_selected : R.drawable.dot_none);
			}
		}
	}
}
