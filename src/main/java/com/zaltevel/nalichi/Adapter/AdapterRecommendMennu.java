/*
 * Binds SignFoodBean dishes to a row layout through CommonAdapter's ViewHolder helpers. Each row
 * shows the dish title, shop name, address and image. Four badge icons are shown or hidden
 * according to string flags on the bean. Tapping the row root starts WebActivity with the dish
 * link, title, shop address and shop id, plus fixed boolean extras for that screen's modes.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.SignFoodBean;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.List;

public class AdapterRecommendMennu extends CommonAdapter<SignFoodBean> {
	
	/**
	 * This keeps a separate reference to the context, which the click handler uses to build and
	 * start the intent.
	 */
	private Context context;

	public AdapterRecommendMennu(Context context, int layoutId) {
		super(context, layoutId);
		this.context=context;
	}

	public AdapterRecommendMennu(Context context, List<SignFoodBean> list,
			int layoutId) {
		super(context, list, layoutId);
		this.context=context;
	}

	@Override
	public void convert(ViewHolder holder, final SignFoodBean item) {
		
		holder.setText(R.id.tv_name, item.getTitle()).setText(R.id.tv_shop_name, item.getCorp_name()).setText(R.id.tv_address, item.getCorp_address()).setImageByUrl(R.id.img_picture, item.getImage_url());
		
		// Each flag hides its badge when it is exactly "0" and shows it for any other value. The
		// flags must be non-null, since equals is called on them.
		String is_book_seat=item.getIs_book_seat();
		String has_promotion=item.getHas_promotion();
		String has_coupon=item.getHas_coupon();
		String is_take_out=item.getIs_take_out();
		
		// Every branch sets visibility explicitly, so a recycled row does not keep the badge state
		// of a previous item.
		if(is_book_seat.equals("0")){
			holder.hideView(R.id.img_ding);
		}else{
			holder.visibleView(R.id.img_ding);
		}
		
		if(has_promotion.equals("0")){
			holder.hideView(R.id.img_cu);
		}else{
			holder.visibleView(R.id.img_cu);
		}
		
		if(has_coupon.equals("0")){
			holder.hideView(R.id.img_quan);
		}else{
			holder.visibleView(R.id.img_quan);
		}
		
		if(is_take_out.equals("0")){
			holder.hideView(R.id.img_wai);
		}else{
			holder.visibleView(R.id.img_wai);
		}
		// The handler captures the final item, so the extras always describe the dish bound to
		// this row.
		holder.onClicListener(R.id.lt_root, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context ,WebActivity.class);
				mIntent.putExtra(CST.ADDRESS, item.getCorp_address());
				mIntent.putExtra(CST.STR_URL, item.getLink_url());
				mIntent.putExtra(CST.STR_TITLE, item.getTitle());
				mIntent.putExtra(CST.NID, item.getCorp_id());
				mIntent.putExtra(CST.IS_ERROR_SHOW , true);
				mIntent.putExtra(CST.IS_SHOP_WEB , true);
				mIntent.putExtra(CST.IS_NO_REPLY_WEB , true);
				mIntent.putExtra(CST.IS_TOP_LOVE , true);
				context.startActivity(mIntent);
			}
		});
	}


}
