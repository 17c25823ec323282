/*
 * Drives the food-news list and its header image carousel. The list part inflates or recycles news
 * rows, fills in title and brief, greys the title once an item is read, and tags the clickable
 * block with the item, its link, title and title view for the shared click listener. setDate and
 * addDate merge incoming items, drop duplicates, and the list is trimmed to 35 on refresh.
 * initHotViewPager builds one page per hot topic with a row of dots, then wires SlideImageAdapter
 * and ImagePageChangeListener to keep title, dots and page index in step and to wrap around at
 * both ends. destory releases the adapter's references.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.slide.HotTopicResource;
import com.zaltevel.nalichi.utils.slide.MyLayout;
import com.zaltevel.nalichi.utils.slide.SlideImageLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分类美食新闻内容Adapter
 */

public class AdapterFoodNews extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private final int mChannelId; // 频道ID
	private ArrayList<NewsItem> mItems;
	private View.OnClickListener mOnClickListener; // 监听事件
	private SimpleDateFormat mDateFormat; // 日期格式转换
	/**
	 * mChannelCount also sets the number of carousel pages in initHotViewPager.
	 */
	private int mChannelCount;
	private ImageLoader mImageLoader;
	private boolean isNopic = false;
	private int ScreenWidth; // 屏幕宽度
	private boolean mBusy = false;

	// 自定义轮番
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private HotTopicResource hotTopic = null;
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	private TextView mSlideTitle = null;

	/**
	 * State for the wrap-around logic in onPageScrolled: the lock marks a programmatic jump, and
	 * the hotArg fields hold the previous callback's page, offset and pixel offset. They start at
	 * 1, so the first callback can never match the zero tests.
	 */
	private Boolean hotscrollLock = false;
	private int hotArg0 = 1, hotArg2 = 1;
	private Float hotArg1 = 1.0f;
	private List<Map<String, String>> listMapHotTopic = new ArrayList<Map<String, String>>();// 最热话题数据集合
	private Context context;

	/**
	 * context must be an Activity; it is cast here and again in initHotViewPager.
	 */
	public AdapterFoodNews(int channelId, int items, Context context, View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mChannelId = channelId;
		mChannelCount = items;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		mImageLoader = ImageLoader.getInstance();
		mOnClickListener = onClickListener;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHodler {
		View newsContextItem;
		LinearLayout viewOld;
		TextView newsTitle;
		TextView newsSummary;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView newsTitle;
		TextView newsSummary;
		LinearLayout viewOld;

		// The click listener is attached only when a row is inflated; recycled rows keep it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_food_news, null);
			ViewHodler viewHodler = new ViewHodler();
			newsTitle = (TextView) convertView.findViewById(R.id.tv_adapter_foodnews_title);
			newsSummary = (TextView) convertView.findViewById(R.id.tv_adapter_foodnews_breif);
			viewOld = (LinearLayout) convertView.findViewById(R.id.news_item_mainLt);

			viewHodler.newsTitle = newsTitle;
			viewHodler.newsSummary = newsSummary;
			viewHodler.viewOld = viewOld;
			convertView.setTag(viewHodler);
			viewOld.setOnClickListener(mOnClickListener);

		} else {
			ViewHodler viewHodler = (ViewHodler) convertView.getTag();

			newsTitle = viewHodler.newsTitle;
			newsSummary = viewHodler.newsSummary;
			viewOld = viewHodler.viewOld;
		}

		// 绑定内容
		NewsItem newsItem = mItems.get(position);
		String imgUrl = newsItem.imageDownloadUrl;
		newsTitle.setText(newsItem.title);
		newsSummary.setText(newsItem.brief);// 简述
		// The formatted date is computed once per item from pubDateTime in milliseconds and cached
		// on the item.
		if ( newsItem.formatDate == null){
			newsItem.formatDate = mDateFormat.format(new Date(newsItem.pubDateTime));
		}
		
		// The tags carry everything the listener needs: the link, the item, the title view so it
		// can be recoloured, and the title text.
		viewOld.setTag(R.id.new_item_link_tag, newsItem.link);
		viewOld.setTag(R.id.new_item_obj, newsItem);
		viewOld.setTag(R.id.new_item_title_view, newsTitle);
		viewOld.setTag(R.id.new_item_title_tag, newsItem.title);

		// 阅读过的颜色改变
		if (newsItem.readStatus == 0) {
			newsTitle.setTextColor(Color.BLACK);
		} else {
			newsTitle.setTextColor(0xff9c9c9c);
		}

		// 设置图片根据大小--还没放置 需要adapter动态获取背景图大小
		if (imgUrl != null && !imgUrl.contains("http")) {
		}

		return convertView;
	}

	/**
	 * The first call adopts the given list. Later calls put non-empty data in front and then drop
	 * repeats, keeping the earliest occurrence, so new copies replace older ones. Null is ignored.
	 */
	public void setDate(ArrayList<NewsItem> data) {
		if (data != null) {
			if (mItems == null) {
				mItems = data;
			} else {
				int size = data.size();
				if (size == 0) {
					return;
				}

				// 将数据放入到listview中显示
				mItems.addAll(0, data);
			}
			// 去除重复新闻数据
			if (mItems != null) {
				mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
			}
		}
	}

	/**
	 * Throws NullPointerException before a list is set or after destory.
	 */
	public void removeDate() {
		mItems.clear();
	}

	/**
	 * Appends and drops repeats; does nothing until a list exists.
	 */
	public void addDate(ArrayList<NewsItem> data) {
		if (mItems != null) {
			mItems.addAll(data);
			mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
		}
	}

	/**
	 * Removes items from the end until 35 remain; for example, 38 items lose indexes 37, 36 and
	 * 35.
	 */
	private void cutDate() {
		int curSize = (mItems == null) ? 0 : mItems.size();
		int minCount = 35;

		if (curSize > minCount) {
			while (curSize > minCount) {
				curSize--;
				mItems.remove(curSize);
			}
		}
	}

	public ArrayList<NewsItem> getDate() {
		return mItems;
	}

	public void setFlagBusy(boolean isBusy) {
		this.mBusy = isBusy;
	}

	/**
	 * 销毁
	 */
	public void destory() {
		// Clearing before nulling empties the list object itself, which may be the one a caller
		// passed to setDate. Afterwards getCount reports 0 and the next setDate starts a new list.
		mOnClickListener = null;
		mDateFormat = null;

		mImageLoader = null;

		if (mItems != null) {
			mItems.clear();
		}
		mItems = null;
	}

	/**
	 * Trims only when load is true; a zero-distance smooth scroll is issued before the list
	 * changes.
	 */
	public void notifyDataSetChanged(ListView listView, boolean load) {
		listView.smoothScrollBy(0, 0);
		if (load) {
			cutDate();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Trims and refreshes only when more than 35 items are held; otherwise nothing happens.
	 */
	public void notifyDataSetChanged(ListView listView) {
		/*
		 * 这里过保存的新闻数量加以限制，超过35条，则会清理多余部分。
		 * 这样可以有效地对内存占用和流量消耗进行控制，与此同时又不会对用户体验造成太大的影响
		 */
		if (getCount() > 35) {
			listView.smoothScrollBy(0, 0);
			cutDate();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps each element's first occurrence in order; equality follows equals and hashCode through
	 * the HashSet, so [a, b, a] gives [a, b].
	 */
	public static List removeDuplicateWithOrder(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		return newList;

	}

	/**
	 * 初始化头部hotTopic轮播图
	 * 
	 * @param viewNew
	 */
	public void initHotViewPager(MyLayout viewNew) {
		// ViewPager
		mImagePageViewList = new ArrayList<View>();
		// The page count comes from mChannelCount, so hotTopic.strUrls needs at least that many
		// entries and strTitles at least one, or array access throws. The page list and dot
		// container are cleared first, so a repeat call starts fresh.
		mViewPager = (ViewPager) viewNew.findViewById(R.id.viewPager_top_item0);
		hotTopic = new HotTopicResource((Activity) context, listMapHotTopic);

		int hotTopicSize = mChannelCount;
		this.mImageCircleViews = new ImageView[hotTopicSize];

		// 图片轮番
		mImageCircleView = (ViewGroup) viewNew.findViewById(R.id.layout_circle_images);

		// 放图片和小圆点
		mSlideLayout = new SlideImageLayout(context, hotTopic, ScreenWidth);

		// 图片轮播条目
		mSlideLayout.setCircleImageLayout(hotTopicSize);

		mImagePageViewList.clear();
		mImageCircleView.removeAllViews();
		for (int i = 0; i < hotTopicSize; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(hotTopic.strUrls[i]));
		}

		// Dots are added only when there is more than one page; a count of 3 gives three 10 by 10
		// dots, and a count of 1 gives none.
		if (hotTopicSize > 1) {
			for (int i = 0; i < hotTopicSize; i++) {
				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
				mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
			}
		}

		// 标题
		mSlideTitle = (TextView) viewNew.findViewById(R.id.tvTitle_pulldown_item0);
		mSlideTitle.setText(hotTopic.strTitles[0]);

		mViewPager.setAdapter(new SlideImageAdapter());
		// The pager is half the screen width tall; for example, 540 px on a 1080 px screen.
		RelativeLayout.LayoutParams imageLinerLayoutParames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenWidth / 2);
		mViewPager.setLayoutParams(imageLinerLayoutParames);

		// 监听
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		// Hands the pager to the enclosing MyLayout.
		viewNew.setChild_viewpager(mViewPager);
	}

	/**
	 * Keeps the carousel's title, dots and page index in step with the pager, and wraps past
	 * either end.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// A jump happens when this callback and the stored previous one both report the edge
			// page with zero offsets, as when the user keeps dragging against the end. With 3
			// pages, resting on page 2 stores (2, 0, 0); a further drag reporting (2, 0, 0) again
			// jumps smoothly to page 0. On page 0 the same pattern jumps to page 2.
			int viewPagerItemCount = hotTopic.strUrls.length;

			/**
			 * 判断是否顺序滑动,(1 -> 2 -> 3 -> 2 -> 3 -> 1 -> 2 -> 3 ->...)
			 */
			if (hotscrollLock == false && (arg0 == viewPagerItemCount - 1) // 判断是否为最后一页
					&& hotArg0 == viewPagerItemCount - 1 && arg2 == 0 && hotArg2 == 0 && arg1 == 0 && hotArg1 == 0.0) {
				// 判断触摸末尾页面不需要监听
				hotscrollLock = true;
				// 跳转第一项
				mViewPager.setCurrentItem(0, true);
				// The lock is set only while setCurrentItem runs, so any callback delivered during
				// that call goes to the else branch and resets the stored values to 1.
				hotscrollLock = false;

			} else if (hotscrollLock == false && (arg0 == 0) // 判断是否为第一页
					&& hotArg0 == 0 && arg2 == 0 && hotArg2 == 0 && arg1 == 0 && hotArg1 == 0.0) {
				// 判断触碰开头页面不需要监听
				hotscrollLock = true;
				// 跳转最后一项
				mViewPager.setCurrentItem(viewPagerItemCount - 1, true);
				hotscrollLock = false;
			} else {
				// Ordinary scrolls record the latest values for the next comparison.
				if (hotscrollLock == false) {
					hotArg0 = arg0;
					hotArg1 = arg1;
					hotArg2 = arg2;
				} else {
					hotArg0 = 1;
					hotArg1 = 1f;
					hotArg2 = 1;
				}
			}

		}

		@Override
		public void onPageSelected(int position) {
			// position indexes strTitles and the dot array, which hold one entry per page.
			mSlideLayout.setPageIndex(position);
			// 滑动标题
			mSlideTitle.setText(hotTopic.strTitles[position]);

			// 圆点
			for (int i = 0; i < mImageCircleViews.length; i++) {
				// The selected dot is set on each pass and every other dot is reset, so only the
				// current page's dot stays highlighted.
				mImageCircleViews[position].setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}
	}

	/**
	 * 自定义翻页Adapter
	 */
	public class SlideImageAdapter extends PagerAdapter {
		/**
		 * Serves the prebuilt page views. Each page's view is also its key object: it is added in
		 * instantiateItem and removed in destroyItem, so isViewFromObject is an identity check.
		 */
		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mImagePageViewList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mImagePageViewList.get(arg1));
			return mImagePageViewList.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves and restores no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
