/*
 * Supplies news rows to a ListView and builds a separate header image carousel in a ViewPager.
 * getView reuses inflated rows through a view holder and fills each one from a NewsItem. It also
 * tags the views so the single shared click listener can tell the rows apart, and it either loads
 * or hides the image depending on the global Methods.isNoPic flag. setDate prepends and addDate
 * appends, and each then rebuilds the list without duplicates; the notifyDataSetChanged overloads
 * can trim it to 35 entries. initHotViewPager must run before the inner pager adapter and page
 * listener are used, because both read the pages, dots, title view and HotTopicResource that it
 * stores in fields.
 */
package com.zaltevel.nalichi.news.adapter;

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
import com.zaltevel.nalichi.utils.Methods;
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
 * 新闻适配 包括了初始化的ViewPager
 */
public class NewsListAdapter extends BaseAdapter {

    private boolean isNopic = false;

    private final int mChannelId;

    /**
     * Null until the first setDate. After setDate or addDate it usually points to a new list built
     * by removeDuplicateWithOrder, so a reference taken earlier from getDate may no longer be the
     * live list.
     */
    private ArrayList<NewsItem> mItems;

    private SimpleDateFormat mDateFormat;

    private ImageLoader mImageLoader;

    private View.OnClickListener mOnClickListener;

    private LayoutInflater mInflater = null;

    private boolean mBusy = false;

    private ArrayList<View> mImagePageViewList = null;

    private ViewPager mViewPager = null;

    private HotTopicResource hotTopic = null;

    private ViewGroup mImageCircleView = null;

    private ImageView[] mImageCircleViews = null;

    private SlideImageLayout mSlideLayout = null;

    private TextView mSlideTitle = null;

    private Context context;

    /**
     * Number of carousel pages and indicator dots built in initHotViewPager; each index below it
     * is used to read hotTopic.strUrls.
     */
    private int mChannelCount;
    
    /**
     * Set only while onPageScrolled forces a wrap-around jump, so that callbacks raised during the
     * jump do not count as user scrolling.
     */
    private Boolean hotscrollLock = false;

    /**
     * Position, offset and pixel offset from the previous scroll callback. They start at 1 so that
     * the first callback can never match the zero-offset wrap conditions.
     */
    private int hotArg0 = 1;

    private int hotArg2 = 1;

    private Float hotArg1 = 1.0f;

    private List<Map<String, String>> listMapHotTopic = new ArrayList<Map<String, String>>();
    
    private int ScreenWidth;

    public NewsListAdapter(int channelId, int channelCount, Context context,
            View.OnClickListener click) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mChannelId = channelId;
        mChannelCount = channelCount;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
        mImageLoader = ImageLoader.getInstance();
        mOnClickListener = click;
        
        // The context is cast to Activity to read the display metrics, so any other Context type
        // fails here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the child views found once per inflated row, so that recycled rows skip repeated
     * findViewById calls.
     */
    static class ViewHodler {

        public TextView newsSummary;

        public TextView newsComments;

        ImageView newsImg;

        TextView newsTitle;

        TextView newsPubDateTime;

        TextView newsSource;

        TextView newsTopic;

        public MyLayout viewNew;

        public LinearLayout viewOld;

        public View newsContextItem;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler viewHodler = null;

        ImageView newsImg = null;
        TextView newsTitle = null;
        TextView newsSummary = null;
        TextView newsComments = null;
        TextView newsTopic = null;
        TextView newsSource = null;
        TextView newsPubDateTime = null;
        MyLayout viewNew = null;
        LinearLayout viewOld = null;
        View newsContextItem = null;

        // 初始化界面
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_item, null);

            viewHodler = new ViewHodler();

            newsContextItem = convertView.findViewById(R.id.news_context_item);

            newsImg = (ImageView) convertView.findViewById(R.id.news_img);
            newsTitle = (TextView) convertView.findViewById(R.id.news_title);
            newsSummary = (TextView) convertView
                    .findViewById(R.id.news_summary);

            newsComments = (TextView) convertView
                    .findViewById(R.id.news_comment);

            newsTopic = (TextView) convertView.findViewById(R.id.news_topic);

            newsSource = (TextView) convertView.findViewById(R.id.news_source);
            newsPubDateTime = (TextView) convertView
                    .findViewById(R.id.news_pub_date_time);
            viewNew = (MyLayout) convertView
                    .findViewById(R.id.rlyt_pulldown_item0);
            viewOld = (LinearLayout) convertView
                    .findViewById(R.id.news_item_mainLt);

            viewHodler.newsContextItem = newsContextItem;
            viewHodler.newsImg = newsImg;
            viewHodler.newsTitle = newsTitle;
            viewHodler.newsSummary = newsSummary;
            viewHodler.newsComments = newsComments;
            viewHodler.newsTopic = newsTopic;
            viewHodler.newsSource = newsSource;
            viewHodler.newsPubDateTime = newsPubDateTime;
            viewHodler.viewNew = viewNew;
            viewHodler.viewOld = viewOld;

            convertView.setTag(viewHodler);

            // Listeners are attached only when a row is inflated; they work for recycled rows
            // because the tags they rely on are rewritten on every bind below.
            viewOld.setOnClickListener(mOnClickListener);
            newsImg.setOnClickListener(mOnClickListener);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();

            newsContextItem = viewHodler.newsContextItem;
            newsImg = viewHodler.newsImg;
            newsTitle = viewHodler.newsTitle;
            newsSummary = viewHodler.newsSummary;
            newsComments = viewHodler.newsComments;
            newsTopic = viewHodler.newsTopic;
            newsSource = viewHodler.newsSource;
            newsPubDateTime = viewHodler.newsPubDateTime;
            viewNew = viewHodler.viewNew;
            viewOld = viewHodler.viewOld;
        }

        // The carousel layout inside the row template is hidden for every ordinary news row.
        viewNew.setVisibility(View.GONE);

        NewsItem item = mItems.get(position);

        String url = item.imageDownloadUrl;

        // The tag gets the raw URL before the fallback substitution below, so a row with a null
        // URL carries a null tag while the fallback image is loaded.
        newsImg.setTag(url);

        newsTitle.setText(item.title);
        newsSummary.setText(item.brief);

        // Only the exact string "0" shows the comment count; any other value, including null,
        // shows the topic marker instead.
        if ("0".equals(item.is_topic)) {
            newsComments.setVisibility(View.VISIBLE);
            newsComments.setText(" " + item.comments);
            newsTopic.setVisibility(View.GONE);
        } else {
            //有下一层的新闻
            newsComments.setVisibility(View.GONE);
            newsTopic.setVisibility(View.VISIBLE);
        }

        newsSource.setText(item.source);

        // The formatted date is cached on the item, so each item is formatted once; pubDateTime is
        // read as epoch milliseconds.
        String ts = item.formatDate;
        if (ts == null) {
            ts = mDateFormat.format(new Date(item.pubDateTime));
            item.formatDate = ts;
        }
        newsPubDateTime.setText(ts);

        // 这里设置对应的链接
        viewOld.setTag(R.id.new_item_link_tag, item.link);
        viewOld.setTag(R.id.new_item_obj, item);

        viewOld.setTag(R.id.new_item_title_view, newsTitle);
        viewOld.setTag(R.id.new_item_title_tag, item.title);

        newsImg.setTag(R.id.new_image_link_tag, item.imageLink);


        // A readStatus of 0 gives black; any other value greys the title.
        if (item.readStatus == 0) {
            newsTitle.setTextColor(Color.BLACK);
        } else {
            newsTitle.setTextColor(0xFF9C9C9C);
        }

        // Any URL that is null or does not contain "http" is replaced by the fixed fallback image
        // URL before loading.
        if (null != url) {
            if (!url.contains("http")) {
                url = "http://img.example/img/13/0927/222123dddd052.jpg";
            }
        } else {
            url = "http://img.example/img/13/0927/222123dddd052.jpg";
        }

        // With images hidden, the text is enlarged from 15/13 to 17/15 to fill the space.
        if (Methods.isNoPic) {
            newsImg.setVisibility(View.GONE);

            newsTitle.setTextSize(17);
            newsSummary.setTextSize(15);
        } else {
            newsImg.setVisibility(View.VISIBLE);

            newsTitle.setTextSize(15);
            newsSummary.setTextSize(13);

            mImageLoader.loadImage(url, newsImg, item.imagePath, item.channelId,
                    item._id);
        }

        return convertView;
    }

    /**
     * Prepends the new items. When no list exists yet, the caller's list is adopted and then
     * replaced by a deduplicated copy. An empty batch returns early without deduplicating.
     * Example: existing [A,B] plus new [C,A] becomes [C,A,A,B], then [C,A,B], so the incoming copy
     * of A wins.
     */
    public void setDate(ArrayList<NewsItem> items) {
        if (items != null) {
            if (mItems == null) {
                mItems = items;
            } else {
                int size = items.size();
                if (size == 0) {
                    return;
                }
                mItems.addAll(0, items);

            }
            if (mItems != null) {
                mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);

            }

        }
    }

    /**
     * Requires that setDate has already created the list; otherwise mItems is null.
     */
    public void removeDate() {
        mItems.clear();
    }

    /**
     * Appends and then deduplicates, so here the older copy of a repeated item is kept. Nothing
     * happens until setDate has created the list.
     */
    public void addDate(ArrayList<NewsItem> items) {
        if (mItems != null) {
            mItems.addAll(items);
            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    /**
     * Drops items from the tail until 35 remain; for example, 40 items lose indices 39 down to 35.
     */
    private void cutDate() {
        int size = mItems == null ? 0 : mItems.size();
        if (size > 35) {
            for (; size > 35; size--) {
                mItems.remove(size - 1);
            }
        }
    }

    public ArrayList<NewsItem> getDate() {
        return mItems;
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }

    /**
     * Afterwards getCount reports 0.
     */
    public void destory() {
        mOnClickListener = null;
        mDateFormat = null;
        mImageLoader = null;
        if (mItems != null) {
            mItems.clear();
        }
        mItems = null;
    }

    /**
     * Trimming happens only when cut is true, but the adapter is notified either way.
     */
    public void notifyDataSetChanged(ListView listView, boolean cut) {
        listView.smoothScrollBy(0, 0);

        if (cut) {
            cutDate();
        }

        super.notifyDataSetChanged();
    }

    /**
     * Trims and notifies only when there are more than 35 items; with 35 or fewer, no change
     * notification is sent at all.
     */
    public void notifyDataSetChanged(ListView listView) {
        if (getCount() > 35) {
            listView.smoothScrollBy(0, 0);
            cutDate();
            super.notifyDataSetChanged();
        }

    }

    /**
     * Keeps the first occurrence of each element in its original order, using the elements' equals
     * and hashCode. It always returns a new ArrayList, which is empty for an empty input.
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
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

    // item0
    public void initHotViewPager(MyLayout viewNew) {
        mImagePageViewList = new ArrayList<View>();

        // Views are looked up inside the given layout, which must contain the carousel pager, the
        // dot container and the title view.
        mViewPager = (ViewPager) viewNew.findViewById(R.id.viewPager_top_item0);

        hotTopic = new HotTopicResource((Activity)context, listMapHotTopic);

        // The page count comes from the channel count passed to the constructor, not from the size
        // of hotTopic.
        final int length = mChannelCount;

        mImageCircleViews = new ImageView[length];

        mImageCircleView = (ViewGroup) viewNew
                .findViewById(R.id.layout_circle_images);

        mSlideLayout = new SlideImageLayout(context, hotTopic, ScreenWidth);

        mSlideLayout.setCircleImageLayout(length);

        mImagePageViewList.clear();
        // Old dots are cleared so that a repeated call does not stack a second row of indicators.
        mImageCircleView.removeAllViews();

        // 热点新闻图片
        for (int i = 0; i < length; i++) {

            mImagePageViewList.add(mSlideLayout
                    .getSlideImageLayout(hotTopic.strUrls[i]));
        }

        // 热点新闻指示圆点
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
                mImageCircleView.addView(mSlideLayout.getLinearLayout(
                        mImageCircleViews[i], 10, 10));
            }
        }

        mSlideTitle = (TextView) viewNew
                .findViewById(R.id.tvTitle_pulldown_item0);
        // The title starts on page 0, matching the pager's initial position.
        mSlideTitle.setText(hotTopic.strTitles[0]);
        
        mViewPager.setAdapter(new SlideImageAdapter());
        
        // The pager height is half the screen width; for example, a 1080-pixel-wide screen gives a
        // 540-pixel carousel.
        RelativeLayout.LayoutParams imageLinerLayoutParames = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenWidth/2);
        
        mViewPager.setLayoutParams(imageLinerLayoutParames);
        
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

        viewNew.setChild_viewpager(mViewPager);

    }

    /**
     * Serves the prebuilt page views in mImagePageViewList instead of creating pages on demand.
     */
    public class SlideImageAdapter extends PagerAdapter {

        public int getCount() {
            return mImagePageViewList.size();
        }

        /**
         * Each page's key object is the page view itself, so an identity comparison is enough.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the view from the pager but leaves it in the list, so the same view is reused
         * when the page comes back.
         */
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mImagePageViewList.get(arg1));
        }

        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mImagePageViewList.get(arg1));
            return mImagePageViewList.get(arg1);
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }

        public void finishUpdate(View arg0) {
        }
    }

    public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Moves the title and the selected dot to the new page; after the loop, only dot arg0 has
         * the selected background.
         */
        public void onPageSelected(int arg0) {
            mSlideLayout.setPageIndex(arg0);
            mSlideTitle.setText(hotTopic.strTitles[arg0]);
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[arg0]
                        .setBackgroundResource(R.drawable.dot_selected);
                if (arg0 != i) {
                    mImageCircleViews[i]
                            .setBackgroundResource(R.drawable.dot_none);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Creates a wrap-around effect at the two ends. If two consecutive callbacks both report
         * the last page with zero offsets, the pager jumps to page 0; two such reports for page 0
         * jump to the last page. For example, with 4 pages, dragging right on page 3 repeats (3,
         * 0.0, 0) after a stored (3, 0, 0), which triggers the jump to page 0.
         */
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            final int vpCount = hotTopic.strUrls.length;
            if (!hotscrollLock && arg0 == vpCount - 1
                    && hotArg0 == vpCount - 1 && arg2 == 0 && hotArg2 == 0
                    && arg1 == 0 && hotArg1 == 0) {
                // 往右滚动到了最后一项
                hotscrollLock = true;
                mViewPager.setCurrentItem(0, true);
                hotscrollLock = false;
            } else if (!hotscrollLock && arg0 == 0 && hotArg0 == 0
                    && arg2 == 0 && hotArg2 == 0 && arg1 == 0 && hotArg1 == 0) {
                // 往左滚动到了第一项
                hotscrollLock = true;
                // When page 0 is dragged past its left edge, the pager jumps to the final page.
                mViewPager.setCurrentItem(vpCount - 1, true);
                hotscrollLock = false;
            } else if (!hotscrollLock) {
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
}
