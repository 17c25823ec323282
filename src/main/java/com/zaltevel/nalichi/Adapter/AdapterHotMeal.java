/*
 * Shows news items as full-width rows, each with an image and a title, and loads every picture
 * through the shared ImageLoader into a file path chosen per item. Data comes in through setDate,
 * which adopts the first list and puts later batches in front, or through addDate, which appends;
 * both pass the result through removeDuplicateWithOrder. The notifyDataSetChanged overloads first
 * stop any scrolling, and they can trim the list to 35 entries via cutDate. setDate must come
 * first, since addDate does nothing while the list is null.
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
import com.zaltevel.nalichi.utils.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterHotMeal extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private SimpleDateFormat mDateFormat;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private View.OnClickListener mOnClickListener;
	private ArrayList<NewsItem> mItems;
	private final int mChannelId;// 当前的ChannelID
	private int mChannelCount;
	private LinearLayout.LayoutParams param;
	private int ItemWidth;
	private int ScreenWidth;
	private Context context;

	/**
	 * context must be an Activity, because it is cast to reach the window manager for the screen
	 * width.
	 */
	public AdapterHotMeal(int channelId, int channelcount, Context context,
			View.OnClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
		mChannelId = channelId;
		mChannelCount = channelcount;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		mImageLoader = ImageLoader.getInstance();
		mOnClickListener = listener;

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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView newsImg = null;// 新闻图片
		TextView newsTitle = null;// 新闻名称
		LinearLayout standardView = null;
		ViewHodler holder = null;

		// The holder and the click listeners are set up only when a row is first inflated;
		// recycled rows keep them, and only their tags and content are refreshed below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_specialty, null);
			holder = new ViewHodler();

			newsImg = (ImageView) convertView
					.findViewById(R.id.adapter_specialty_pic);
			newsTitle = (TextView) convertView
					.findViewById(R.id.tv_adapter_specialty_title);
			standardView = (LinearLayout) convertView
					.findViewById(R.id.lt_adapter_specialty);

			holder.imgDeep = newsImg;
			holder.tvDeepTitle = newsTitle;
			holder.ltNewsDeep = standardView;

			convertView.setTag(holder);
			standardView.setOnClickListener(mOnClickListener);
			newsImg.setOnClickListener(mOnClickListener);
		} else {
			holder = (ViewHodler) convertView.getTag();
			newsImg = holder.imgDeep;
			newsTitle = holder.tvDeepTitle;
			standardView = holder.ltNewsDeep;
		}

		NewsItem item = mItems.get(position);
		
		String imgUrl = item.imageDownloadUrl;

		newsImg.setTag(imgUrl);// 链接
		newsTitle.setText(item.title);// 标题
		// These tags carry the link, the item and the title, so the shared click listener can act
		// on whichever view was tapped without looking up a position.
		newsImg.setTag(R.id.new_item_link_tag, item.link);// 链接
		standardView.setTag(R.id.new_item_link_tag, item.link);// 链接
		standardView.setTag(R.id.new_item_obj, item);// 新闻
		standardView.setTag(R.id.new_item_title_view, newsTitle);// 标题
		standardView.setTag(R.id.new_item_title_tag, item.title);// 新闻标题tag
		newsImg.setTag(R.id.new_image_link_tag, item.imageLink);// 图片链接tag
		newsImg.setTag(R.id.new_item_title_tag, item.title);// 新闻标题tag
		
		// A null URL, or one without "http" in it, is replaced by a fixed placeholder image URL.
		if(imgUrl!=null){
			if(!imgUrl.contains("http")){
				imgUrl = "http://images.example/img/13/0927/222123dddd052.jpg";
			}
		}else{
			imgUrl = "http://images.example/img/13/0927/222123dddd052.jpg";
		}

		/****************** 图片管理 ********************/

		String IMGType = imgUrl
				.substring(imgUrl.lastIndexOf("/") + 1);
		String res = null;
		// 有点儿怪，但是SD卡不能用就只有手机卡了
		if (!Methods.chkSDCardState() || IMGType.length() < 4) {
			res = context.getCacheDir() + "/"
					+ IMGType;
		} else {
			res = Methods.getAutoDirectory(
					false, true)
					+ IMGType;
		}
		mImageLoader.loadImage(imgUrl, newsImg, res,
				item.channelId, item._id);

		return convertView;
	}

	public void setDate(ArrayList<NewsItem> data) {
		// The first non-null list is kept as the same object. Later non-empty batches are inserted
		// in front, so newer items come first and win over older duplicates, and deduplication
		// then swaps in a new ArrayList.
		if (data != null) {
			if (mItems == null) {
				mItems = data;
			} else {
				int count = data.size();
				if (count == 0)
					return;
				mItems.addAll(0, data);
			}

			if (mItems != null) {
				mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
			}
		}
	}

	/**
	 * Throws if no data has been set yet, or after destory, because mItems is then null.
	 */
	public void removeDate() {
		mItems.clear();
	}

	public void addDate(ArrayList<NewsItem> data) {
		if (mItems != null) {
			mItems.addAll(data);
			mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
		}
	}

	private void cutDate() {
		int count = 0;
		if (mItems == null) {
			count = 0;
		} else {
			count = mItems.size();
		}

		// Removes items from the end until 35 are left, e.g. 40 items lose indices 39 down to 35.
		if (count > 35) {
			while (count > 35) {
				mItems.remove(count - 1);
				count--;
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
	 * Drops all references.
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
	 * Trims to 35 only when bCut is true, but always refreshes.
	 */
	public void notifyDataSetChanged(ListView container, boolean bCut) {
		// 停止列表滚动
		container.smoothScrollBy(0, 0);
		if (bCut) {
			cutDate();
		}
		notifyDataSetChanged();
	}

	/**
	 * 超过35条时裁剪并刷新
	 * 
	 * @param container
	 */
	public void notifyDataSetChanged(ListView container) {
		// Lists of 35 or fewer items are neither trimmed nor refreshed by this overload.
		if (getCount() > 35) {
			// 停止列表滚动
			container.smoothScrollBy(0, 0);
			cutDate();
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the first occurrence of each element, as judged by the elements' equals and hashCode,
	 * and keeps their order, e.g. [a, b, a, c] becomes [a, b, c]. The input list itself is left
	 * unchanged.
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
		private ImageView imgDeep;// 新闻图片
		private TextView tvDeepTitle;// 新闻题目
		private TextView tvDeepBrief;// 新闻简述
		private LinearLayout ltNewsDeep;
		private LinearLayout ltImg;

	}
}
