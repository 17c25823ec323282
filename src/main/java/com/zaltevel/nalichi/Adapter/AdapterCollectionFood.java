/*
 * Binds saved food entries through CommonAdapter's convert callback. Each row shows the title, the
 * price prefixed with ￥, the market price followed by 元, and an image loaded from a URL. Click
 * handling is optional and comes from setmOnClickListener.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.View;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.CollectionFoodBean;

import java.util.List;

public class AdapterCollectionFood extends CommonAdapter<CollectionFoodBean> {

	private static final String TAG = "AdapterCollectionFood";
	private View.OnClickListener mOnClickListener;
	private Context context;

	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public AdapterCollectionFood(Context context, int layoutId) {
		super(context, layoutId);
		this.context = context;
	}

	public AdapterCollectionFood(Context context,
			List<CollectionFoodBean> list, int layoutId) {
		super(context, list, layoutId);
		this.context = context;
	}

	@Override
	public void convert(final ViewHolder holder, CollectionFoodBean item) {
		holder.setText(R.id.tv_describe, item.getTitle())
				.setText(R.id.tv_price, "￥" + item.getPrice())
				.setText(R.id.tv_cost_price,
						item.getMarket_price() + "元")
				.setImageByUrl(R.id.img_pic, item.getImage_url());

		// With a listener set, the root view gets it, and its tag carries the row's position so
		// the listener can find the entry. Setting the listener later affects only rows bound
		// after that.
		if (mOnClickListener != null) {
			holder.onClicListener(R.id.root, mOnClickListener).setTag(
					R.id.root, holder.getmPosition());
		}

	}

}
