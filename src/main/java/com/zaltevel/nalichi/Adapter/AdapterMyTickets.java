/*
 * Binds MyTicketsBean coupons to rows, each with a title, address, end time, coupon text and a QR
 * code built from the ticket's code value. The type passed in chooses the mode. For type 2, a
 * stamp image is shown over the code; otherwise, tapping the code opens a dialog with an enlarged
 * QR image. Deletion is not done here: the delete button sends a Message to the owner's Handler
 * with the row position, and the owner updates the list via setList or addList. All sizes come
 * from the screen width read once in the constructor.
 */
package com.zaltevel.nalichi.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.MyTicketsBean;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ScreenUtils;

import java.util.List;

public class AdapterMyTickets extends BaseAdapter{

	private List<MyTicketsBean> list;
	private Context context;
	private int width;
	private int height;
	private boolean isDelete;
	private Handler mHandler;
	private int type;
	private static final String TAG = "AdapterMyTickets";
	
    /**
     * @param list
     * @param context
     * @param type 1：未使用  2：已使用
     * @param isDelete
     * @param mHandler
     */
	public AdapterMyTickets(List<MyTicketsBean> list, Context context, int type,boolean isDelete, Handler mHandler) {
		super();
		this.list = list;
		this.context = context;
		this.type = type;
		this.width = ScreenUtils.getScreenWidth(context);
		this.height = ScreenUtils.getScreenHeight(context);
		this.isDelete=isDelete;
		this.mHandler=mHandler;
	}
	
	/**
	 * This constructor leaves list null, so getCount reports 0 until setList supplies a list.
	 */
	public AdapterMyTickets(Context context, int type,boolean isDelete, Handler mHandler) {
		super();
		this.context = context;
		this.type = type;
		this.width = ScreenUtils.getScreenWidth(context);
		this.height = ScreenUtils.getScreenHeight(context);
		this.isDelete=isDelete;
		this.mHandler=mHandler;
	}

	/**
	 * Replaces the backing list by reference. The caller still has to notify the adapter for the
	 * view to redraw.
	 */
	public void setList(List<MyTicketsBean> l) {
		list = l;
	}

	/**
	 * Appends to the current list and ignores a null argument. A list must already be set through
	 * the first constructor or setList.
	 */
	public void addList(List<MyTicketsBean> l) {
		if (l != null) {
			list.addAll(l);
		}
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_tickets_item, parent, false);
			vh = new ViewHolder();
			vh.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_tickets=(TextView) convertView.findViewById(R.id.tv_tickets);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			vh.img_shixiao=(ImageView) convertView.findViewById(R.id.img_shixiao);
			vh.img_code=(ImageView) convertView.findViewById(R.id.img_code);
			vh.lt_right=(LinearLayout) convertView.findViewById(R.id.lt_right);
			vh.btn_delete=(Button) convertView.findViewById(R.id.btn_delete);
			
			// The QR image is a square a third of the screen wide. For example, with a 1080 px
			// screen the code is 360 px square, the stamp is 280 px square and centred over it,
			// and the right-hand block is 320 px tall with 20 px margins above and below. These
			// params are set only when a row is first inflated, since the width never changes.
			FrameLayout.LayoutParams frame_layoutParams = new FrameLayout.LayoutParams(width / 3, width / 3);
			vh.img_code.setLayoutParams(frame_layoutParams);
			
			FrameLayout.LayoutParams frame_layoutParams1 = new FrameLayout.LayoutParams(width / 3-80, width / 3-80, Gravity.CENTER);
			vh.img_shixiao.setLayoutParams(frame_layoutParams1);
			
			LinearLayout.LayoutParams linear_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width /3 - 40);
			linear_layoutParams.setMargins(0, 20, 0, 20);
			vh.lt_right.setLayoutParams(linear_layoutParams);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		///////////////////////////////////////////////加载数据//////////////////////////////
		MyTicketsBean bean = list.get(position);
		vh.tv_title.setText(bean.getCorp_name());
		vh.tv_address.setText(bean.getCorp_address());
		vh.tv_time.setText("截止日期: "+bean.getEnd_time());
		// A type of "1" shows the face value; any other value shows the dishes text instead.
		if(bean.getType().equals("1")){
		    vh.tv_tickets.setText("代金券: "+bean.getFace_value());
		}else{
		    vh.tv_tickets.setText("菜品券: "+bean.getDishes());
		}
		
		//生成二维码
		final String code=bean.getDimensional_code_value();
		// The QR image is regenerated on every bind, because recycled rows may hold another
		// ticket's code.
		Methods.createQRImage(code, context, vh.img_code);
		
		// In the used-ticket mode the stamp is always visible. is_used "0" picks icon_shixiao, and
		// anything else picks icon_yishiyong.
		if(type==2){//已使用
			vh.img_shixiao.setVisibility(View.VISIBLE);
			if(bean.getIs_used().equals("0")){//未使用
				vh.img_shixiao.setImageResource(R.drawable.icon_shixiao);
			}else{
				vh.img_shixiao.setImageResource(R.drawable.icon_yishiyong);
			}
		}else{
			// The click handler captures the final code, so the dialog shows this row's code at
			// two thirds of the screen width (720 px on a 1080 px screen).
			vh.img_code.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
                    final Dialog dialog=new Dialog(context,R.style.Theme_dialog);
                    View view=LayoutInflater.from(context).inflate(R.layout.dialog_dimensional_code, null);
                    dialog.setContentView(view);
                    ImageView imageView=(ImageView) view.findViewById(R.id.img_dimensional_code);
                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width*2/3,width*2/3);
                	imageView.setLayoutParams(layoutParams);
                	Methods.createQRImage(code, context, imageView);
                	dialog.show();
		        }
			});
		}
		
		// The listener is reattached on each bind so that the position it sends matches the row
		// currently shown. The receiving Handler checks for what equal to R.id.delete and reads
		// the position from obj.
		vh.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		    	  Message message=Message.obtain();
		    	  message.what = R.id.delete;
		          message.obj=position;
		          mHandler.sendMessage(message);
			}
		});
		
		// The isDelete flag is fixed at construction, so it shows or hides the delete button on
		// every row together.
		if(isDelete){
			vh.btn_delete.setVisibility(View.VISIBLE);//显示
		}else{
			vh.btn_delete.setVisibility(View.GONE);//不显示
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_title;
		TextView tv_tickets;
		TextView tv_time;
		TextView tv_address;
		ImageView img_shixiao;//失效处理
		ImageView img_code;
		LinearLayout lt_right;
		Button btn_delete;
	}
}
