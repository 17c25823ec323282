/*
 * Shows NewsItem rows with an image, a title and a brief, and lets one click listener handle both
 * the row layout and the image. setDate prepends and addDate appends, and both rebuild mItems
 * without duplicates through removeDuplicateWithOrder. getView binds text and tags and hands the
 * image url, with the item's own imagePath as the target file, to the shared ImageLoader. The
 * notifyDataSetChanged overloads stop scrolling and trim the list to 35 rows with cutDate before
 * refreshing.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterDeep extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private ArrayList<NewsItem> mItems;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    private View.OnClickListener mOnClickListener;
    private SimpleDateFormat mDateFormat;
    private int mChannelCount;
    private Context context;

    private int ScreenWidth, ItemWidth;
    private final int mChannelId;
    /**
     * One LayoutParams instance, shared by the image area of every inflated row.
     */
    private LinearLayout.LayoutParams param;

    /**
     * context must be an Activity, because the cast used to read display metrics throws
     * ClassCastException otherwise.
     */
    public AdapterDeep(int channelId, int channelCount, Context context, View.OnClickListener onClickListener) {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mChannelId = channelId;
        mChannelCount = channelCount;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
        mImageLoader = ImageLoader.getInstance();
        mOnClickListener = onClickListener;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenWidth = dm.widthPixels;
        ItemWidth = dm.widthPixels;

        // The image area is screen width by half of it: a 1080 px wide screen gives 1080 x 540.
        param = new LinearLayout.LayoutParams(
                ItemWidth, (ItemWidth / 2));

    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid positions are 0 to getCount() - 1; this throws while mItems is null.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        ImageView imgDeep;
        TextView tvDeepTitle, tvDeepBrief;
        LinearLayout ltNewsDeep;
        LinearLayout ltImg;
        // Child views are looked up only for a newly inflated row and kept in a ViewHodler set as
        // its tag; the listeners are attached here, so recycled rows keep those set at inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_deep_item, null);

            viewHodler = new ViewHodler();
            imgDeep = (ImageView) convertView.findViewById(R.id.adapter_deep_img);
            tvDeepTitle = (TextView) convertView.findViewById(R.id.adapter_deep_title);
            tvDeepBrief = (TextView) convertView.findViewById(R.id.adapter_deep_content);
            ltNewsDeep = (LinearLayout) convertView.findViewById(R.id.lt_news_deep);
            ltImg = (LinearLayout) convertView.findViewById(R.id.adapter_lt_deep_img);

            viewHodler.imgDeep = imgDeep;
            viewHodler.tvDeepTitle = tvDeepTitle;
            viewHodler.tvDeepBrief = tvDeepBrief;
            viewHodler.ltNewsDeep = ltNewsDeep;
            viewHodler.ltImg = ltImg;
            viewHodler.ltImg.setLayoutParams(param);
            convertView.setTag(viewHodler);
            ltNewsDeep.setOnClickListener(mOnClickListener);
            imgDeep.setOnClickListener(mOnClickListener);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
            ltImg = viewHodler.ltImg;

            imgDeep = viewHodler.imgDeep;
            tvDeepTitle = viewHodler.tvDeepTitle;
            tvDeepBrief = viewHodler.tvDeepBrief;
            ltNewsDeep = viewHodler.ltNewsDeep;

        }

        NewsItem newsItem = mItems.get(position);
        String director = newsItem.imageDownloadUrl;
        // The keyless tag holds the raw url, possibly null, before the default replaces it; the
        // keyed tags below don't overwrite it.
        imgDeep.setTag(director);
        tvDeepTitle.setText(newsItem.title);
        tvDeepBrief.setText(newsItem.brief);
        // The row's tags carry the link, the NewsItem, the title TextView and the title, so the
        // shared listener gets the row's data from the clicked layout.
        ltNewsDeep.setTag(R.id.new_item_link_tag, newsItem.link);
        ltNewsDeep.setTag(R.id.new_item_obj, newsItem);
        ltNewsDeep.setTag(R.id.new_item_title_view, tvDeepTitle);
        ltNewsDeep.setTag(R.id.new_item_title_tag, newsItem.title);
        imgDeep.setTag(R.id.new_image_link_tag, newsItem.imageLink);

        // fall back to a default image when the url is missing or not http
        if (director != null) {
            if (!director.contains("http")) {
                director = "http://images.example/img/13/0927/222123dddd052.jpg";
            }
        } else {
            director = "http://images.example/img/13/0927/222123dddd052.jpg";
        }


        // The target file comes straight from newsItem.imagePath, with no storage check or name
        // derived from the url.
        mImageLoader.loadImage(director, imgDeep, newsItem.imagePath, newsItem.channelId, newsItem._id);
        return convertView;
    }

    /**
     * Null data is ignored. The first call keeps data, and later calls prepend it; empty data
     * after that is a no-op. Example: [A, B] with data [C, A] ends as [C, A, B].
     */
    public void setDate(ArrayList<NewsItem> data) {
        int changeCount = 0;
        if (data == null) {
            return;
        } else if (mItems == null) {
            mItems = data;
        } else {
            changeCount = data.size();
            if (changeCount == 0) {
                return;
            }
            mItems.addAll(0, data);
        }

        if (mItems != null) {

            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    public void removeDate() {
        // Throws while mItems is null, which is before setDate or after destory.
        mItems.clear();
    }

    /**
     * Appends and then deduplicates, so rows already present beat repeats in data. It does nothing
     * while mItems is null, and data must not be null.
     */
    public void addDate(ArrayList<NewsItem> data) {
        if (mItems != null) {
            mItems.addAll(data);
            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    /**
     * Removes rows from the end until at most 35 remain: 40 rows lose positions 39 down to 35.
     */
    private void cutDate() {
        int count = 0;
        if (mItems == null) {
            count = 0;
        } else {
            count = mItems.size();
        }
        if (count > 35) {
            while (count > 35) {
                mItems.remove(count - 1);
                --count;
            }
        }
    }

    static class ViewHodler {
        private ImageView imgDeep;
        private TextView tvDeepTitle, tvDeepBrief;
        private LinearLayout ltNewsDeep;
        private LinearLayout ltImg;
    }

    public ArrayList<NewsItem> getDate() {
        return mItems;
    }

    public void setFlagBusy(boolean mflagBusy) {
        this.mBusy = mflagBusy;
    }

    /**
     * Afterwards the adapter reports no rows.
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
     * Stops scrolling with a zero-distance smoothScrollBy, trims to 35 rows only if isCut is true,
     * and refreshes in both cases.
     */
    public void notifyDataSetChanged(ListView listView, boolean isCut) {
        listView.smoothScrollBy(0, 0);
        if (isCut)
            cutDate();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(ListView listView) {
        // With 35 rows or fewer this returns without a refresh.
        if (getCount() > 35) {
            listView.smoothScrollBy(0, 0);
            cutDate();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the first occurrence of each element, as judged by equals and hashCode, in the
     * original order, and returns a new ArrayList.
     */
    public static List removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

}
