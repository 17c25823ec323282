/*
 * Lists shops, each row showing name, address, distance and a set of tickets belonging to that
 * shop. Rows reuse a holder, and on each bind the ticket container is emptied and refilled with
 * newly inflated ticket views whose images load asynchronously. Tapping the row header opens the
 * shop detail page in WebActivity. Tapping a ticket's button opens that ticket's page with a title
 * chosen by ticket type. The context is cast to Activity, so it must be one.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.ShopTicketsBean;
import com.zaltevel.nalichi.model.TicketsBean;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.ScreenUtils;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.List;

public class AdapterShopTickets extends BaseAdapter {
	private final static String TAG = "AdapterShopTickets";

	class ViewHolder {
		TextView tv_title;
		LinearLayout lt_content;
		TextView tv_address;
		TextView tv_distance;
		LinearLayout lt_top;
	}

	private List<ShopTicketsBean> list;
	private Context context;
	/**
	 * Screen size is captured once at construction and used for the header height and the ticket
	 * image size.
	 */
	private int width, height;


	public AdapterShopTickets(Context c,List<ShopTicketsBean> l) {
		context = c;
		this.list = l;
		width = ScreenUtils.getScreenWidth(context);
		height = ScreenUtils.getScreenHeight(context);
		
	}
	public AdapterShopTickets(Context c) {
		context = c;
		width = ScreenUtils.getScreenWidth(context);
		height = ScreenUtils.getScreenHeight(context);
		
	}
	public void setList(List<ShopTicketsBean> l) {
		this.list = l;
	}
	
	/**
	 * Appends to the list supplied by the constructor or setList, so one of those must have set a
	 * list first; null input is ignored.
	 */
	public void addList(List<ShopTicketsBean> l) {
		if(l != null)
			list.addAll(l);
	}
	

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View v, ViewGroup vp) {
		final ShopTicketsBean bean = list.get(i);
		LinearLayout.LayoutParams layoutParams;
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.adapter_tickets_item, vp, false);
			vh = new ViewHolder();
			vh.tv_title = (TextView) v.findViewById(R.id.tv_title);
			vh.tv_address = (TextView) v.findViewById(R.id.tv_address);
			vh.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
			vh.lt_content = (LinearLayout) v.findViewById(R.id.lt_content);
			vh.lt_top = (LinearLayout) v.findViewById(R.id.lt_top);
			// The header height is a twelfth of the screen height, e.g. 160 px on a 1920 px
			// screen; it is set only when the row is first inflated, since recycled rows keep it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height * 1 / 12);
			vh.lt_top.setLayoutParams(lp);
			v.setTag(vh);

		} else {
			vh = (ViewHolder) v.getTag();
		}

		vh.tv_title.setText(bean.getName());
		vh.tv_address.setText(bean.getAddress());
		// A recycled row still holds the previous shop's ticket views, so they are removed before
		// this shop's tickets are added.
		vh.lt_content.removeAllViews();
		vh.tv_distance.setText(bean.getDistance());

		vh.lt_top.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String id = bean.getId();
				String url = bean.getDetail_url();
				String name = bean.getName();

				Intent mIntent = new Intent(context,
						WebActivity.class);
				mIntent.putExtra(CST.STR_URL, url);
				mIntent.putExtra(CST.STR_TITLE, name);
				mIntent.putExtra(CST.NID, id);
				mIntent.putExtra(CST.IS_NO_REPLY_WEB, true);
				mIntent.putExtra(CST.IS_TOP_LOVE, true);
				context.startActivity(mIntent);
			}
		});

		List<TicketsBean> listTickets = bean.getTickets();
		// A shop without tickets keeps an empty container.
		if (null == listTickets) {
			return v;
		}
		// Every ticket image shares one size of a third by a fifth of screen width, e.g. 360 x 216
		// px on a 1080 px wide screen.
		layoutParams = new LinearLayout.LayoutParams(width * 1 / 3, width * 1 / 5);
		for (final TicketsBean ticketsBean : listTickets) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.tickets_item, null);
			
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			ImageView img_type = (ImageView) view.findViewById(R.id.img_type);
			ImageView img_daijinquan = (ImageView) view
					.findViewById(R.id.img_daijinquan);
			Button btn_eat_daijinquan = (Button) view
					.findViewById(R.id.btn_eat_daijinquan);
			tv_money.setText(ticketsBean.getTitle());

			img_daijinquan.setLayoutParams(layoutParams);
			
			new DownImageLoadBitmapTask((Activity)context, 
					img_daijinquan, 
					true, 
					null, null, 
					context.getResources().getDrawable(R.drawable.ohainan_default_img_small), 
					true, true)
			.execute(ticketsBean.getImg_url());
			
			// Type "1" shows the voucher icon and the face value; every other type shows the dish
			// icon and the dish text, replacing the title set just above.
			if(ticketsBean.getType().equals("1")) {
				img_type.setImageResource(R.drawable.icon_daijingquan);
				tv_money.setText(ticketsBean.getFace_value());
			}else {
				img_type.setImageResource(R.drawable.icon_caipinquan);
				tv_money.setText(ticketsBean.getDishes());
			}
			
			

			btn_eat_daijinquan
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The shop's id, not the ticket's, is passed on together with the
							// ticket's own detail URL.
							String id = bean.getId();
							String url = ticketsBean.getDetail_url();
							
							if(ticketsBean.getType().equals("1")) {
								NetworkManager.openWebViewNoReply((Activity) context,
										url, 
										context.getResources().getString(R.string.daijinquan),id);
							}else {
								NetworkManager.openWebViewNoReply((Activity) context,
										url, 
										context.getResources().getString(R.string.caipinquan),id);
							}
							
						}
					});

			vh.lt_content.addView(view);

		}

		return v;
	}
	
}
