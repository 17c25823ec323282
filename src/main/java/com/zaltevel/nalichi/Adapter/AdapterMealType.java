/*
 * Shows a list of AreaBean options as buttons. Each button's tags carry the item's id and name, so
 * one shared click listener can tell which button was pressed. The item whose id equals
 * ShopListActivity.property is drawn orange with white text, and every other item is grey with
 * dark gray text. The highlight is recomputed on every bind, so it follows that static value
 * whenever the list is refreshed.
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
import com.zaltevel.nalichi.consumable.ShopListActivity;
import com.zaltevel.nalichi.model.AreaBean;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

@SuppressWarnings({ "deprecation" })
public class AdapterMealType extends BaseAdapter{

	private List<AreaBean> mealTypes;
	private Context context;
	private View.OnClickListener mOnClickListener;
	private int ItemWidth;
	private int ScreenWidth;
	
	private LinearLayout.LayoutParams param;
	private int cityID=0;

	public AdapterMealType(Context context, View.OnClickListener onClickListener,
			List<AreaBean> mealTypes) {
		super();
		this.context = context;
		this.mOnClickListener = onClickListener;
		this.mealTypes = mealTypes;
		// The constructor reads the city ID once here; refreshCity must be called to pick up a
		// later change.
		this.cityID=Methods.getCityID(context);
		
		// The context must be an Activity, because the cast below is needed to reach the window
		// manager and read the display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// A fifth of the screen width. For example, 1080 px gives 216 px, and param becomes 216 by
		// 108.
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
	// Reloads cityID from Methods.getCityID after the selected city changes.
	public void refreshCity(){
		this.cityID=Methods.getCityID(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// A recycled row already carries its Viewholder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_location_item, null);
			holder = new Viewholder();

			holder.btnLoc = (Button) convertView
					.findViewById(R.id.btn_adapter_loc);
			holder.ltLoc = (LinearLayout) convertView
					.findViewById(R.id.lt_adapter_loc);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		
		// The equals call is made on ShopListActivity.property, so that value must be non-null
		// whenever rows are bound.
		if(ShopListActivity.property.equals(mealTypes.get(position).getId())){
			holder.btnLoc.setBackgroundResource(R.color.orange);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.btnLoc.setBackgroundResource(R.drawable.shape_rect_grey);
			holder.btnLoc.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		holder.btnLoc.setText(mealTypes.get(position).getName());
		// Storing the id and name on the button lets the shared mOnClickListener read both from
		// the clicked view without knowing the row position.
		holder.btnLoc.setTag(R.id.city_id_tag, mealTypes.get(position).getId());
		holder.btnLoc.setTag(R.id.new_item_title_tag, mealTypes.get(position).getName());
		holder.btnLoc.setOnClickListener(mOnClickListener);

		return convertView;
	}

	class Viewholder {
		private Button btnLoc;
		private LinearLayout ltLoc;
	}
}
