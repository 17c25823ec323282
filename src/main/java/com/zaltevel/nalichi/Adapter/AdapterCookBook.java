/*
 * Cookbook rows (image, name, description, classification) are built from a NewsItem list. setDate
 * prepends and addDate appends, each deduplicating, and the notifyDataSetChanged overloads cap the
 * list at 35. A caller-supplied click listener goes on each row container, with the item's link
 * and title stored as keyed tags. For each row, getView chooses a fallback image URL when needed
 * and computes a local file path from the image name and storage state, then hands both to the
 * shared ImageLoader.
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

public class AdapterCookBook extends BaseAdapter {

	private static final String TAG = "AdapterCookBook";
	// 封装数据的集合
	private ArrayList<NewsItem> mItems;
	private ImageLoader mImageLoader;
	// 时间格式化
	private SimpleDateFormat mDateFormat;
	private int ScreenWidth;
	private int ItemWidth;
	private Context context;
	private List<CookBookBean> list;
	private LinearLayout.LayoutParams param;
	private View.OnClickListener mOnClickListener;
	private LayoutInflater mInflater = null;
	private final int mChannelId;
	private int mChannelCount;
	// 是否处于滚动状态
	private boolean mBusy = false;
	
	// 判断是否为编辑模式
	private boolean isEdit = false;

	/**
	 * The context must be an Activity because the constructor casts it to read screen metrics.
	 * Rows span the full screen width with half that height.
	 */
	public AdapterCookBook(int channelId, int cn, Context context,
			View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mChannelId = channelId;
		mChannelCount = cn;
		// 图片下载对象
		mImageLoader = ImageLoader.getInstance();
		mOnClickListener = onClickListener;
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
		ImageView imgFood;
		TextView tvFoodName, tvFoodDescribe, tvFoodClassify;
		LinearLayout ltCookBookBuilding;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_cookbook_item,
					null);
			viewHodler = new ViewHodler();

			imgFood = (ImageView) convertView.findViewById(R.id.img_foodfigure);
			tvFoodName = (TextView) convertView.findViewById(R.id.tv_foodname);
			tvFoodDescribe = (TextView) convertView
					.findViewById(R.id.tv_fooddescribe);
			tvFoodClassify = (TextView) convertView
					.findViewById(R.id.tv_foodclassify);
			ltCookBookBuilding = (LinearLayout) convertView
					.findViewById(R.id.lt_CookBook);

			viewHodler.imgFood = imgFood;
			viewHodler.tvFoodName = tvFoodName;
			viewHodler.tvFoodDescribe = tvFoodDescribe;
			viewHodler.tvFoodClassify = tvFoodClassify;
			viewHodler.ltCookBookBuilding = ltCookBookBuilding;

			convertView.setTag(viewHodler);
			// The listener is set again on every bind below, so recycled rows carry it too.
			ltCookBookBuilding.setOnClickListener(mOnClickListener);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
			imgFood = viewHodler.imgFood;
			tvFoodName = viewHodler.tvFoodName;
			tvFoodDescribe = viewHodler.tvFoodDescribe;
			tvFoodClassify = viewHodler.tvFoodClassify;
			ltCookBookBuilding = viewHodler.ltCookBookBuilding;

		}
		final NewsItem item = mItems.get(position);
		String imageDownloadUrl = item.imageDownloadUrl;

		imgFood.setTag(imageDownloadUrl);
		tvFoodName.setText(item.title);
		tvFoodDescribe.setText(item.description);
		tvFoodClassify.setText(item.classify);
		// 图片地址
		String url;
		// A null URL, or one without "http", is replaced by a fixed fallback image address.
		if (imageDownloadUrl != null) {
			url = imageDownloadUrl.contains("http") ? imageDownloadUrl
					: "http://img.service.example/img/13/0927/222123dddd052.jpg";
		} else {
			url = "http://img.service.example/img/13/0927/222123dddd052.jpg";
		}

		String imagePath;
		String IMGType = url.substring(url.lastIndexOf("/") + 1);
		// The app cache dir is used when chkSDCardState() is false or the name is under 4
		// characters. Every other case uses getAutoDirectory(false, true).
		if (!Methods.chkSDCardState() || IMGType.length() < 4) {
			imagePath = context.getCacheDir() + "/" + IMGType;
		} else {
			// The name is appended with no separator added.
			imagePath = Methods.getAutoDirectory(false, true) + IMGType;
		}

		// The computed local path is passed to the loader along with the item's channel id and
		// _id.
		mImageLoader.loadImage(url, imgFood, imagePath, item.channelId, item._id);

		// These keyed tags let the shared listener find the tapped item's link and title.
		ltCookBookBuilding.setTag(R.id.new_item_link_tag, item.link);
		ltCookBookBuilding.setTag(R.id.new_item_title_tag, item.title);
		ltCookBookBuilding.setOnClickListener(mOnClickListener);

		return convertView;
	}

	/**
	 * 设置数据
	 */
	public void setDate(ArrayList<NewsItem> items) {
		// A null batch is ignored, and the first batch is adopted as is. Later non-empty batches
		// go at the front. Deduplication then keeps first occurrences, so newer copies win: [A,B]
		// plus [A] gives [A,B].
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
	 * Has no effect before setDate has created the list; appended duplicates of earlier items are
	 * dropped.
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
		// Trims from the tail down to 35 items: 38 items lose indices 37, 36 and 35.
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
		mOnClickListener = null;

		mDateFormat = null;
		mImageLoader = null;
		if (mItems != null) {
			mItems.clear();
		}
		mItems = null;
	}

	/**
	 * Scrolling is stopped before any cut, and the notification is always sent.
	 */
	public void notifyDataSetChanged(ListView listView, boolean isCut) {
		listView.smoothScrollBy(0, 0);// 停止listView滚动.刷新数据
		if (isCut) {
			cutDate();// 裁剪数据
		}
		// 刷新数据
		notifyDataSetChanged();
	}

	/**
	 * Nothing happens, not even a notification, unless there are more than 35 items.
	 */
	public void notifyDataSetChanged(ListView listView) {
		if (this.getCount() > 35) {
			listView.smoothScrollBy(0, 0);// 停止listView滚动.刷新数据
			cutDate();// 裁剪数据
			// 刷新数据
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the first occurrence of each element by equals/hashCode in original order and returns
	 * a new list.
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
		private LinearLayout ltCookBookBuilding;
		private ImageView imgFood;
		private TextView tvFoodName, tvFoodDescribe, tvFoodClassify;
	}

	public void setEditMode() {
		isEdit = true;
	}

	public void setNormalMode() {
		isEdit = false;
	}

}
