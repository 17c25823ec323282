/*
 * Lists PromotionBean activities as rows with a thumbnail on the left and, to its right, text for
 * the shop name, title, validity and address. Tapping a row opens the promotion's detail URL
 * through NetworkManager.openWebViewNoReply, titled with the promotion_detail string. The list can
 * be supplied at construction or later through setList and addList, and deleteRepeat can then
 * strip duplicates from it. Sizes derive from a third of the screen width.
 */
package com.zaltevel.nalichi.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.PromotionBean;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.ScreenUtils;

import java.util.List;

/**
 * 活动列表
 * */
public class AdapterPromotion extends BaseAdapter{

	private LayoutInflater inflater;
    private List<PromotionBean> list;
    private RelativeLayout.LayoutParams param;
    private int ItemWidth;
    private Context context;
    public AdapterPromotion(Context context,List<PromotionBean> list){
    	this.list=list;
    	this.context=context;
        inflater=LayoutInflater.from(context);
        // For example, a 1080 px screen gives an ItemWidth of 360, so the image is 360 by 240 and
        // the text block beside it is also 240 tall.
        ItemWidth = ScreenUtils.getScreenWidth(context) *1/3;
     	param = new RelativeLayout.LayoutParams(ItemWidth, ItemWidth *2/3);
    }
    /**
     * This constructor leaves list null, so the adapter shows nothing until setList is called.
     */
    public AdapterPromotion(Context context){
        inflater=LayoutInflater.from(context);
        ItemWidth = ScreenUtils.getScreenWidth(context) *1/3;
     	param = new RelativeLayout.LayoutParams(ItemWidth, ItemWidth *2/3);
        this.context=context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_promotion_list_item, parent,false);
			vh=new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
			vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			vh.line=(LinearLayout) convertView.findViewById(R.id.line);
			
			// The same param instance is shared by every row's image, which works because all rows
			// have the same size.
			vh.img.setLayoutParams(param);
			// The text block is given the image's height and is anchored right of R.id.img, so the
			// two line up in the row.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ItemWidth *2/3);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img);
			vh.rl.setLayoutParams(layoutParams);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		final PromotionBean bean=list.get(position);
		vh.tv_name.setText(bean.getCorp_name());
		vh.tv_content.setText(bean.getTitle());
		vh.tv_time.setText("有效期至"+bean.getValidtime());
		vh.tv_address.setText(bean.getCorp_address());
		// The bean's corporate image URL is loaded into the thumbnail on each bind, with
		// ohainan_default_img_small as the fallback drawable.
		new DownImageLoadBitmapTask((Activity) context, vh.img ,
				  true , null , null ,
				  context.getResources().getDrawable(R.drawable.ohainan_default_img_small), true,true )
				 .execute(bean.getCorp_img_url());
		
		// This puts the line view on a software layer, so it is drawn without hardware
		// acceleration.
		vh.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// The listener captures this row's final bean, so a recycled view opens the promotion it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id=bean.getId();
				String url=bean.getDetail_url();
				NetworkManager.openWebViewNoReply((Activity)context, url, context.getResources().getString(R.string.promotion_detail),id);
			}
		});
		return convertView;
	}
    
	private class ViewHolder{
		ImageView img;
		RelativeLayout rl;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_address;
		LinearLayout line;
	}
	
	
	public void setList(List<PromotionBean> l){
		list = l;
	}
	/**
	 * Appends to the current list and ignores null. A list must already exist, from the first
	 * constructor or setList.
	 */
	public void addList(List<PromotionBean> l){
		if(l!=null){
			list.addAll(l);
		}
	}
	
	/**
	 * Keeps the first occurrence of each item, compared by PromotionBean.equals, and preserves the
	 * original order. The inner loop runs backward so that removing index j does not shift the
	 * entries still to be checked. For example, [A,B,A,C,B] becomes [A,B,C,B] when i is 0, and
	 * then [A,B,C] when i is 1.
	 */
	public void deleteRepeat(){
		for (int i=0;i<list.size();i++){
			for (int j=list.size()-1;j>i;j--){
				if (list.get(i).equals(list.get(j))){
					list.remove(j);
				}
			}
		}
	}
}
