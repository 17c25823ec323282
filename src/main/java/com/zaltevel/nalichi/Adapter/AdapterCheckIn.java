/*
 * Lists check-in rows (image, name, address, time) from a list of NewsItem. setDate prepends a
 * batch and addDate appends one, and each then drops duplicates while keeping the first
 * occurrence. cutDate caps the list at 35 entries and runs only through the notifyDataSetChanged
 * overloads, which first stop scrolling with a zero-distance smoothScrollBy. Images load through
 * the shared ImageLoader instance. Tapping the address text opens a shop page for the row's item.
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
import com.zaltevel.nalichi.utils.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterCheckIn extends BaseAdapter {
	// 封装数据的集合
	private ArrayList<NewsItem> mItems;
	private ImageLoader mImageLoader;
	// 时间格式化
	private SimpleDateFormat mDateFormat;
	private int ScreenWidth;
	private int ItemWidth;
	private Context context;
	private LinearLayout.LayoutParams param;
	private LayoutInflater mInflater = null;
	private final int mChannelId;
	private int mChannelCount;
	// 是否处于滚动状态
	private boolean mBusy = false;

	/**
	 * The context must be an Activity for the screen-metrics cast. Rows use the full screen width
	 * with half that height, e.g. 1080 × 540 px. The date pattern ends in E, the day-of-week name.
	 */
	public AdapterCheckIn(int channelId, int cn, Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mChannelId = channelId;
		mChannelCount = cn;
		// 格式化日期
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		// 图片下载对象
		mImageLoader = ImageLoader.getInstance();
		// calculate the screen
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ItemWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth / 2);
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		LinearLayout ltImg;
		ImageView imgDeep;
		TextView tvDeepTitle, tvDeepBrief, tvDate;
		LinearLayout ltNewsDeep;
		// New rows cache their child views in a holder tag; recycled rows read them back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_checkin, null);
			viewHodler = new ViewHodler();

			imgDeep = (ImageView) convertView
					.findViewById(R.id.img_adapter_checkin_head);
			tvDeepTitle = (TextView) convertView
					.findViewById(R.id.tv_adapter_checkin_name);
			tvDeepBrief = (TextView) convertView
					.findViewById(R.id.tv_adapter_checkin_adr);
			ltNewsDeep = (LinearLayout) convertView
					.findViewById(R.id.lt_checkin);
			tvDate = (TextView) convertView
					.findViewById(R.id.tv_adapter_checkin_time);

			viewHodler.imgDeep = imgDeep;
			viewHodler.tvDeepTitle = tvDeepTitle;
			viewHodler.tvDeepBrief = tvDeepBrief;
			viewHodler.ltNewsDeep = ltNewsDeep;
			viewHodler.tvDate = tvDate;

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
			ltImg = viewHodler.ltImg;
			imgDeep = viewHodler.imgDeep;
			tvDeepTitle = viewHodler.tvDeepTitle;
			tvDate = viewHodler.tvDate;
			tvDeepBrief = viewHodler.tvDeepBrief;
			ltNewsDeep = viewHodler.ltNewsDeep;

		}
		final NewsItem item = mItems.get(position);
		String imageDownloadUrl = item.imageDownloadUrl;

		// The raw download URL, possibly null, becomes the image view's plain tag; imageLink goes
		// into a separate keyed tag below.
		imgDeep.setTag(imageDownloadUrl);
		tvDeepTitle.setText(item.title);
		tvDate.setText(item.pubDate);
		tvDeepBrief.setText(item.brief);
		// Keyed tags let a click handler outside the adapter read the link, the whole item, the
		// title view and the title straight from the container.
		ltNewsDeep.setTag(R.id.new_item_link_tag, item.link);
		ltNewsDeep.setTag(R.id.new_item_obj, item);
		ltNewsDeep.setTag(R.id.new_item_title_view, tvDeepTitle);
		ltNewsDeep.setTag(R.id.new_item_title_tag, item.title);
		imgDeep.setTag(R.id.new_image_link_tag, item.imageLink);

		String url;
		if (imageDownloadUrl != null) {
			url = imageDownloadUrl.contains("http") ? imageDownloadUrl
					: "http://img.service.example/img/13/0927/222123dddd052.jpg";
		} else {
			url = "http://img.service.example/img/13/0927/222123dddd052.jpg";
		}

		// Besides the URL and target view, the loader gets the item's stored image path, channel
		// id and _id.
		mImageLoader.loadImage(url, imgDeep,
				item.imagePath, item.channelId, item._id);

		// The listener captures this bind's final item, so the shop page opened uses that item's
		// guid and brief.
		tvDeepBrief.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetworkManager.openShopWebView((Activity) context,
						("http://app.service.example/shop/content/v/1/id/" + item.guid),
						item.brief, item.guid);
			}
		});

		return convertView;
	}

	/**
	 * 设置数据
	 */
	public void setDate(ArrayList<NewsItem> items) {
		// A null batch is ignored. The first batch is adopted as is. Later batches are inserted at
		// the front, and an empty later batch returns before deduplication. Example: existing
		// [A,B] plus [C,A] gives [C,A,A,B], then [C,A,B].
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
				// Deduplication returns a new ArrayList, so after this mItems no longer refers to
				// the caller's list.
				mItems = (ArrayList) removeDuplicateWithOrder(mItems);
			}

		}
	}

	/**
	 * Clears in place; mItems starts null, so setDate must have run first.
	 */
	public void removeDate() {
		mItems.clear();
	}

	/**
	 * Has no effect until setDate has created the list. Appended items that duplicate earlier ones
	 * are dropped, because the earliest copy is kept.
	 */
	public void addDate(ArrayList<NewsItem> items) {
		if (mItems != null) {
			mItems.addAll(items);
			mItems = (ArrayList) removeDuplicateWithOrder(mItems);
		}
	}

	/**
	 * 裁剪数据
	 */
	private void cutDate() {
		// Removes from the tail until 35 remain, keeping the front. For example, 40 items lose
		// indices 39 down to 35, five in all.
		int size = mItems == null ? 0 : mItems.size();
		if (size > 35) {
			int i = size;
			for (; i > 35; i--) {
				mItems.remove(i - 1);
			}

		}
	}

	/**
	 * 返回当前数据
	 */
	public ArrayList<NewsItem> getDate() {
		return mItems;
	}

	/**
	 * 设置是否处于滚动状态
	 */
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	/**
	 * 将一些对象清空
	 */
	public void destory() {

		// Afterwards getCount reports 0.
		mDateFormat = null;
		mImageLoader = null;
		if (mItems != null) {
			mItems.clear();
		}
		mItems = null;
	}

	/**
	 * Scrolling is stopped before the list may shrink. The cut happens only when isCut is true,
	 * but the notification is always sent.
	 */
	public void notifyDataSetChanged(ListView listView, boolean isCut) {
		listView.smoothScrollBy(0, 0);
		if (isCut) {
			cutDate();
		}
		notifyDataSetChanged();
	}

	/**
	 * Acts only when there are more than 35 items; otherwise it sends no notification at all.
	 */
	public void notifyDataSetChanged(ListView listView) {
		if (this.getCount() > 35) {
			listView.smoothScrollBy(0, 0);
			cutDate();
			notifyDataSetChanged();
		}
	}

	/**
	 * A HashSet records the elements seen so far, using equals/hashCode, and only first
	 * occurrences are copied in order. For example, [A,B,A,C] becomes [A,B,C]. The input list is
	 * left unchanged.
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

	static class ViewHodler {
		private LinearLayout ltImg;
		private ImageView imgDeep;
		private TextView tvDeepTitle, tvDeepBrief, tvDate;
		private LinearLayout ltNewsDeep;
	}

}
