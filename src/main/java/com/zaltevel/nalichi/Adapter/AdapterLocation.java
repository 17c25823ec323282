/*
 * Shows the city names as a grid of buttons and uses each array index as the city id. The button
 * whose index equals the id stored by Methods.getCityID is drawn in the pressed style with dark
 * green text, and the rest in the plain style. After the stored city changes, refreshCity reloads
 * the id, and each cell picks it up the next time it is bound.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Methods;

public class AdapterLocation extends BaseAdapter {
	private Context context;
	private Dialog dialog;
	private String[] datas = {};
	private View.OnClickListener mOnClickListener;
	private int cityID = 0;
   
	private LinearLayout.LayoutParams param;
	private int ItemWidth;
	private int ScreenWidth;

	public AdapterLocation(Context context, String[] datas, Dialog dialog, View.OnClickListener listener) {
		this.context = context;
		this.datas = datas;
		mOnClickListener = listener;
		cityID = Methods.getCityID(context);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		
		// Each cell is a fifth of the screen wide and half that high, e.g. a 1080-pixel screen
		// gives 216 by 108.
		ItemWidth = dm.widthPixels/5;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth / 2);
		
	}

	@Override
	public int getCount() {
		// datas must not be null, since its length is read directly.
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}
	
	public void refreshCity() {
		cityID = Methods.getCityID(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_location_item, null);
			holder = new Viewholder();
			holder.btnLoc = (Button) convertView.findViewById(R.id.btn_adapter_loc);
			holder.ltLoc = (LinearLayout) convertView.findViewById(R.id.lt_adapter_loc);
			// The size is applied only on inflate, and recycled cells keep it.
			holder.ltLoc.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		if(position == cityID){
			holder.btnLoc.setBackgroundResource(R.drawable.shape_rect_grey_pressed);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.dark_green));
		}else{
			holder.btnLoc.setBackgroundResource(R.drawable.shape_rect_grey);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		holder.btnLoc.setText(datas[position]);
		// The position is stored as the tag so the click listener can read which city was chosen.
		holder.btnLoc.setTag(R.id.city_id_tag, position);
		holder.btnLoc.setOnClickListener(mOnClickListener);
		return convertView;
	}

	class Viewholder {
		private Button btnLoc;
		private LinearLayout ltLoc;
	}
	
}
