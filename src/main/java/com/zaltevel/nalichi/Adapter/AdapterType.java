/*
 * Binds a list of ChooseBean entries to rows that each hold one button showing the entry's label.
 * Every button shares the one click listener passed in, and each button's tag holds its row
 * position so that listener can tell the rows apart. Recycled rows reuse the ViewHolder kept in
 * the row's tag.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.ChooseBean;

import java.util.List;

public class AdapterType extends BaseAdapter{
	@SuppressWarnings("unused")
	private static final String TAG = "AdapterOrderby";
	private Context context;
	private List<ChooseBean> list;
	/**
	 * Set on every row's button; the Integer position stored as that button's tag is what
	 * distinguishes one row from another.
	 */
	private View.OnClickListener onClickListener;
	
	public AdapterType(Context context, List<ChooseBean> list, View.OnClickListener onClickListener) {
		super();
		this.context = context;
		this.list = list;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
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
	public View getView(int position, View conveView, ViewGroup parent) {
		ViewHolder vh = null;
		if(conveView == null){
			conveView = LayoutInflater.from(context).inflate(R.layout.adapter_location_item, parent, false);
			vh = new ViewHolder();
			vh.btn = (Button) conveView.findViewById(R.id.btn_adapter_loc);
			conveView.setTag(vh);
		}else{
			vh = (ViewHolder) conveView.getTag();
		}
		
		ChooseBean bean = list.get(position);
		vh.btn.setText(bean.getLabel());
		// The tag is rewritten on every bind because a recycled button may still carry an earlier
		// row's position.
		vh.btn.setTag(position);
		vh.btn.setOnClickListener(onClickListener);
		
		return conveView;
	}
	class ViewHolder{
		Button btn;
	}
}
