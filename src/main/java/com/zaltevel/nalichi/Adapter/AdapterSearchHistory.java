/*
 * Lists past search strings as tappable text rows that share one caller-supplied click listener.
 * Each bind stores the string in the text view's tag under R.id.new_item_title_tag, so the
 * listener can read which entry was tapped from the clicked view. The history list must be
 * non-null, and the context must be an Activity because the constructor casts it to one for
 * display metrics.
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

import java.util.List;

public class AdapterSearchHistory extends BaseAdapter {
	
	private Context context;
	private int ItemWidth, ScreenWidth;
	private LinearLayout.LayoutParams param;
	private View.OnClickListener mOnClickListener;
	private List<String> history;
	

	public AdapterSearchHistory(Context context, View.OnClickListener onClickListener, List<String> history) {
		this.context = context;
		mOnClickListener = onClickListener;
		this.history = history;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ItemWidth = dm.widthPixels / 5;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth/2);
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_history, null);
			holder = new Viewholder();
			holder.btnLoc = (TextView)convertView.findViewById(R.id.tv_adapter_title_item);
			convertView.setTag(holder);
		}
		else{
			holder = (Viewholder) convertView.getTag();
		}
		holder.btnLoc.setText(history.get(position));
		// Rewritten on each bind, so a recycled row carries the string now at its position rather
		// than the one it first showed.
		holder.btnLoc.setTag(R.id.new_item_title_tag, history.get(position));
		holder.btnLoc.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	class Viewholder{
		private TextView btnLoc;
	}

}
