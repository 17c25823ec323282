/*
 * Shows nearby CheckInPerson entries as square avatar cells, each sized to a seventh of the screen
 * width. Each bind starts a DownImageLoadBitmapTask that loads the person's avatar URL into the
 * cell's image, with a default head drawable as the fallback. The list is held by reference and
 * may be null, in which case the adapter reports no rows.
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
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CheckInPerson;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;

import java.util.List;

public class AdapterNearbyPerson extends BaseAdapter {

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private Context context;

	private int ItemWidth;
	private int ScreenWidth;

	private LinearLayout.LayoutParams param;
	private List<CheckInPerson> list;
	private CheckInPerson listItem;

	

	/**
	 * The context must be an Activity, both for the display-metrics cast here and for the casts in
	 * getView.
	 */
	public AdapterNearbyPerson(Context context,List<CheckInPerson> lisData) {
		super();
		this.context = context;
		list=lisData;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// With a 1080 px screen, each cell is 1080 / 7 = 154 px square (integer division drops the
		// fraction).
		ItemWidth = dm.widthPixels / 7;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			// The layout is inflated without a parent, so the root's layout params come only from
			// param, applied below once per new row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_top_shop_item , null);
			holder = new Viewholder();
			holder.imgTopShop = (ImageView) convertView
					.findViewById(R.id.img_TopShop);
			holder.tvTopShop = (TextView) convertView
					.findViewById(R.id.tv_TopShop);
			holder.ltTopShop = (LinearLayout) convertView
					.findViewById(R.id.lt_adapter_topShop);
			holder.ltTopShop.setLayoutParams(param);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		 // A new task is started on every bind, including for recycled rows, with ic_default_head
		 // as the fallback drawable. The true/null arguments are passed as they stand to
		 // DownImageLoadBitmapTask.
		 new DownImageLoadBitmapTask((Activity) context, holder.imgTopShop ,
				  true , null , null ,
				  context.getResources().getDrawable(R.drawable.ic_default_head), true )
				 .execute(list.get(position).getAvatars());

		return convertView;
	}

	class Viewholder {
		private ImageView imgTopShop;
		private TextView tvTopShop;
		private LinearLayout ltTopShop;

	}
}
