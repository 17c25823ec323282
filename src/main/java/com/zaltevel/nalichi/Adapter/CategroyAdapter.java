package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CategroyBean;

import java.util.List;

/**
 * 菜单类别列表, 选中的类别高亮
 */
public class CategroyAdapter extends BaseAdapter {

	private Context context;
	private List<CategroyBean> list;
	public int choose_position;

	public CategroyAdapter(Context context, int choose_position) {
		super();
		this.context = context;
		this.choose_position = choose_position;
	}

	public void setList(List<CategroyBean> list) {
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_categroy, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position).getName());
		if (position == choose_position) {
			tv_name.setBackgroundResource(R.drawable.icon_left_nav_down);
		} else {
			tv_name.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
