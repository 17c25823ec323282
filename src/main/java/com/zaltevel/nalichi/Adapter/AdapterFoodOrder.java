/*
 * Binds food-order records into list rows through CommonAdapter's ViewHolder. Each row shows order
 * number, description, price, quantity, total and image, then a payment status chosen from is_pay.
 * When a listener is set, the two payment buttons and the whole row carry the order as their tag,
 * so one handler can act on it.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.FoodOrderBean;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterFoodOrder extends CommonAdapter<FoodOrderBean> {
	private View.OnClickListener onClickListener;
	private Context context;
	public AdapterFoodOrder(Context context, int layoutId) {
		super(context, layoutId);
		this.context=context;
	}

	public AdapterFoodOrder(Context context, List<FoodOrderBean> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.context=context;
	}

	public void setOnclickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, FoodOrderBean item) {
		holder.setText(R.id.tv_order, "订单号: " + item.getOrder_no())
				.setText(R.id.tv_describe, item.getTitle())
				.setText(R.id.tv_price, "￥" + item.getPrice())
				.setText(R.id.tv_count, "x" + item.getTotal_num())
				.setText(R.id.tv_count_shop, "共" + item.getTotal_num() + item.getUnit() + "商品")
				.setText(R.id.tv_total_price, "实付: ￥" + item.getTotal_money())
				.setImageByUrl(R.id.img_pic, item.getImage_url());
		// Red colouring starts at index 4, past the four characters before ￥ in the total's
		// prefix, and runs to the end of the text.
		TextView tvTotalPrice = holder.getView(R.id.tv_total_price);
        Methods.setTextViewColor(tvTotalPrice,context.getResources().getColor(R.color.red),4,tvTotalPrice.getText().toString().length());
		// "0" shows unpaid in red with the pay row visible, "1" shows paid in grey, and any other
		// value shows pending in red; a null is_pay throws NullPointerException.
		String status = item.getIs_pay();
		if (status.equals("0")) {// 待付款
			holder.setText(R.id.tv_status, "待付款").changeTextViewColor(R.id.tv_status,context.getResources().getColor(R.color.red));
			holder.visibleView(R.id.lt_pay);
		} else if (status.equals("1")) {// 已付款
			holder.setText(R.id.tv_status, "已付款").changeTextViewColor(R.id.tv_status,context.getResources().getColor(R.color.dark_gray_text));
			holder.hideView(R.id.lt_pay);
		} else {//待处理
			holder.setText(R.id.tv_status, "待处理").changeTextViewColor(R.id.tv_status,context.getResources().getColor(R.color.red));
			holder.hideView(R.id.lt_pay);
		}
		// Rows get no click handling unless setOnclickListener has been called before binding.
		if (onClickListener != null) {
			holder.setTag(R.id.img_zhifubao, item).onClicListener(R.id.img_zhifubao, onClickListener)
					.setTag(R.id.img_weixin, item).onClicListener(R.id.img_weixin, onClickListener);
			holder.setTag(R.id.root, item).onClicListener(R.id.root, onClickListener);
		}
	}
}
