/*
 * Shows NewsItem rows in a BaseAdapter list, where every row has an image, a name, a description
 * and a classify text. Callers fill mItems with setDate, which prepends, and addDate, which
 * appends. Both then rebuild the list through removeDuplicateWithOrder, so the first copy of any
 * item stays. getView binds a row, puts the link and title into view tags for the click listener
 * given to the constructor, and passes the image url with a local file path to the shared
 * ImageLoader. destory drops the listener, the loader and the items.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CookBookBean;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterCookBookNew extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Rows shown by the adapter; null until the first setDate with non-null data, and null again
     * after destory, which getCount reports as 0 rows.
     */
    private ArrayList<NewsItem> mItems;
    private List<CookBookBean> list;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    private View.OnClickListener mOnClickListener;
    private SimpleDateFormat mDateFormat;
    private int mChannelCount;
    private Context context;
    private static final String TAG = "AdapterCookBookNew";
    private int ScreenWidth, ItemWidth;
    private final int mChannelId;
    /**
     * One LayoutParams instance, shared by the image frame of every inflated row.
     */
    private RelativeLayout.LayoutParams param;
    private boolean isEdit = false;

    /**
     * context must be an Activity, because the cast used to read display metrics throws
     * ClassCastException otherwise.
     */
    public AdapterCookBookNew(int channelId, int channelCount, Context context, View.OnClickListener onClickListener) {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mChannelId = channelId;
        mChannelCount = channelCount;
        mImageLoader = ImageLoader.getInstance();
        mOnClickListener = onClickListener;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenWidth = dm.widthPixels;
        ItemWidth = dm.widthPixels;

        // The frame is full screen width and two fifths of that tall, using integer division: a
        // 1080 px wide screen gives 1080 x 432.
        param = new RelativeLayout.LayoutParams(ItemWidth, ItemWidth * 2 / 5);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions run from 0 to getCount() - 1; there is no null check, so this throws while
        // mItems is null.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler viewHodler;
        ImageView imgFood;
        TextView tvFoodName;
        TextView tvFoodDescribe;
        TextView tvFoodClassify;
        RelativeLayout ltCookBookBuilding;

        // A row is inflated only when no recycled view is given; its child views are looked up
        // once and kept in a ViewHodler stored as the view's tag, which the else branch reads
        // back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_cook_item_new, null);
            viewHodler = new ViewHodler();
            imgFood = (ImageView) convertView.findViewById(R.id.img_foodfigure);
            tvFoodName = (TextView) convertView.findViewById(R.id.tv_foodname);
            tvFoodDescribe = (TextView) convertView.findViewById(R.id.tv_fooddescribe);
            tvFoodClassify = (TextView) convertView.findViewById(R.id.tv_foodclassify);
            ltCookBookBuilding = (RelativeLayout) convertView.findViewById(R.id.lt_CookBook);

            viewHodler.imgFood = imgFood;
            viewHodler.tvFoodName = tvFoodName;
            viewHodler.tvFoodDescribe = tvFoodDescribe;
            viewHodler.tvFoodClassify = tvFoodClassify;
            viewHodler.ltCookBookBuilding = ltCookBookBuilding;
            viewHodler.fl = (FrameLayout) convertView.findViewById(R.id.fl);
            viewHodler.fl.setLayoutParams(param);
            convertView.setTag(viewHodler);
            ltCookBookBuilding.setOnClickListener(mOnClickListener);

        } else {
            viewHodler = (ViewHodler) convertView.getTag();
            imgFood = viewHodler.imgFood;
            tvFoodName = viewHodler.tvFoodName;
            tvFoodDescribe = viewHodler.tvFoodDescribe;
            tvFoodClassify = viewHodler.tvFoodClassify;
            ltCookBookBuilding = viewHodler.ltCookBookBuilding;

        }

        NewsItem newsItem = mItems.get(position);

        String director = newsItem.imageDownloadUrl;
        // The keyless tag holds the raw url before the default is substituted, so it can be null;
        // the keyed tags set below use separate slots and don't overwrite it.
        imgFood.setTag(director);
        tvFoodName.setText(newsItem.title);
        tvFoodDescribe.setText(newsItem.description);
        tvFoodClassify.setText(newsItem.classify);

        // fall back to a default image when the url is missing or not http
        if (director != null) {
            if (!director.contains("http")) {
                director = "http://images.example/img/13/0927/222123dddd052.jpg";
            }
        } else {
            director = "http://images.example/img/13/0927/222123dddd052.jpg";
        }


        String IMGType = null;
        IMGType = director.substring(director.lastIndexOf("/") + 1);
        String file = null;
        // The app cache dir is used when chkSDCardState() is false or the name is under 4
        // characters. Every other case goes to getAutoDirectory.
        if (!Methods.chkSDCardState() || IMGType.length() < 4) {
            file = context.getCacheDir() + "/" + IMGType;
        } else {
            // getAutoDirectory's result is joined to the name with no separator added, unlike the
            // cache branch above.
            file = Methods.getAutoDirectory(false, true) + IMGType;
        }

        mImageLoader.loadImage(director, imgFood, file, newsItem.channelId, newsItem._id);
        // Link and title go into keyed tags on both clickable views, so the shared listener
        // receives the row's data together with the clicked view.
        ltCookBookBuilding.setTag(R.id.new_item_link_tag, newsItem.link);
        ltCookBookBuilding.setTag(R.id.new_item_title_tag, newsItem.title);
        imgFood.setTag(R.id.new_item_link_tag, newsItem.link);
        imgFood.setTag(R.id.new_item_title_tag, newsItem.title);
        // The listener is set again on every bind, so recycled rows also carry the adapter's
        // current listener.
        ltCookBookBuilding.setOnClickListener(mOnClickListener);
        imgFood.setOnClickListener(mOnClickListener);
        return convertView;
    }

    /**
     * Null data is ignored. The first call keeps data, and later calls prepend it; an empty list
     * after the first call changes nothing. Example: items [A, B] with data [C, A] become [C, A,
     * A, B], then [C, A, B] after deduplication.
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

            // After this mItems is a new ArrayList, not the list that was passed in.
            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    public void removeDate() {
        // Throws if mItems is null, that is, before setDate or after destory; the same list object
        // is kept and only emptied.
        mItems.clear();
    }

    /**
     * Appends and then deduplicates, so rows already present win over repeats in data. It does
     * nothing until setDate has created the list, and data must not be null.
     */
    public void addDate(ArrayList<NewsItem> data) {
        if (mItems != null) {
            mItems.addAll(data);
            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    /**
     * Removes rows from the end until at most 35 remain: with 40 rows, positions 39 down to 35 are
     * removed.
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
        private ImageView imgFood;
        private TextView tvFoodName;
        private TextView tvFoodDescribe;
        private TextView tvFoodClassify;
        private RelativeLayout ltCookBookBuilding;
        private FrameLayout fl;

    }

    public ArrayList<NewsItem> getDate() {
        return mItems;
    }

    public void setFlagBusy(boolean mflagBusy) {
        this.mBusy = mflagBusy;
    }

    /**
     * Afterwards getCount() returns 0.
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
     * Keeps the first occurrence of each element, as judged by equals and hashCode, and returns a
     * new ArrayList in the original order; the input list is left unchanged.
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

    public void setEditMode() {
        isEdit = true;
    }

    public void setNormalMode() {
        isEdit = false;
    }


}
