/*
 * Lists city choices as buttons and highlights the one whose token matches the saved location
 * token. Each button carries the city token, name and area id as tags and shares one click
 * listener given at construction, which can read those tags to act on the choice. The matching
 * token is read when the adapter is built and afterwards only through refreshCity.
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
import com.zaltevel.nalichi.model.Substation;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterSubstation extends BaseAdapter {
	class Viewholder {
		private Button btnLoc;
		private LinearLayout ltLoc;
	}

	private List<Substation> list;
	private Context context;
	private Dialog dialog;
	private View.OnClickListener mOnClickListener;
	private int ScreenWidth ,ItemWidth;
	private LinearLayout.LayoutParams param;
	private String cityID;

	public AdapterSubstation(Context context, List<Substation> list,
			Dialog dialog, View.OnClickListener onClickListener) {
		this.context = context;
		this.mOnClickListener = onClickListener;
		// Cached here, so the highlight follows a later location change only after refreshCity and
		// a fresh bind.
		this.cityID = Methods.getLocToken(context);
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ItemWidth = dm.widthPixels / 5;
		ScreenWidth = dm.widthPixels;
		// Each cell is a fifth of screen width wide and half that high, e.g. 216 x 108 px on a
		// 1080 px wide screen; the context is cast to Activity to read these metrics.
		param = new LinearLayout.LayoutParams(
				ItemWidth, ItemWidth/2);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	
	public void refreshCity(){
		cityID = Methods.getLocToken(context);
	}
	
	@Override
	public long getItemId(final int p) {
		return p;
	}

	@Override
	public View getView(final int p, View v, ViewGroup arg2) {

		Viewholder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.adapter_location_item, null);
			holder = new Viewholder();
			holder.btnLoc = (Button) v.findViewById(R.id.btn_adapter_loc);
			holder.ltLoc = (LinearLayout) v.findViewById(R.id.lt_adapter_loc);
			// Applied only on first inflation; recycled rows keep the size.
			holder.ltLoc.setLayoutParams(param);
			v.setTag(holder);
		} else {
			holder = (Viewholder) v.getTag();
		}
		// Highlight the currently selected city
		if (list.get(p).getToken().equals(cityID)) {
			holder.btnLoc.setBackgroundResource(R.drawable.shape_rect_grey_pressed);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.dark_green));
		} else {
			holder.btnLoc.setBackgroundResource(R.drawable.shape_rect_grey);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		
		holder.btnLoc.setText(list.get(p).getName());
		// These tags let the shared listener read the chosen city without knowing the position.
		holder.btnLoc.setTag(R.id.city_id_tag, list.get(p).getToken());
		holder.btnLoc.setTag(R.id.city_name_tag, list.get(p).getName());
		holder.btnLoc.setTag(R.id.area_id_tag, list.get(p).getAreaid());
		holder.btnLoc.setOnClickListener(mOnClickListener);
		return v;
	}

}
