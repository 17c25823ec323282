/*
 * Feeds a grid of area buttons, one per AreaBean, whose clicks all go to a single listener
 * supplied by the caller. Each bind writes the area's id and name into the button's tags under
 * R.id.city_id_tag and R.id.new_item_title_tag, so that listener can tell which area was tapped
 * from the view it receives. The current city id is read at construction and again on refreshCity.
 * The context must be an Activity, as it is cast to one for display metrics.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterSearchGrv extends BaseAdapter {
	
	private Context context;
	private int ItemWidth, ScreenWidth;
	private int cityID = 0;
	private LinearLayout.LayoutParams param;
	private View.OnClickListener mOnClickListener;
	/**
	 * Must be non-null, since getCount calls size on it without a check.
	 */
	private List<AreaBean> mealTypes;
	

	public AdapterSearchGrv(Context context, View.OnClickListener onClickListener, List<AreaBean> mealTypes) {
		this.context = context;
		mOnClickListener = onClickListener;
		this.mealTypes = mealTypes;
		cityID = Methods.getCityID(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ItemWidth = dm.widthPixels / 5;
		ScreenWidth = dm.widthPixels;
		param = new LinearLayout.LayoutParams(ItemWidth, ItemWidth/2);
	}

	@Override
	public int getCount() {
		return mealTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mealTypes.get(position);
	}
	
	/**
	 * Updates cityID from Methods.getCityID; nothing else here changes it after construction.
	 */
	public void refreshCity(){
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
			holder.btnLoc = (Button)convertView.findViewById(R.id.btn_adapter_loc);
			holder.ltLoc = (LinearLayout) convertView.findViewById(R.id.lt_adapter_loc);
			convertView.setTag(holder);
		}
		else{
			holder = (Viewholder) convertView.getTag();
		}
		holder.btnLoc.setText(mealTypes.get(position).getName());
		// The id and name tags are rewritten on every bind, so a recycled button always reports
		// the area now at its position.
		holder.btnLoc.setTag(R.id.city_id_tag, mealTypes.get(position).getId());
		holder.btnLoc.setTag(R.id.new_item_title_tag, mealTypes.get(position).getName());
		holder.btnLoc.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	class Viewholder{
		private Button btnLoc;
		private LinearLayout  ltLoc;
	}

}
