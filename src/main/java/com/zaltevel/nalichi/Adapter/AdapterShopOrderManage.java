/*
 * Binds shop order records to list rows through the shared CommonAdapter base, filling order
 * number, product, quantity, paid amount, buyer contact, address and remark, and coloring parts of
 * three of those texts. The row's ship button follows the order's logistics status. Unshipped
 * orders get an active button. Shipped ones get a disabled button plus the carrier name and
 * tracking number. A click listener set by the caller is attached to that button, with the row
 * position as its tag.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.ShopOrderBean;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterShopOrderManage extends CommonAdapter<ShopOrderBean> {

	/**
	 * Shared by every row's ship button; it must be set before rows are bound, because convert
	 * attaches it only when it is non-null.
	 */
	private View.OnClickListener onClickListener;
	private Context context;

	public AdapterShopOrderManage(Context context, int layoutId) {
		super(context, layoutId);
		this.context = context;
	}

	public AdapterShopOrderManage(Context context, List<ShopOrderBean> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
		this.context = context;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void convert(ViewHolder holder, final ShopOrderBean bean) {
		// The setters chain on the holder, so each text goes to the view found by id in this
		// possibly recycled row.
		holder.setText(R.id.tv_order_no, "订单号: " + bean.getOrder_no()).
		setText(R.id.tv_title, bean.getProduct_title()).
		setText(R.id.tv_num, "数量: x" + bean.getTotal_num()).
		setText(R.id.tv_price, "实付: ￥" + bean.getTotal_money()).
		setText(R.id.tv_name, bean.getName()).
		setText(R.id.tv_phone, bean.getPhone()).
		setText(R.id.tv_address, "地址: " + bean.getAddress()).
		setText(R.id.tv_remark, "留言: " + bean.getRemark());
		
		TextView tv_price = holder.getView(R.id.tv_price);
		// The price label before the space and currency sign is three characters long, so the
		// range starts at index 3 and runs to the full text length; for a 10-character text the
		// range is 3 to 10.
		Methods.changeTextColor(tv_price, 3, tv_price.getText().toString().length(), context.getResources().getColor(R.color.red));
		
		TextView tv_address = holder.getView(R.id.tv_address);
		// The address label is four characters including its trailing space, so the range 0 to 4
		// covers only the label and leaves the address in the default color; the remark line below
		// uses the same range for its equally long label.
		Methods.changeTextColor(tv_address, 0, 4, context.getResources().getColor(R.color.lan_text));
		
		TextView tv_remark = holder.getView(R.id.tv_remark);
		Methods.changeTextColor(tv_remark, 0, 4, context.getResources().getColor(R.color.lan_text));
		
		if(onClickListener != null){
			// The position tag lets the one shared listener tell which order was tapped.
			holder.onClicListener(R.id.img_fahuo, onClickListener)
				.setTag(R.id.img_fahuo, holder.getmPosition());
		}
		
		// Status "0" means not yet shipped and any other value counts as shipped; both branches
		// set the image, clickability and logistics views, because a recycled row may still carry
		// the other state.
		if(bean.getLogistics_status().equals("0")) {
			holder.setImageDrawable(R.id.img_fahuo, R.drawable.btn_fahuo)
				.setClickable(R.id.img_fahuo, true);
			holder.inVisibleView(R.id.tv_wuliu).inVisibleView(R.id.tv_wuliu_order);
		}else {
			holder.setImageDrawable(R.id.img_fahuo, R.drawable.btn_yifahuo)
			.setClickable(R.id.img_fahuo, false);
			holder.visibleView(R.id.tv_wuliu).visibleView(R.id.tv_wuliu_order)
				.setText(R.id.tv_wuliu, bean.getLogistics_name())
				.setText(R.id.tv_wuliu_order, bean.getLogistics_no());
		}
		
	}

}
