/*
 * Builds hot-news rows from maps keyed by CST_ListViewName constants. A row whose row index equals
 * CST.TOUTIAO becomes a headline slider, and every other row shows text plus, when enabled, a
 * downloaded thumbnail. initHotViewPager builds the slider: a HotTopicResource made from the topic
 * list, page views from SlideImageLayout, and a ViewPager driven by SlideImageAdapter and
 * ImagePageChangeListener. These inner classes read the adapter's slider fields, so each call to
 * initHotViewPager replaces the state that they act on. The context must be an Activity, because
 * the constructor and the slider setup cast it.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.slide.HotTopicResource;
import com.zaltevel.nalichi.utils.slide.MyLayout;
import com.zaltevel.nalichi.utils.slide.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotNewAdapter extends BaseAdapter {
	private static final String TAG = "HotNewAdapter";

	

    private Context context ;
    private List<Map<String, String>> listMapHotNews;
    /**
     * Data for the headline slider; if it is still null when getView runs, the news list is used
     * in its place.
     */
    private List<Map<String, String>> listMapHotTopic = new ArrayList<Map<String, String>>();     //话题资源

    
 // 定义图片view
    private ArrayList<View> mImagePageViewList = null;
    private LayoutInflater mInflater;
    private ViewPager mViewPager = null;
    private HotTopicResource hotTopic = null;
    private ViewGroup mImageCircleView = null; 
    private ImageView[] mImageCircleViews = null;  // 圆点图片视图
    private SlideImageLayout mSlideLayout = null;  // 滑动图片自定义适配器
    private TextView mSlideTitle = null;
    private List<Map<String, String>> listMapHot;
	/**
	 * Screen width in pixels, read once in the constructor; it is passed to SlideImageLayout and,
	 * halved, sets the slider height.
	 */
	private int ScreenWidth;
	   /**
	    * The lock and the three values below hold the previous onPageScrolled arguments. They
	    * start at 1 so that the first callback can never match the resting state of zero offset
	    * that triggers a wrap.
	    */
	   private Boolean hotscrollLock = false;
	    private int hotArg0 = 1;
		private int hotArg2 =1;
        private Float hotArg1=1f;

    public HotNewAdapter(Context context, List<Map<String, String>> listMapHot_temp, List<Map<String, String>> listMapHot_temp2) {
        this.context = context;
        listMapHot = listMapHot_temp;
        listMapHotTopic = listMapHot_temp2;
        
        mInflater = LayoutInflater.from(context);
        //获取屏幕的分辨率。
        DisplayMetrics dm = new DisplayMetrics();    
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
			 ScreenWidth = dm.widthPixels;
    }
    

    @Override
    public int getCount() {
    	return listMapHot != null ? listMapHot.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public final class HotNewsHolder {
        public TextView ItemRowIndex;
        public TextView ItemTitle;
        public TextView ItemContent;
        public TextView ItemCode;
        public TextView ItemTopic;
        public TextView ItemComment;
        public ImageView ItemNewsImg;
        public View viewOld;
        public MyLayout viewNew;
        public FrameLayout hotNews;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An adapter given no topic list builds its slider from its own news list.
        if (listMapHotTopic == null) {
            listMapHotTopic = listMapHot;
        }
        // convertView is ignored and a fresh row is inflated on every call, so the headline row
        // also rebuilds its slider each time it is shown.
        HotNewsHolder holder = new HotNewsHolder();
        convertView = mInflater.inflate(R.layout.pulldown_item0, null);    //生成自定义的布局视图
        holder.ItemRowIndex = (TextView) convertView.findViewById(R.id.tvRowIndex_pulldown_item);
        holder.ItemTitle = (TextView) convertView.findViewById(R.id.tvTitle_pulldown_item);
        holder.ItemContent = (TextView) convertView.findViewById(R.id.tvContent_pulldown_item);
        holder.ItemCode = (TextView) convertView.findViewById(R.id.tvCode_pulldown_item);
        holder.ItemTopic = (TextView) convertView.findViewById(R.id.tvTopic_pulldown_item);
        holder.ItemComment = (TextView) convertView.findViewById(R.id.tvComment_pulldown_item);
        holder.ItemNewsImg = (ImageView) convertView.findViewById(R.id.img_pulldown_item);
        holder.viewOld = convertView.findViewById(R.id.llyt_pulldown_item);
        holder.viewNew = (MyLayout) convertView.findViewById(R.id.rlyt_pulldown_item0);
        holder.hotNews = (FrameLayout) convertView.findViewById(R.id.lt_hotNews);
        
        convertView.setTag(holder);
        // Any exception while binding is printed and swallowed, and the partly bound row is still
        // returned.
        try {
			if (listMapHot != null) {
				holder.ItemRowIndex.setText(listMapHot.get(position).get(CST_ListViewName.ROW_INDEX_NEWS));
				holder.ItemTitle.setText(listMapHot.get(position).get(CST_ListViewName.TV_TITLE_NEWS));
				holder.ItemContent.setText(listMapHot.get(position).get(CST_ListViewName.TV_CONTENT_NEWS));
				holder.ItemCode.setText(listMapHot.get(position).get(CST_ListViewName.TV_CODE_NEWS));
				holder.ItemComment.setText(listMapHot.get(position).get(CST_ListViewName.TV_COMMENT));
				
				// Puts the default image in place before any download so the row never shows an
				// empty thumbnail.
				holder.ItemNewsImg.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ohainan_default_img_small));
				
				// The headline row hides the plain news layout and the topic and comment labels,
				// and shows the MyLayout slider instead.
				if((CST.TOUTIAO).equals(listMapHot.get(position).get(CST_ListViewName.ROW_INDEX_NEWS))){
					
					holder.ItemTopic.setVisibility(View.GONE);
					holder.ItemComment.setVisibility(View.GONE);
					
					holder.viewOld.setVisibility(View.GONE);
					holder.viewNew.setVisibility(View.VISIBLE);
					// 初始化话题数据
					initHotViewPager(holder.viewNew);
					
				}else{
					
					// A topic flag of "0" hides the topic label and shows the comment label; any
					// other value leaves both as inflated.
					if(("0").equals(listMapHot.get(position).get(CST_ListViewName.TV_TOPIC))){
						holder.ItemTopic.setVisibility(View.GONE);
						holder.ItemComment.setVisibility(View.VISIBLE);
					}
					
					// Thumbnails are fetched only when Methods.isShowNewsPic is set; the final
					// constructor argument is true only for positions above 30.
					if(Methods.isShowNewsPic){
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask((Activity) context, holder.ItemNewsImg, true, null, null,  
								context.getResources().getDrawable( R.drawable.ohainan_default_img_small ),position > 30);
					task.execute(listMapHot.get(position).get(CST_ListViewName.IMG_NEWS));
					
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return convertView;
    }
 // 初始化话题数据
    public void initHotViewPager( MyLayout  viewNew ){
    	// Every call replaces the shared slider fields, so the pager adapter and listener always
    	// work on the most recently built slider.
    	mImagePageViewList = new ArrayList<View>();
		mViewPager = (ViewPager)  viewNew.findViewById(R.id.viewPager_top_item0);
		hotTopic = new HotTopicResource( (Activity) context, listMapHotTopic);

		// 默认的滑动图片数
		int DEFAULT_NUMBER = 1;
		
		//------------设置slider图片 viewpager高度 为了适应不同分辨率宽高--------------
		
		
		// 初始化图片自定义适配器
		mSlideLayout = new SlideImageLayout(context, hotTopic,ScreenWidth);
		// 生成图片视图
		mSlideLayout.setCircleImageLayout(DEFAULT_NUMBER);
		mImagePageViewList.clear();
		// With DEFAULT_NUMBER at 1, only one page is built, from strUrls[0], so strUrls must hold
		// at least one entry.
		for (int i = 0; i < DEFAULT_NUMBER; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(hotTopic.strUrls[i]));  // 将图片加入到ImageView
		}
		
		// 设置文字
		mSlideTitle = (TextView) viewNew.findViewById(R.id.tvTitle_pulldown_item0);
		// Starts with the first topic's title; onPageSelected changes it as pages change.
		mSlideTitle.setText(hotTopic.strTitles[0]); 
		mViewPager.setAdapter(new SlideImageAdapter());  // 设置填充ViewPager页面的适配器
		//设置图片显示区域大小  
        RelativeLayout.LayoutParams imageLinerLayoutParames = new RelativeLayout.LayoutParams(
                       LinearLayout.LayoutParams.FILL_PARENT,ScreenWidth/2);
        // The height is half the screen width, so a 1080 px wide screen gives a 540 px tall slider
        // on any resolution.
        mViewPager.setLayoutParams(imageLinerLayoutParames);

		// 设置监听，主要是设置点点的背景
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());  // 设置一个监听器，当ViewPager中的页面改变时调用

		//viewpager放入折叠布局中
		viewNew.setChild_viewpager(mViewPager);
    }
	// 滑动图片适配器
		public class SlideImageAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// Page count comes from the prebuilt view list, not from the topic data.
				return mImagePageViewList.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;  // 判断是否由对象生成界面
			}

			@Override
			public int getItemPosition(Object object) {
				
				return super.getItemPosition(object);
			}

			/**
			 * Pages are the prebuilt views themselves, and each view also serves as its page key,
			 * which is why isViewFromObject compares by identity.
			 */
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mImagePageViewList.get(position));  // 销毁一个页面数
			}

			@Override
			public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(mImagePageViewList.get(position));  // 添加一个页面视图
					return mImagePageViewList.get(position);
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {

			}

			@Override
			public Parcelable saveState() {
				// Returning null means the pager keeps no saved page state across recreation.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {

			}

			@Override
			public void finishUpdate(View arg0) {

			}
		}
		
		public class ImagePageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			/**
			 * Wraps the slider at either end: when both the previous and the current callback
			 * report resting on the last page with zero offset, it jumps to page 0, and when both
			 * report resting on page 0 it jumps to the last page. For example, with three URLs,
			 * two calls of (2, 0, 0) in a row trigger setCurrentItem(0).
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 停在首页或末页时循环跳转到另一端
				
				int vpCount = hotTopic.strUrls.length;
				
				if ((!hotscrollLock)&&arg0 == vpCount - 1&& hotArg0 == vpCount- 1&& arg2==0&& hotArg2==0&&arg1==0f&&hotArg1==0f)
				{
					// The lock is held around setCurrentItem, so scroll callbacks fired during the
					// jump take the last branch and reset the stored values to 1, which stops an
					// immediate wrap back.
					hotscrollLock = true;
					mViewPager.setCurrentItem(0, true);
					hotscrollLock = false;
				} else if ((!hotscrollLock)&&arg0 == 0 && hotArg0 == 0&& arg2==0&& hotArg2==0&&arg1==0f&&hotArg1==0f)
				{
					hotscrollLock = true;
					mViewPager.setCurrentItem(vpCount - 1, true);
					hotscrollLock = false;
				} else 
				if (!hotscrollLock)
				{
					hotArg0 = arg0;
					hotArg1 = arg1;
					hotArg2 = arg2;
				} else
				{
					hotArg0 = 1;
					hotArg1 = 1f;
					hotArg2 = 1;
				}
				
				
			}

			@Override
			public void onPageSelected(int index) {
				// Keeps SlideImageLayout's page index and the title text in step with the newly
				// selected page.
				mSlideLayout.setPageIndex(index);
				mSlideTitle.setText(hotTopic.strTitles[index]);
				for (int i = 0; i < mImageCircleViews.length; i++) {  // 循环重置图片圆点背景
					mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
					if (index == i) {
						continue;
					}
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
				
			}
	
		}
}
