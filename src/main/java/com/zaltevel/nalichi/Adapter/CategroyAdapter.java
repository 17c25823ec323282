/*
 * Lists category names, marks the row at choose_position with a drawable and gives every other row
 * a white background.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.graphics.Color;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CategroyBean;

/**
 * 菜单类别列表, 选中的类别高亮
 */
public class CategroyAdapter extends CommonAdapter<CategroyBean> {

	/**
	 * Changing this restyles rows only when they are bound again.
	 */
	public int choose_position;

	public CategroyAdapter(Context context, int choose_position) {
		super(context, R.layout.adapter_categroy);
		this.choose_position = choose_position;
	}

	@Override
	public void convert(ViewHolder holder, CategroyBean bean) {
		holder.setText(R.id.tv_name, bean.getName());
		if (holder.getmPosition() == choose_position) {
			holder.setBackground4Drawable(R.id.tv_name, R.drawable.icon_left_nav_down);
		} else {
			// The background is reset here because a recycled row may still carry the highlight.
			holder.setBackground4Color(R.id.tv_name, Color.WHITE);
		}
	}
}
