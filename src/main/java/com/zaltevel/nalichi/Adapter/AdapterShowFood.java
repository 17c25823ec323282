/*
 * Shows a feed of news items with image, title, publish date, like count and comment count, and
 * keeps the backing list ordered and free of duplicates. Callers load items through setDate, which
 * prepends, and addDate, which appends; both rebuild the list through removeDuplicateWithOrder.
 * The notifyDataSetChanged overloads can cap the list at 35 items before refreshing. Row clicks go
 * to one listener supplied at construction, which reads the item's link and title from tags on the
 * row container. destory releases the listener, the loader and the items.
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

public class AdapterShowFood extends BaseAdapter {

	public class ViewHodler {
		private LinearLayout ltNewsBuilding;
		private TextView tvBuildingTitle;
		private TextView tvBuildingDate;
		private TextView tvBuildingLike;	//喜欢（zan）
		private TextView tvBuildingcomnum;	//评论
		private ImageView imgBuilding;
		private LinearLayout ltImg;// 添加到的地方
	}
	
	private LayoutInflater mInflater = null;
	private boolean mBusy = false;
	private Context context;
	private final int mChannelId;
	private ArrayList<NewsItem> mItems;
	private SimpleDateFormat mDateFormat;
	private View.OnClickListener mOnClickListener;
	private ImageLoader mImageLoader;
	private int mChannelCount;
	private boolean isEdit = false;
	private int ScreenWidth ,ItemWidth;
	private LinearLayout.LayoutParams param;

	/**
	 * The context is cast to Activity to read display metrics, so it must be one.
	 */
	public AdapterShowFood(int mChannelId, int channelCount, Context context_, View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context_);
		context = context_;
		this.mChannelId = mChannelId;
		mChannelCount = channelCount;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		mImageLoader = ImageLoader.getInstance();
		mOnClickListener = onClickListener;
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ItemWidth = dm.widthPixels;
		
		// Full-width params with half that height, e.g. 1080 x 540 px on a 1080 px wide screen.
		param = new LinearLayout.LayoutParams(
				ItemWidth, ItemWidth/2);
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
	public View getView(int position, View v, ViewGroup parent) {

		ViewHodler viewHodler = null;
		ImageView imgBuilding = null;
		TextView tvBuildingTitle = null;
		TextView tvBuildingDate = null;
		TextView tvBuildingLike = null;
		TextView tvBuildingcomnum = null;
		LinearLayout ltNewsBuilding = null;

		if (v == null) {
			v = mInflater.inflate(R.layout.activity_showfoodlist, null);
			viewHodler = new ViewHodler();
			imgBuilding = (ImageView) v.findViewById(R.id.img_showfood_user);
			tvBuildingTitle = (TextView) v.findViewById(R.id.tv_showfood_title);
			tvBuildingDate = (TextView) v.findViewById(R.id.tv_showfood_time);
			tvBuildingLike= (TextView) v.findViewById(R.id.zan_count);
			tvBuildingcomnum= (TextView) v.findViewById(R.id.tv_comment_num);
			ltNewsBuilding = (LinearLayout) v.findViewById(R.id.lt_showfood);
			viewHodler.imgBuilding = imgBuilding;
			viewHodler.tvBuildingTitle = tvBuildingTitle;
			viewHodler.tvBuildingDate = tvBuildingDate;
			viewHodler.tvBuildingLike = tvBuildingLike;
			viewHodler.tvBuildingcomnum = tvBuildingcomnum;
			viewHodler.ltNewsBuilding = ltNewsBuilding;
			
			v.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) v.getTag();
			imgBuilding = viewHodler.imgBuilding;
			tvBuildingTitle = viewHodler.tvBuildingTitle;
			tvBuildingDate = viewHodler.tvBuildingDate;
			tvBuildingLike = viewHodler.tvBuildingLike;
			tvBuildingcomnum = viewHodler.tvBuildingcomnum;
			ltNewsBuilding = viewHodler.ltNewsBuilding;
		}

		NewsItem item = mItems.get(position);
		String image = item.imageDownloadUrl;
		
		// The tag takes the URL as it came from the item, before the default fallback below, so it
		// can be null.
		imgBuilding.setTag(image);
		tvBuildingTitle.setText(item.title);
		tvBuildingDate.setText(item.pubDate);		
		tvBuildingLike.setText(item.like);
		tvBuildingcomnum.setText(item.comments);
		
		// Fall back to a default image when the URL is missing or not absolute
		if(image != null){
			if (!image.contains("http")) {
				image = "http://images.example/img/13/0927/222123dddd052.jpg";
			}
		}else {
			image = "http://images.example/img/13/0927/222123dddd052.jpg";
		}
		
		// The file name is the part after the last slash, e.g. "photo.jpg" for a URL ending in
		// "/img/photo.jpg".
		String IMGType = image.substring(image.lastIndexOf("/") + 1);
		String newFile;
		// The cache directory is used when the SD card check fails or the name is under 4
		// characters. Otherwise the auto directory is used.
		if (!Methods.chkSDCardState() || IMGType.length() < 4) {
			newFile = context.getCacheDir() + "/" + IMGType;
		} else {
			newFile = Methods
					.getAutoDirectory(false, true) + IMGType;
		}

		mImageLoader.loadImage(image, imgBuilding, newFile, item.channelId,
				item._id);

		// The shared click listener gets the item's link and title from these tags, since it is
		// not given the position.
		ltNewsBuilding.setTag(R.id.new_item_link_tag, item.link);
		ltNewsBuilding.setTag(R.id.new_item_title_tag, item.title);
		ltNewsBuilding.setOnClickListener(mOnClickListener);

		return v;
	}

	/**
	 * New items go to the front, then items equal by equals and hashCode are dropped, keeping the
	 * first occurrence. E.g. existing [A, B] plus [C, A] gives [C, A, A, B], then [C, A, B]. The
	 * first non-null call adopts the caller's list, and an empty batch on a filled list changes
	 * nothing.
	 */
	public void setDate(ArrayList<NewsItem> dates) {
		if (dates != null) {
			if (mItems == null) {
				mItems = dates;
			} else {
				final int newItemCount = dates.size();
				if (0 == newItemCount)
					return;
				mItems.addAll(0, dates);
			}

			if (mItems != null)
				mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
		}
	}

	public void removeDate(){
		mItems.clear();
	}
	
	/**
	 * Appends after the existing items and removes duplicates, keeping the earlier copy; it does
	 * nothing until setDate has created the list.
	 */
	public void addDate(ArrayList<NewsItem> dates){
		if(mItems != null){
			mItems.addAll(dates);
			mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
		}
	}

	// Trim the list down to at most 35 items
	private void cutDate() {
		int size = mItems == null ? 0 : mItems.size();
		if (size > 35) {
			while (size > 35)
				mItems.remove(--size);
		}
	}

	/**
	 * Returns the live list, but setDate and addDate replace it with a new list, so a reference
	 * kept from here can stop tracking later changes.
	 */
	public ArrayList<NewsItem> getDate() {
		return mItems;
	}
	
	
	public void setFlagBusy(boolean flagBusy) {
		mBusy = flagBusy;
	}

	/**
	 * Afterwards getCount returns 0, but calling removeDate then throws on the null list.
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
	 * With flagCut false the list is refreshed untrimmed.
	 */
	public void notifyDataSetChanged(ListView listView, boolean flagCut) {
		listView.smoothScrollBy(0, 0);
		if (flagCut)
			cutDate();
		notifyDataSetChanged();
	}

	/**
	 * Unlike the overload above, this refreshes only when more than 35 items are held; at 35 or
	 * fewer it does nothing.
	 */
	public void notifyDataSetChanged(ListView listView) {

		if (getCount() > 35) {
			listView.smoothScrollBy(0, 0);
			cutDate();
			notifyDataSetChanged();
		}
	}

	// 删除ArrayList中重复元素，保持顺序
	@SuppressWarnings({ "rawtypes" })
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

	public void setEditMode(){
		isEdit = true;
	}
	public void setNormalMode(){
		isEdit = false;
	}
	
}
