/*
 * Binds shop entries into list rows showing the name, address, discount, distance, star level and
 * picture, with one click listener on each row. Every value is read from the shop at the row
 * position. The row layout carries the shop object, link, name, id and address as tags, so the
 * listener can open that shop. isCollection hides the distance block on every row, and pictures
 * are fetched through the shared ImageLoader into a file path built from the image URL.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterLifeShop extends BaseAdapter {
	private Context context;
	private Dialog dialog;
	private String[] datas = {};
	public static LifeShopBean lifeShopBean;
	private View.OnClickListener mOnClickListener;
	private List<LifeShopBean> listShop;
	private List<LifeShopBean> listHotShop;
	private ImageLoader mImageLoader;
	private boolean isCollection;

	/**
	 * listHotShop is the same list object as listShop, not a copy, so a change to one shows in the
	 * other.
	 */
	public AdapterLifeShop(Context context, List<LifeShopBean> listShop,
			View.OnClickListener listener, boolean isCollection) {
		this.context = context;
		this.isCollection = isCollection;
		this.listShop = listShop;
		this.listHotShop = listShop;
		mOnClickListener = listener;
		mImageLoader = ImageLoader.getInstance();
	}

	private void setHotList() {
		listHotShop = listShop;
		listHotShop.clear();
		for (int i = 0; i < 3; i++) {
			listHotShop.add(listShop.get(i));
		}

	}

	@Override
	public int getCount() {
		// Only getCount tolerates a null list, returning 0; getItem and getView need it to be
		// non-null.
		return (listShop == null) ? 0 : listShop.size();
	}

	@Override
	public Object getItem(int position) {
		return listShop.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		final Viewholder holder;
		String link;
		String title;
		String id;
		String address;
		// Views are looked up only when a row is first inflated; on recycled rows the holder kept
		// in the view tag saves those lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_nearblybus_item, null);
			holder = new Viewholder();
			holder.ltTopShop = (LinearLayout) convertView
					.findViewById(R.id.lt_adapter_shop_top);
			holder.shopLeague = (ImageView) convertView
					.findViewById(R.id.adapter_img_shop_isLeague);
			holder.ltShopItem = (LinearLayout) convertView
					.findViewById(R.id.lt_shop_item);
			holder.ltDistance = (LinearLayout) convertView
					.findViewById(R.id.adapter_lt_distance);
			holder.shopImg = (ImageView) convertView
					.findViewById(R.id.news_img);
			holder.shopStar = (ImageView) convertView
					.findViewById(R.id.adapter_img_shop_level);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.adapter_tv_shop_name);
			holder.tvShopAdr = (TextView) convertView
					.findViewById(R.id.adapter_tv_shop_adr);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.bus_discount_tv);
			holder.tvShopDistance = (TextView) convertView
					.findViewById(R.id.adapter_tv_shop_distance);

			holder.ltShop1 = (LinearLayout) convertView
					.findViewById(R.id.lt_shop_top1);
			holder.ltShop2 = (LinearLayout) convertView
					.findViewById(R.id.lt_shop_top2);
			holder.ltShop3 = (LinearLayout) convertView
					.findViewById(R.id.lt_shop_top3);

			holder.imgShop1 = (ImageView) convertView
					.findViewById(R.id.img_shop_top1);
			holder.imgShop2 = (ImageView) convertView
					.findViewById(R.id.img_shop_top2);
			holder.imgShop3 = (ImageView) convertView
					.findViewById(R.id.img_shop_top3);

			holder.tvShop1 = (TextView) convertView
					.findViewById(R.id.tv_shop_top1);
			holder.tvShop2 = (TextView) convertView
					.findViewById(R.id.tv_shop_top2);
			holder.tvShop3 = (TextView) convertView
					.findViewById(R.id.tv_shop_top3);

			convertView.setTag(holder);

		} else {

			holder = (Viewholder) convertView.getTag();
		}

		// The comparison is on the exact string, so only "10.0" hides the discount; "10" or
		// "10.00" would still be shown.
		if ("10.0".equals(listShop.get(position).getDiscount())) {
			holder.tvDiscount.setVisibility(View.INVISIBLE);
		} else {
			holder.tvDiscount.setVisibility(View.VISIBLE);
			holder.tvDiscount.setText(listShop.get(position).getDiscount());
		}

		holder.tvShopName.setText(listShop.get(position).getName());

		holder.tvShopAdr.setText(listShop.get(position).getAddress());

		String isAlly = listShop.get(position).getIs_union();

		String distance = listShop.get(position).getDistance();

		// Distance is shown only outside collection mode, and only when its text is neither null
		// nor empty.
		if (!isCollection) {
			if (!"".equals(distance) && distance != null) {
				holder.ltDistance.setVisibility(View.VISIBLE);
				holder.tvShopDistance.setText(listShop.get(position)
						.getDistance());
			} else {
				holder.ltDistance.setVisibility(View.GONE);
			}
		} else {
			holder.ltDistance.setVisibility(View.GONE);
		}

		if ("0".equals(isAlly)) {
			holder.shopLeague.setVisibility(View.GONE);
		} else {
			holder.shopLeague.setVisibility(View.GONE);
		}

		String imgUrl = listShop.get(position).getPic();

		holder.shopImg.setTag(imgUrl);

		// A non-numeric id falls back to the row position as the image key, e.g. id "abc" at
		// position 4 gives 4.
		int shopID;
		try {
			shopID = Integer.parseInt(listShop.get(position).getId());
		} catch (Exception e) {
			shopID = position;
		}
		
		// A null URL, or one lacking "http", is swapped for a fixed placeholder image URL.
		if(imgUrl!=null){
			if(!imgUrl.contains("http")){
				imgUrl = "http://images.example/img/13/0927/222123dddd052.jpg";
			}
		}else{
			imgUrl = "http://images.example/img/13/0927/222123dddd052.jpg";
		}
		

		/****************** 图片管理 ********************/

		String IMGType = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		String res = null;
		// 有点儿怪，但是SD卡不能用就只有手机卡了
		if (!Methods.chkSDCardState() || IMGType.length() < 4) {
			res = context.getCacheDir() + "/" + IMGType;
		} else {
			res = Methods.getAutoDirectory(false, true) + IMGType;
		}

		mImageLoader.loadImage(imgUrl, holder.shopImg, res,
				979, shopID);

		/********************************************/

		try {
			int hotType = Integer.parseInt(listShop.get(position).getLevel());
			setStar(holder.shopStar, hotType);
		} catch (Exception e) {
			holder.shopStar.setImageResource(R.drawable.icon_star_0);
		}

		link = listShop.get(position).getUrl();
		title = listShop.get(position).getName();
		id = listShop.get(position).getId();
		address = listShop.get(position).getAddress();
		LifeShopBean bus = listShop.get(position);

		// Each bind rewrites these tags, so a recycled row always reports the shop it now shows.
		holder.ltShopItem.setTag(R.id.new_item_obj, bus);// 商家
		holder.ltShopItem.setTag(R.id.new_item_link_tag, link);// 链接
		holder.ltShopItem.setTag(R.id.new_item_title_tag, title);// 标题tag
		holder.ltShopItem.setTag(R.id.shop_id_tag, id);// 商家id tag
		holder.ltShopItem.setTag(R.id.shop_address, address);// 商家地址tag
		holder.ltShopItem.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * The zero-star icon is set first, so any level outside 1 to 5 keeps it, e.g. 3 gives
	 * icon_star_3 and 7 gives icon_star_0.
	 */
	private void setStar(ImageView v, int star) {
		v.setImageResource(R.drawable.icon_star_0);
		switch (star) {
		case 1:
			v.setImageResource(R.drawable.icon_star_1);
			break;
		case 2:
			v.setImageResource(R.drawable.icon_star_2);
			break;
		case 3:
			v.setImageResource(R.drawable.icon_star_3);
			break;
		case 4:
			v.setImageResource(R.drawable.icon_star_4);
			break;
		case 5:
			v.setImageResource(R.drawable.icon_star_5);
			break;
		}
	}

	/**
	 * 控件类
	 */
	class Viewholder {
		LinearLayout ltTopShop;
		LinearLayout ltDistance;
		LinearLayout ltShopItem;
		ImageView shopImg;
		ImageView shopLeague;
		ImageView shopStar;
		TextView tvShopName;
		TextView tvShopAdr;
		TextView tvDiscount;
		TextView tvShopDistance;

		LinearLayout ltShop1;
		LinearLayout ltShop2;
		LinearLayout ltShop3;

		ImageView imgShop1;
		ImageView imgShop2;
		ImageView imgShop3;

		TextView tvShop1;
		TextView tvShop2;
		TextView tvShop3;

	}

	/**
	 * Nothing is trimmed here, whatever bCut is; the list only stops scrolling and is refreshed.
	 */
	public void notifyDataSetChanged(ListView container, boolean bCut) {
		// 停止列表滚动
		container.smoothScrollBy(0, 0);
		notifyDataSetChanged();
	}

	/**
	 * 超过35条时刷新
	 * 
	 * @param container
	 */
	public void notifyDataSetChanged(ListView container) {
		// Refreshes only when there are more than 35 shops and, unlike the hot-meal adapter, never
		// trims them.
		if (getCount() > 35) {
			// 停止列表滚动
			container.smoothScrollBy(0, 0);
			notifyDataSetChanged();
		}
	}
}
