package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.FoodLikeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食偏好：每行一个可勾选的类型，getChooseBean 返回勾选的项
 */
public class AdapterFoodLike extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "AdapterFoodLike";
	private Context context;
	private List<FoodLikeBean> list;
	private List<FoodLikeBean> chooseList = new ArrayList<FoodLikeBean>();

	public AdapterFoodLike(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<FoodLikeBean> list) {
		this.list = list;
		chooseList.clear();
	}

	/** 勾选的类型，按列表顺序 */
	public List<FoodLikeBean> getChooseBean() {
		List<FoodLikeBean> choose = new ArrayList<FoodLikeBean>();
		if (list != null) {
			for (FoodLikeBean bean : list) {
				if (chooseList.contains(bean)) {
					choose.add(bean);
				}
			}
		}
		return choose;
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_food_like, parent, false);
			vh = new ViewHolder();
			vh.cb = (CheckBox) convertView.findViewById(R.id.cb_food_like);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final FoodLikeBean bean = list.get(position);
		vh.cb.setText(bean.getProperty_name());
		vh.cb.setChecked(chooseList.contains(bean));
		vh.cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					if (!chooseList.contains(bean))
						chooseList.add(bean);
				} else {
					chooseList.remove(bean);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		CheckBox cb;
	}
}
