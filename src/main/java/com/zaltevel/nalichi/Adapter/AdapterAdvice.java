/*
 * Shows advice entries as title-only rows, and each row opens a web page for its entry when
 * tapped. The constructor reads the screen width from the Activity's display. getView inflates a
 * row or reuses a recycled one through the holder stored in its tag, then sets the title and binds
 * a click listener. That listener looks up the entry by index at click time and passes its title
 * and id to NetworkManager.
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
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.NetworkManager;

import java.util.List;

public class AdapterAdvice extends BaseAdapter {

	// 屏幕宽
	private int ScreenWidth;
	// 条目宽
	private int ItemWidth;
	private Context context;
	private List<IndexNewsBean> list;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private LinearLayout.LayoutParams param;

	/**
	 * The context is cast to Activity here and again in the click handler, so any other Context
	 * type throws ClassCastException. The item width is a quarter of the screen width: a 1080 px
	 * screen gives 270 × 270 px params.
	 */
	public AdapterAdvice(Context context, List<IndexNewsBean> lisData) {
		this.context = context;
		this.list = lisData;
		// calculate the screen
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		ItemWidth = dm.widthPixels / 4;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listener reads list.get(p) when the row is tapped, not when it is bound, so it sees
		// whatever entry sits at that index at that moment.
		final int p = position;
		Viewholder holder;
		// The widget passes null only when it has no recycled row; reused rows get their views
		// from the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_shop_adavice_item, null);
			holder = new Viewholder();

			holder.ltShopAdvice = (LinearLayout) convertView
					.findViewById(R.id.item_lt_adavice);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_tv_adavice_title);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getTitle());
		// Each bind replaces the previous listener, so a recycled row never opens the entry it
		// showed before.
		holder.ltShopAdvice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = list.get(p).getTitle();
				String guid = list.get(p).getId();
				// The page address is a fixed base with the entry id appended; the title and id
				// are passed along with it.
				NetworkManager.openWebViewNoReply((Activity) context,
						"http://app.service.example/privilege/content/id/" + guid,
						title, guid);
			}
		});

		return convertView;
	}

	class Viewholder {
		private LinearLayout ltShopAdvice;
		private TextView tvTitle;
	}
}
