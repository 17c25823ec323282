/*
 * Backs a list of checkable rows. Each row's CheckBox adds or removes its bean in chooseList, and
 * getChooseBean reports the ticked beans in the order of the current list, not in click order.
 * Rows are recycled, so convert sets each box from chooseList rather than keeping the old row's
 * state.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.FoodLikeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食偏好：每行一个可勾选的类型，getChooseBean 返回勾选的项
 */
public class AdapterFoodLike extends CommonAdapter<FoodLikeBean> {
	/**
	 * Membership is checked with List.contains, so it depends on the bean's equals.
	 */
	private List<FoodLikeBean> chooseList = new ArrayList<FoodLikeBean>();

	public AdapterFoodLike(Context context) {
		super(context, R.layout.adapter_food_like);
	}

	@Override
	public void setList(List<FoodLikeBean> list) {
		super.setList(list);
		// A new list starts with nothing ticked, so earlier choices do not carry over.
		chooseList.clear();
	}

	/** 勾选的类型，按列表顺序 */
	public List<FoodLikeBean> getChooseBean() {
		List<FoodLikeBean> choose = new ArrayList<FoodLikeBean>();
		if (mDatas != null) {
			for (FoodLikeBean bean : mDatas) {
				if (chooseList.contains(bean)) {
					choose.add(bean);
				}
			}
		}
		return choose;
	}

	@Override
	public void convert(ViewHolder holder, final FoodLikeBean bean) {
		CheckBox cb = holder.getView(R.id.cb_food_like);
		cb.setText(bean.getProperty_name());
		cb.setChecked(chooseList.contains(bean));
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when the click listener runs, so isChecked
				// gives the new state.
				if (((CheckBox) v).isChecked()) {
					if (!chooseList.contains(bean))
						chooseList.add(bean);
				} else {
					chooseList.remove(bean);
				}
			}
		});
	}
}
