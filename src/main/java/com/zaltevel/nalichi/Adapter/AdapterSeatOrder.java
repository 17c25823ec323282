/*
 * Shows seat bookings as rows with order number, shop name, party size, seating type, arrival time
 * and a colored status label. The list can be given at construction or later through setList and
 * addList; neither calls notifyDataSetChanged, so the caller must do that after changing data.
 * When a click listener has been set, each row's container carries its SeatOrderBean as tag,
 * letting one listener find the tapped order.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.SeatOrderBean;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class AdapterSeatOrder extends BaseAdapter{
	/**
	 * Status codes compared with SeatOrderBean.getStatus; any value other than WAITTING and SURE,
	 * CANCEL included, renders as a failed booking.
	 */
	public static final String WAITTING = "0";
	public static final String SURE = "1";
	public static final String CANCEL = "2";
	private Context context;
	private List<SeatOrderBean> list;
	private View.OnClickListener onClickListener;
	
	public AdapterSeatOrder(Context context, List<SeatOrderBean> list)
	{
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Leaves list null, so getCount reports zero and addList does nothing until setList supplies a
	 * list.
	 */
	public AdapterSeatOrder(Context context)
	{
		this.context = context;
	}
	
	public void setList(List<SeatOrderBean> l)
	{
		list = l;
	}
	
	/**
	 * Appends in place to the list object held by the adapter; a null argument or a missing list
	 * is silently ignored.
	 */
	public void addList(List<SeatOrderBean> l)
	{
		if(l != null && list != null)
		{
			list.addAll(l);
		}
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		if(list == null)
		{
			return 0;
		}
		else 
		{
			return list.size();
		}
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
		ViewHolder vh;
		if(convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order, parent, false);
			vh.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			vh.tv_box = (TextView) convertView.findViewById(R.id.tv_box);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		SeatOrderBean bean = list.get(position);
		vh.tv_order.setText("订单号: "+bean.getOrder_no());
		vh.tv_name.setText(bean.getCorp_name());
		vh.tv_num.setText("人数: "+bean.getPerson_num());
		// Only "1" means a private room; any other value shows open seating, and a null is_box
		// would throw on equals.
		if(bean.getIs_box().equals("1"))
		{
			vh.tv_box.setText("类型: 包厢");
		}
		else 
		{
			vh.tv_box.setText("类型: 散座");
		}
		vh.tv_date.setText("到店时间: "+bean.getArrive_time());
		String status = bean.getStatus();
		if(status.equals(WAITTING))
		{
			vh.tv_status.setText("等待确认");
			vh.tv_status.setBackgroundResource(R.drawable.icon_type01);
		}
		else if(status.equals(SURE))
		{
			vh.tv_status.setText("订座成功");
			vh.tv_status.setBackgroundResource(R.drawable.icon_type02);
		}
		else 
		{
			vh.tv_status.setText("订座失败");
			vh.tv_status.setBackgroundResource(R.drawable.icon_type03);
		}
		
		// With no listener set, the row's tag and listener are left as they were.
		if(onClickListener != null)
		{
			vh.rl.setTag(bean);
			vh.rl.setOnClickListener(onClickListener);
		}
		
		// Each range starts at 0 and ends where the label's colon ends: "订单号:" is four characters,
		// "人数:" and "类型:" three, and "到店时间:" five, so only the label part is recolored.
		Methods.setTextViewColor(vh.tv_order, context.getResources().getColor(R.color.lan_text), 0, 4);
		Methods.setTextViewColor(vh.tv_num, context.getResources().getColor(R.color.lan_text), 0, 3);
		Methods.setTextViewColor(vh.tv_box, context.getResources().getColor(R.color.lan_text), 0, 3);
		Methods.setTextViewColor(vh.tv_date, context.getResources().getColor(R.color.lan_text), 0, 5);
		
		return convertView;
	}

	private class ViewHolder
	{
		TextView tv_order,tv_name,tv_num,tv_box,tv_date,tv_status;
		RelativeLayout rl;
	}
}
