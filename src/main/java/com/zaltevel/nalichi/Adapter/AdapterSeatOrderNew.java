/*
 * Renders the same seat booking row as AdapterSeatOrder but through CommonAdapter, whose holder
 * setters return the holder so calls can be chained. convert receives one bean per row and sets
 * its texts, status background and label colors by view id, then attaches the optional click
 * listener with the bean as the row's tag.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.View;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.SeatOrderBean;

import java.util.List;

public class AdapterSeatOrderNew extends CommonAdapter<SeatOrderBean>
{
	public static final String WAITTING = "0";
	public static final String SURE = "1";
	public static final String CANCEL = "2";

	private Context context;
	private View.OnClickListener onClickListener;

	/**
	 * Passes only the row layout id to CommonAdapter, with no data list.
	 */
	public AdapterSeatOrderNew(Context context, int layoutId)
	{
		super(context, layoutId);
		this.context = context;
	}

	public AdapterSeatOrderNew(Context context, List<SeatOrderBean> mDatas, int layoutId)
	{
		super(context, mDatas, layoutId);
		this.context = context;
	}

	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	@Override
	public void convert(ViewHolder holder, SeatOrderBean bean)
	{
		holder.setText(R.id.tv_order, "订单号: " + bean.getOrder_no()).setText(R.id.tv_name, bean.getCorp_name())
				.setText(R.id.tv_num, "人数: " + bean.getPerson_num())
				.setText(R.id.tv_date, "到店时间: " + bean.getArrive_time());

		String is_box = bean.getIs_box();
		String status = bean.getStatus();

		if (is_box.equals("1"))
		{
			holder.setText(R.id.tv_box, "类型: 包厢");
		}
		else
		{
			holder.setText(R.id.tv_box, "类型: 散座");
		}

		// "0" waits and "1" succeeds; every other status, "2" among them, shows as a failed
		// booking with the third background.
		if (status.equals(WAITTING))
		{
			holder.setText(R.id.tv_status, "等待确认").setBackground4Drawable(R.id.tv_status, R.drawable.icon_type01);
		}
		else if (status.equals(SURE))
		{
			holder.setText(R.id.tv_status, "订座成功").setBackground4Drawable(R.id.tv_status, R.drawable.icon_type02);
		}
		else
		{
			holder.setText(R.id.tv_status, "订座失败").setBackground4Drawable(R.id.tv_status, R.drawable.icon_type03);
		}

		// The same 0–4, 0–3, 0–3 and 0–5 ranges as AdapterSeatOrder cover the label prefix of each
		// line, up to and including its colon.
		holder.changeSomeTextColor(R.id.tv_order, context.getResources().getColor(R.color.lan_text), 0, 4)
				.changeSomeTextColor(R.id.tv_num, context.getResources().getColor(R.color.lan_text), 0, 3)
				.changeSomeTextColor(R.id.tv_box, context.getResources().getColor(R.color.lan_text), 0, 3)
				.changeSomeTextColor(R.id.tv_date, context.getResources().getColor(R.color.lan_text), 0, 5);

		if (onClickListener != null)
		{
			View view = holder.getView(R.id.rl);
			view.setTag(bean);
			view.setOnClickListener(onClickListener);
		}
	}
}
