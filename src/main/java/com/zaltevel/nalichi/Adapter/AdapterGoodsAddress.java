/*
 * Fills each address row through the CommonAdapter view-holder helpers, in one of two modes picked
 * by setChoose_address. In picking mode the delete and edit icons are hidden and the cb view is
 * labelled "set as shipping address"; otherwise both icons show and the label reads "set as
 * default shipping address". One shared click listener serves the delete, edit and cb views, and
 * each of them gets the row position as its tag so the listener can tell which entry was hit.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.GoodsAddressBean;

import java.util.List;

public class AdapterGoodsAddress extends CommonAdapter<GoodsAddressBean> {
	private View.OnClickListener onClickListener;
	private boolean choose_address = false;

	public AdapterGoodsAddress(Context context, int itemLayoutID) {
		super(context, itemLayoutID);
	}

	public AdapterGoodsAddress(Context context, List<GoodsAddressBean> mDatas,
									  int itemLayoutID) {
		super(context, mDatas, itemLayoutID);
	}
	
	/**
	 * The mode is read only inside convert, so rows already on screen keep their old mode until
	 * they are bound again.
	 */
	public void setChoose_address(boolean choose_address){
		this.choose_address=choose_address;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void convert(ViewHolder holder, GoodsAddressBean goodsAddressBean) {

		holder.setText(R.id.tv_name, goodsAddressBean.getName())
				.setText(R.id.tv_phone, goodsAddressBean.getPhone())
				.setText(R.id.tv_address, goodsAddressBean.getAddress());
		// Only the exact string "1" marks the default entry; getIs_default must not return null
		// here or the equals call throws.
		if (goodsAddressBean.getIs_default().equals("1")) {
			holder.setTextDrawableLeft(R.id.cb, R.drawable.radio_new_sel);
			if(choose_address)holder.setBackground4Drawable(R.id.lt,R.drawable.icon_choose_line);
		} else {
			holder.setTextDrawableLeft(R.id.cb, R.drawable.radio_new_nor);
			holder.setBackground4Color(R.id.lt, Color.WHITE);
		}
		if(choose_address){
			holder.setText(R.id.cb, "设为收货地址");
		}else{
			holder.setText(R.id.cb, "设为默认收货地址");
		}
		if (onClickListener != null) {
			holder.onClicListener(R.id.img_delete, onClickListener)
					.onClicListener(R.id.img_edit, onClickListener)
					.setTag(R.id.img_delete, holder.getmPosition())
					.setTag(R.id.img_edit, holder.getmPosition())
					.setTag(R.id.cb,holder.getmPosition())
					.onClicListener(R.id.cb, onClickListener);
					
		}
		if(choose_address){
			holder.inVisibleView(R.id.img_delete)
			.inVisibleView(R.id.img_edit);
		}else{
			holder.visibleView(R.id.img_delete)
			.visibleView(R.id.img_edit);
		}
	}
}
