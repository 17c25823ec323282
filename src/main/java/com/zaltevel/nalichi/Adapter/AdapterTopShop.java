/*
 * Shows featured shops as square tiles with a title and an image loaded asynchronously. Tapping a
 * tile builds a shop record from the item, stores it in the static AdapterLifeShop.lifeShopBean
 * field and then opens the shop page in a web view. Code that reads that field therefore sees the
 * last tapped shop. Screen width is read through the context, which must be an Activity.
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
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.NetworkManager;

import java.util.List;

public class AdapterTopShop extends BaseAdapter {
	class Viewholder {

		ImageView imgTopShop;
		TextView tvTopShop;
		LinearLayout ltTopShop;

	}
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private List<IndexNewsBean> list;
	private Context context;
	private int ScreenWidth ,ItemWidth;
	private LinearLayout.LayoutParams param;
	/**
	 * Holds the most recently tapped item and is overwritten on each click.
	 */
	private IndexNewsBean listItem;


	public AdapterTopShop(Context context, List<IndexNewsBean> lisData) {
		this.context = context;
		this.list = lisData;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ItemWidth = dm.widthPixels / 5;
		ScreenWidth = dm.widthPixels;
		// Square tiles a fifth of screen width on each side, e.g. 216 x 216 px on a 1080 px wide
		// screen.
		param = new LinearLayout.LayoutParams(
				ItemWidth, ItemWidth);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int p, View v, ViewGroup arg2) {

		Viewholder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.adapter_top_shop_item, null);
			holder = new Viewholder();
			holder.imgTopShop = (ImageView) v.findViewById(R.id.img_TopShop);
			holder.tvTopShop = (TextView) v.findViewById(R.id.tv_TopShop);
			holder.ltTopShop = (LinearLayout) v
					.findViewById(R.id.lt_adapter_topShop);
			holder.ltTopShop.setLayoutParams(param);
			v.setTag(holder);
		} else {
			holder = (Viewholder) v.getTag();
		}
		holder.tvTopShop.setText(list.get(p).getTitle());
		// A new download task starts on every bind, recycled rows included.
		new DownImageLoadBitmapTask(
				(Activity) context, 
				holder.imgTopShop, 
				true, 
				null, null, 
				context.getResources().getDrawable(R.drawable.ohainan_default_img_small), 
				true)
		.execute(list.get(p).getPic());

		holder.ltTopShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position p is captured at bind time, so the click uses whatever item sits at
				// that index in the list when tapped.
				listItem = list.get(p);
				String id = listItem.getId();
				// The detail URL is a fixed shop address prefix with the id appended.
				String url = "http://app.shop.example/shop/content/v/1/id/"
						+ id;
				String title = listItem.getTitle();
				LifeShopBean item = new LifeShopBean();
				item.setId(id);
				item.setName(title);
				item.setPic(listItem.getPic());
				item.setUrl(url);
				// The static field is set before the page is opened, so it already holds this shop
				// by then.
				AdapterLifeShop.lifeShopBean = item;
				NetworkManager.openShopWebView((Activity) context, url, title,id);
			}
		});
		return v;
	}

}
