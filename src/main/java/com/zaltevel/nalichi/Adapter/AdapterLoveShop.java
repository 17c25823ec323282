/*
 * Shows each shop's name in a clickable row and tags that row with the shop's url, name and id for
 * the single click listener. Rows skip repeated view lookups by reusing the holder stored in the
 * view tag. The constructor also works out a square size of one third of the screen width, which
 * needs context to be an Activity.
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
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.util.ImageLoader;

import java.util.List;

public class AdapterLoveShop extends BaseAdapter {
	private Context context;
	private ImageLoader mImageLoader;
	private List<LifeShopBean> list;
	private View.OnClickListener onClick;
	private LinearLayout.LayoutParams param;
	private int ItemWidth;
	private int ScreenWidth;
	private LifeShopBean listItem;

	/**
	 * The passed list is kept as it is, so later changes to it show up after a refresh.
	 */
	public AdapterLoveShop(Context context, List<LifeShopBean> LifeShopBean,
			View.OnClickListener listener) {
		mImageLoader = ImageLoader.getInstance();
		this.context = context;
		this.onClick = listener;
		this.list = LifeShopBean;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		ItemWidth = dm.widthPixels / 3;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		final Viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_shop_adavice_item, null);
			holder = new Viewholder();
			holder.tvTopShop = (TextView) convertView
					.findViewById(R.id.item_tv_adavice_title);
			holder.ltTopShop = (LinearLayout) convertView
					.findViewById(R.id.item_lt_adavice);
			
			convertView.setTag(holder);

		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// listItem is overwritten on every bind, so it holds whichever row was bound last, not a
		// selection.
		listItem = list.get(position);
		String id = listItem.getId();
		String url = listItem.getUrl();
		String title = listItem.getName();

		holder.tvTopShop.setText(title);

		// The tags are reset on every bind, so a recycled row always reports the shop it now
		// shows.
		holder.ltTopShop.setTag(R.id.new_item_link_tag, url);// 链接
		holder.ltTopShop.setTag(R.id.new_item_title_tag, title);// 标题
		holder.ltTopShop.setTag(R.id.shop_id_tag, id);// 商家id tag

		holder.ltTopShop.setOnClickListener(onClick);

		return convertView;
	}

	class Viewholder {
		private LinearLayout ltTopShop;
		private TextView tvTopShop;
	}
}
