/*
 * Feeds a ListView of eating-activity rows from a list of NewsItem objects. getView inflates a row
 * or reuses one through the holder stored in its tag. It maps the item's numeric state to a status
 * label and a period-badge background, then tags the clickable block with the item's link and
 * title so the shared click listener can read them. setDate puts new items in front and addDate
 * appends them, and both pass the list through removeDuplicateWithOrder. The notifyDataSetChanged
 * overloads trim the list to 35 items before refreshing.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.news.bean.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterEatActivity extends BaseAdapter {

	private final int mChannelId; // 频道ID
	private ArrayList<NewsItem> mItems;
	private LayoutInflater mInflater = null;
	private View.OnClickListener mOnClickListener; // 监听事件
	private SimpleDateFormat mDateFormat; // 日期格式转换
	private int mChannelCount;
	private boolean isEdit = false;
	private LinearLayout.LayoutParams param;
	private int ItemWidth;  //自定义后背图片宽
	private int ScreenWidth; //屏幕宽度
	
	private Context context ;
	String currentstate;
	/**
	 * The context must be an Activity, because it is cast to read the display metrics; any other
	 * Context throws ClassCastException. The layout params are the screen width by half of it, so
	 * a 1080 px screen gives 1080 x 540.
	 */
	public AdapterEatActivity(int channelId, int items,Context context, View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		this.context =context;
		mChannelId = channelId;
		mChannelCount = items;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
		mOnClickListener = onClickListener;
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ItemWidth = dm.widthPixels ;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth/2);
			
	}

	@Override
	public int getCount() {
		// Until setDate supplies a list, the adapter reports zero rows.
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

	/**
	 * Holds the views found when a row is first inflated, so recycled rows skip findViewById.
	 */
	static class ViewHodler {
		private LinearLayout ltImg;
		private TextView tvbuildingTitle, tvbuildingDate,tvbuildqishu,tvbuildState;
		private LinearLayout ltNewsBuilding;

	}

	/**
	 * 加载列表项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView tvbuildingTitle, tvbuildingDate,tvbuildqishu,tvbuildState;
		LinearLayout ltNewsBuilding;
		// A new row looks up its views once and stores them in the holder tag; a recycled row
		// reads them back from that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_eating_activity, null);
			ViewHodler viewHodler = new ViewHodler();
			tvbuildingTitle =(TextView)convertView.findViewById(R.id.tv_eating_activity_title);
			tvbuildingDate =(TextView)convertView.findViewById(R.id.tv_eating_activity_date);
			tvbuildqishu =(TextView)convertView.findViewById(R.id.tv_eating_activity_period);
			tvbuildState =(TextView)convertView.findViewById(R.id.tv_eating_activity_state);
			ltNewsBuilding =(LinearLayout)convertView.findViewById(R.id.lt_eat_activity);

			viewHodler.tvbuildingTitle = tvbuildingTitle;
			viewHodler.tvbuildingDate = tvbuildingDate;
			viewHodler.tvbuildqishu = tvbuildqishu;
			viewHodler.tvbuildState = tvbuildState;
			viewHodler.ltNewsBuilding = ltNewsBuilding;
			convertView.setTag(viewHodler);
			
		} else {
			ViewHodler viewHodler = (ViewHodler) convertView.getTag();
			
			tvbuildingTitle = viewHodler.tvbuildingTitle;
			tvbuildingDate = viewHodler.tvbuildingDate;
			tvbuildqishu = viewHodler.tvbuildqishu;
			tvbuildState = viewHodler.tvbuildState;
			ltNewsBuilding = viewHodler.ltNewsBuilding;

		}
		
		NewsItem newsItem = mItems.get(position);
		// state must be a decimal string, or parseInt throws NumberFormatException. States 3 and 4
		// get the orange-bordered period badge and the rest get the plain one. currentstate is a
		// field, so a state outside 1–5 keeps the label left by the row bound before it.
		int state=Integer.parseInt(newsItem.state);
		switch(state){
		case 1://未发布
			currentstate="未发布";
			tvbuildqishu.setBackgroundResource(R.drawable.bg_border_period);
			break;
		case 2://因故取消
			currentstate="因故取消";
			tvbuildqishu.setBackgroundResource(R.drawable.bg_border_period);
			break;
		case 3://接受报名
			currentstate="接受报名";
			tvbuildqishu.setBackgroundResource(R.drawable.bg_border_period_org);
			break;
		case 4://进行中
			currentstate="进行中";
			tvbuildqishu.setBackgroundResource(R.drawable.bg_border_period_org);
			break;
		case 5://已结束
			currentstate="已结束";
			tvbuildqishu.setBackgroundResource(R.drawable.bg_border_period);
			break;
		}
		tvbuildingTitle.setText(newsItem.title);
		tvbuildingDate.setText(newsItem.pubDate);
		tvbuildqishu.setText(String.valueOf(newsItem.qishu)+context.getResources().getString(R.string.qi));
		tvbuildState.setText(currentstate);
		// The link and title are stored under resource-id keys on the clickable block, so
		// mOnClickListener can tell which item was tapped.
		ltNewsBuilding.setTag(R.id.new_item_link_tag, newsItem.link);
		ltNewsBuilding.setTag(R.id.new_item_title_tag, newsItem.title);

		ltNewsBuilding.setOnClickListener(mOnClickListener);

		return convertView;
	}

	/**
	 * On the first call the given list itself becomes the backing list. Later calls skip an empty
	 * list, put the new items in front of the old ones and then drop repeats, keeping the first
	 * occurrence, so a new copy of an item replaces the older one. A null argument changes
	 * nothing.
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
	 * Throws NullPointerException if no list has been set yet.
	 */
	public void removeDate() {
		mItems.clear();
	}

	/**
	 * Appends to the end and then removes repeats; before setDate has set a list, this does
	 * nothing.
	 */
	public void addDate(ArrayList<NewsItem> data) {
		if (mItems != null) {
			mItems.addAll(data);
			mItems = (ArrayList<NewsItem>) removeDuplicateWithOrder(mItems);
		}
	}

	/**
	 * Removes items from the end until 35 remain; for example, 40 items lose indexes 39 down to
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
	 * Trims and refreshes only when more than 35 items are held; with 35 or fewer this call does
	 * nothing at all.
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
	 * Builds a new list that holds each element's first occurrence in the original order, using a
	 * HashSet, so equality follows the elements' equals and hashCode; for example, [a, b, a, c]
	 * gives [a, b, c].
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
}
