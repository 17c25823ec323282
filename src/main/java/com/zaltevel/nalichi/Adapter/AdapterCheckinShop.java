/*
 * Lists shops with name, address and distance. A single click listener supplied by the caller is
 * attached to every row container. Each bind stores that row's shop id and name as keyed tags on
 * the container, so the shared listener can tell which shop was tapped. The constructor needs an
 * Activity context to read the screen metrics.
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

public class AdapterCheckinShop extends BaseAdapter {

	// 屏幕宽
	private int ScreenWidth;
	// 条目宽
	private int ItemWidth;
	private Context context;
	private LinearLayout.LayoutParams param;
	private List<LifeShopBean> list;
	private LifeShopBean listItem;
	private View.OnClickListener onClick;
	private ImageLoader mImageLoader;

	/**
	 * The item width is a fifth of the screen width: a 1080 px screen gives 216 × 216 px params.
	 */
	public AdapterCheckinShop(Context context, List<LifeShopBean> lisData,
			View.OnClickListener onClick) {
		this.mImageLoader = ImageLoader.getInstance();
		this.context = context;
		this.list = lisData;
		this.onClick = onClick;
		// calculate the screen
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		this.ItemWidth = dm.widthPixels / 5;
		this.ScreenWidth = dm.widthPixels;
		param = new android.widget.LinearLayout.LayoutParams(ItemWidth,
				ItemWidth);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder comes
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_checkin_shop_item, null);
			holder = new Viewholder();
			
			holder.tvShopName = (TextView) convertView.findViewById(R.id.adapter_tv_shop_name);
			holder.tvShopAdr = (TextView) convertView.findViewById(R.id.adapter_tv_shop_adr);
			holder.tvShopDistance = (TextView) convertView.findViewById(R.id.adapter_tv_shop_distance);
			holder.ltTopShop = (LinearLayout) convertView
					.findViewById(R.id.lt_checkin_shop);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		holder.tvShopName.setText(list.get(position).getName());
		holder.tvShopAdr.setText(list.get(position).getAddress());
		holder.tvShopDistance.setText(list.get(position).getDistance());

		// The tags are rewritten on every bind, so a recycled row reports the shop it currently
		// shows, not the one it showed before.
		holder.ltTopShop.setTag(R.id.shop_id_tag, list.get(position).getId());
		holder.ltTopShop.setTag(R.id.new_item_title_tag, list.get(position).getName());
		// The same caller-owned listener instance is shared by all rows.
		holder.ltTopShop.setOnClickListener(onClick);

		return convertView;
	}

	class Viewholder {
		private LinearLayout ltTopShop;
		private TextView tvShopName,tvShopAdr,tvShopDistance;
	}
}
