/*
 * Shows coupon rows from NewsItem data, with an image, a title, a price, a face value, a date and
 * a buy button. setDate prepends and addDate appends, and both rebuild mItems without duplicates
 * through removeDuplicateWithOrder. getView binds a row, stores the row's data in tags on the buy
 * button for the listener given to the constructor, and asks the shared ImageLoader to load the
 * image into a chosen local file. The two notifyDataSetChanged overloads stop the list's scrolling
 * and cut mItems down to 35 rows through cutDate before refreshing.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.news.bean.NewsItem;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterCoupon extends BaseAdapter {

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
    public AdapterCoupon(int channelId, int channelCount, Context context, View.OnClickListener onClickListener) {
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

        // The image area is screen width by half of it, using integer division: a 1080 px wide
        // screen gives 1080 x 540.
        param = new LinearLayout.LayoutParams(
                ItemWidth, (ItemWidth / 2));

    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions run from 0 to getCount() - 1; this throws while mItems is null.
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
        ImageView imgDeep;
        TextView tvDeepTitle, tvMoney, tvOrgMoney, tvDate;
        LinearLayout ltNewsDeep;
        Button btnBuy;
        LinearLayout ltImg;
        // A row is inflated only when no recycled view is given; the looked-up child views are
        // kept in a ViewHodler set as the view's tag and read back in the else branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ticket, null);

            viewHodler = new ViewHodler();
            imgDeep = (ImageView) convertView.findViewById(R.id.img_adapter_ticket);
            tvDeepTitle = (TextView) convertView.findViewById(R.id.tv_adapter_ticket_title);
            TextView tvDeepBrief = (TextView) convertView.findViewById(R.id.adapter_deep_content);

            ltNewsDeep = (LinearLayout) convertView.findViewById(R.id.lt_adapter_ticket);
            btnBuy = (Button) convertView.findViewById(R.id.bt_adapter_ticket_buy);
            ltImg = (LinearLayout) convertView.findViewById(R.id.adapter_lt_coupon_img);

            tvMoney = (TextView) convertView.findViewById(R.id.tv_adapter_money);
            tvOrgMoney = (TextView) convertView.findViewById(R.id.lt_adapter_ticket_org_money);
            tvDate = (TextView) convertView.findViewById(R.id.tv_adapter_deadline);

            viewHodler.imgDeep = imgDeep;
            viewHodler.tvDeepTitle = tvDeepTitle;
            viewHodler.tvMoney = tvMoney;
            viewHodler.tvOrgMoney = tvOrgMoney;
            viewHodler.tvDate = tvDate;
            viewHodler.ltNewsDeep = ltNewsDeep;
            viewHodler.btnBuy = btnBuy;
            viewHodler.ltImg = ltImg;

            viewHodler.ltImg.setLayoutParams(param);
            convertView.setTag(viewHodler);
            // The buy button's listener is attached only at inflation, and recycled rows keep the
            // listener set then.
            btnBuy.setOnClickListener(mOnClickListener);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
            ltImg = viewHodler.ltImg;

            imgDeep = viewHodler.imgDeep;
            tvDeepTitle = viewHodler.tvDeepTitle;
            tvMoney = viewHodler.tvMoney;
            tvOrgMoney = viewHodler.tvOrgMoney;
            tvDate = viewHodler.tvDate;
            ltNewsDeep = viewHodler.ltNewsDeep;
            btnBuy = viewHodler.btnBuy;
        }

        NewsItem newsItem = mItems.get(position);
        String director = newsItem.imageDownloadUrl;
        // The keyless tag gets the raw url before the default is substituted, so it may be null;
        // keyed tags use their own slots and leave it in place.
        imgDeep.setTag(director);
        tvDeepTitle.setText(newsItem.title);
        tvMoney.setText(newsItem.price);
        tvOrgMoney.setText(newsItem.facevalue);
        tvDate.setText(newsItem.pubDate);

        // The buy button's tags carry the link, the whole NewsItem, the title TextView and the
        // title text, so the listener can get the row from the clicked button alone.
        btnBuy.setTag(R.id.new_item_link_tag, newsItem.link);
        btnBuy.setTag(R.id.new_item_obj, newsItem);
        btnBuy.setTag(R.id.new_item_title_view, tvDeepTitle);
        btnBuy.setTag(R.id.new_item_title_tag, newsItem.title);
        imgDeep.setTag(R.id.new_image_link_tag, newsItem.imageLink);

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

        // The cache dir is chosen when chkSDCardState() is false or the name has fewer than
        // 4 characters. Otherwise the file goes to getAutoDirectory.
        if (!Methods.chkSDCardState() || IMGType.length() < 4) {
            file = context.getCacheDir() + "/" + IMGType;
        } else {
            // getAutoDirectory's result is joined to the name with no separator added, unlike the
            // cache branch.
            file = Methods.getAutoDirectory(false, true) + IMGType;
        }

        mImageLoader.loadImage(director, imgDeep, file, newsItem.channelId, newsItem._id);
        return convertView;
    }

    /**
     * Null data is ignored. The first call keeps data, and later calls prepend it; empty data
     * after that changes nothing. Example: [A, B] plus data [C, A] gives [C, A, A, B], then [C, A,
     * B].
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

            // mItems becomes a new ArrayList here, separate from the list the caller passed.
            mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
        }
    }

    public void removeDate() {
        // Throws before setDate or after destory, while mItems is null; otherwise the list is
        // emptied in place.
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
     * Removes rows from the end until at most 35 remain: with 40 rows, positions 39 down to 35 go.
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
        private TextView tvDeepTitle, tvMoney, tvOrgMoney, tvDate;
        private LinearLayout ltNewsDeep;
        private Button btnBuy;
        private LinearLayout ltImg;
    }

    public ArrayList<NewsItem> getDate() {
        return mItems;
    }

    public void setFlagBusy(boolean mflagBusy) {
        this.mBusy = mflagBusy;
    }

    /**
     * getCount() is 0 afterwards.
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
     * A zero-distance smoothScrollBy stops any scroll in progress. Rows are trimmed to 35 only
     * when isCut is true, and the refresh happens either way.
     */
    public void notifyDataSetChanged(ListView listView, boolean isCut) {
        listView.smoothScrollBy(0, 0);
        if (isCut)
            cutDate();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(ListView listView) {
        // Acts only when there are more than 35 rows; with 35 or fewer it returns without
        // refreshing the list.
        if (getCount() > 35) {
            listView.smoothScrollBy(0, 0);
            cutDate();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the first occurrence of each element, as judged by equals and hashCode, in the
     * original order, and returns a new ArrayList while leaving the input as it was.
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
