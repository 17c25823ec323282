/*
 * Supplies one row per title string from the list given at construction, inflating the
 * category-title layout only when no recycled row is passed in. getView reads the public
 * tempPosition on every bind. That row gets blue text and a dark blue underline, and every other
 * row gets dark gray text and a transparent line, so the mark moves only when rows are bound
 * again.
 */
package com.zaltevel.nalichi.utils.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.nalichi.R;

import java.util.List;

/**
 * The column titles above the news pages; the title at tempPosition is marked as selected.
 */
public class TitleAdapter extends BaseAdapter {

	/**
	 * Not bounds-checked: a value outside 0..getCount()-1 leaves every row unmarked. Setting it
	 * does not redraw anything by itself.
	 */
	public int tempPosition;
	private final Context mContext;
	private final List<String> mTitles;

	public TitleAdapter(Context context, List<String> titles) {
		this.mContext = context;
		this.mTitles = titles;
	}

	@Override
	public int getCount() {
		// A null title list gives zero rows.
		return mTitles == null ? 0 : mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_title, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.category_title);
		View line = convertView.findViewById(R.id.category_viewLine);
		title.setText(mTitles.get(position));
		// Both colours are set on every bind, not only for the selected row, because a recycled
		// row may still carry the colours of an earlier selection.
		boolean selected = position == tempPosition;
		title.setTextColor(mContext.getResources().getColor(selected ? R.color.blue : R.color.darkgray));
		line.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.darkblue : R.color.transparent));
		return convertView;
	}
}
