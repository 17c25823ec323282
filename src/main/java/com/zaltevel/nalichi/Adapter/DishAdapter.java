/*
 * Shows dish entries as rows with a name, a price-per-unit line, an image and a specialty badge.
 * The list comes from the constructor or setList, and addList appends to it in place. For each
 * row, getView picks a local file path for the dish image and a numeric id, then hands both with
 * the URL to the shared ImageLoader. Recycled rows reuse the ViewHolder kept in the row's tag.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.DishListBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.Methods;

import java.util.List;

public class DishAdapter extends BaseAdapter{

	private Context context;
	private List<DishListBean> list;
	
	private boolean is_specialty = false;


	/**
	 * Leaves the list null, so getCount reports zero until setList is called.
	 */
	public DishAdapter(Context context) {
		super();
		this.context = context;
	}


	public DishAdapter(Context context, List<DishListBean> list) {
		super();
		this.context = context;
		this.list = list;
	}


	/**
	 * Only swaps the reference; the list view redraws only after notifyDataSetChanged is called.
	 */
	public void setList(List<DishListBean> list) {
		this.list = list;
	}
	
	public void setSpecialty(boolean b){
		is_specialty = b;
	}
	
	/**
	 * Appends to the list already held, so a list must have come from the other constructor or
	 * setList; a null argument is ignored.
	 */
	public void addList(List<DishListBean> list) {
		if (list != null) {
			this.list.addAll(list);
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

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dish, parent, false);
			vh = new ViewHolder();
			vh.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.img_specialty = (ImageView) convertView.findViewById(R.id.img_specialty);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		DishListBean bean = list.get(position);
		vh.tv_name.setText(bean.getName());
		// For example, price 28 and unit plate give "￥28/plate".
		vh.tv_price.setText("￥"+bean.getPrice()+"/"+bean.getUnit());
			
		 ImageLoader mImageLoader = ImageLoader.getInstance();
		 String imageDownloadUrl = bean.getImage_url();
		 
		 // The dish id is parsed into the loader's numeric id; an id that is null or not an int,
		 // such as "a12", falls back to the row position.
		 int dishID = 0;
		 try {
			 dishID = Integer.parseInt(bean.getId());
		} catch (Exception e) {
			dishID = position;
		}
		 
		 // The local file is named after the last URL path segment, so ".../img/a1.jpg" gives
		 // "a1.jpg". The SD directory is used when the card is available and that name has at least
		 // 4 characters; otherwise the app cache directory is used.
		 String IMGType = imageDownloadUrl.substring(imageDownloadUrl.lastIndexOf("/")+1);
		 String newFile = "";
		 if(Methods.chkSDCardState() && IMGType.length()>=4){		// 檢測SD CARD
			 newFile = Methods.getAutoDirectory(false,true) + IMGType;			// 獲得SD根目錄當前存在的同名目錄
		 }else{
			 newFile = context.getCacheDir()+"/"+IMGType;
		 }
		 
		 mImageLoader.loadImage(imageDownloadUrl, vh.img_pic, newFile , 979, dishID);
		 
		// Only the exact string "1" shows the badge; the else branch must hide it because a
		// recycled row may still show the badge from an earlier dish.
		if(bean.getIs_specialty().equals("1")){
			vh.img_specialty.setVisibility(View.VISIBLE);
		}else{
			vh.img_specialty.setVisibility(View.GONE);
		}
		return convertView;
	}

	

	/**
	 * Child views found once per inflated row and kept in its tag so that rebinding skips
	 * findViewById.
	 */
	private class ViewHolder{
		private ImageView img_pic;
		private TextView tv_name;
		private TextView tv_price;
		private ImageView img_specialty;
	}

	
}
