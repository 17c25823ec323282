/*
 * Binds a list of recommended shops to rows that each show a square photo, name, per-person price,
 * discount, address, star rating and badge icons, and opens WebActivity when a row is tapped. The
 * constructor measures the screen once and fixes the photo size that every inflated row reuses.
 * getView recycles rows through a ViewHolder kept in the view's tag, then fills the row from the
 * bean at that position. Two click handlers read the bean again from the list at the captured
 * position: the main area opens the shop page, and the promotion strip opens the bean's list URL.
 * The context must be an Activity, since it is cast to one for the display metrics, the image task
 * and startActivity.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.model.RecommendShopBean;
import com.zaltevel.nalichi.news.util.ImageLoader;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.util.List;

public class AdapterRecommendShop extends BaseAdapter {

	private static final String TAG = "AdapterRecommendShop";

	private Context context;
	/**
	 * Null is allowed and counts as zero rows in getCount, but getItem and getView index it
	 * without a check.
	 */
	private List<RecommendShopBean> list;
	/**
	 * Overwritten on every getView call and every click, so it holds whichever bean was touched
	 * last and does not belong to any one row.
	 */
	private RecommendShopBean listItem;
	private RelativeLayout.LayoutParams param;
	private int ItemWidth;
	private int ScreenWidth;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public AdapterRecommendShop(Context context, List<RecommendShopBean> lisData) {
		super();
		this.context = context;
		this.list = lisData;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 一个界面显示四个
		ItemWidth = dm.widthPixels / 4;
		ScreenWidth = dm.widthPixels;
		// On a 1080-pixel-wide screen ItemWidth is 270, so each photo is 270 by 270; this single
		// params object is shared by every row's image view.
		param = new RelativeLayout.LayoutParams(ItemWidth, ItemWidth);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final copy of the position so the click listeners created below can look up the same
		// bean when tapped.
		final int p = position;
		listItem = list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.adapter_recommend_shop_item, parent, false);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.img_scores = (ImageView) convertView
					.findViewById(R.id.img_scores);
			vh.tv_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			vh.tv_percost = (TextView) convertView.findViewById(R.id.tv_percost);
			vh.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);

			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.relative = (RelativeLayout) convertView
					.findViewById(R.id.relative);

			vh.rl_bottom = (RelativeLayout) convertView
					.findViewById(R.id.relative_bottom);
			vh.promotion_title = (TextView) convertView
					.findViewById(R.id.promotion_title);
			vh.promotion_number = (TextView) convertView
					.findViewById(R.id.promotion_number);
			vh.rt = (RelativeLayout) convertView.findViewById(R.id.rt);
			vh.img_cu = (ImageView) convertView.findViewById(R.id.img_cu);
			vh.img_ding = (ImageView) convertView.findViewById(R.id.img_ding);
			vh.img_quan = (ImageView) convertView.findViewById(R.id.img_quan);
			vh.img_wai = (ImageView) convertView.findViewById(R.id.img_wai);
			// Sizing happens only when a row is first inflated; recycled rows keep these sizes.
			vh.img.setLayoutParams(param);
			// The text block spans the remaining width, is as tall as the photo and sits to the
			// right of imageView1, so photo and text line up in one row.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, ItemWidth);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageView1);
			vh.relative.setLayoutParams(layoutParams);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A new download task starts on every bind, recycled rows included, with the bean's pic as
		// the task input and the small default image drawable as an argument.
		new DownImageLoadBitmapTask((Activity) context, vh.img, true,
				null, null, 
				context.getResources().getDrawable(
						R.drawable.ohainan_default_img_small),
				true, true).execute(listItem.getPic());

		vh.tv_name.setText(listItem.getTitle());
		vh.tv_percost.setText("￥" + listItem.getPercost() + "/人");
		vh.tv_discount.setText(listItem.getDiscount());

		vh.tv_address.setText(listItem.getAddress());

		// Only the exact strings "5" down to "2" pick their own star icon; any other value, such
		// as "0" or "4.5", shows one star, and scores must be non-null because equals is called on
		// it.
		String scores = listItem.getScores();
		if (scores.equals("5")) {
			vh.img_scores.setImageResource(R.drawable.icon_5star);
		} else if (scores.equals("4")) {
			vh.img_scores.setImageResource(R.drawable.icon_4star);
		} else if (scores.equals("3")) {
			vh.img_scores.setImageResource(R.drawable.icon_3star);
		} else if (scores.equals("2")) {
			vh.img_scores.setImageResource(R.drawable.icon_2star);
		} else {
			vh.img_scores.setImageResource(R.drawable.icon_1star);
		}

		// Both counts must be decimal integer strings, because Integer.parseInt throws
		// NumberFormatException on anything else, null included.
		int pro_num = Integer.parseInt(listItem.getPromotion_number());
		int ticket_count = Integer.parseInt(listItem.getTicket_count());
		String is_accept_bookseat = listItem.getIs_accept_bookseat();
		String is_accept_takeout = listItem.getIs_accept_takeout();
		// Zero promotions hide both the promotion strip and its badge; otherwise, with three
		// promotions, the strip reads "共3条促销" next to the promotion title.
		if (pro_num == 0) {
			vh.rl_bottom.setVisibility(View.GONE);
			vh.img_cu.setVisibility(View.GONE);
		} else {
			vh.rl_bottom.setVisibility(View.VISIBLE);
			vh.img_cu.setVisibility(View.VISIBLE);
			vh.promotion_number.setText("共" + pro_num + "条促销");
			vh.promotion_title.setText(listItem.getPromotion_title());
		}

		// Any nonzero count, negative ones too, shows the coupon badge.
		if (ticket_count == 0) {
			vh.img_quan.setVisibility(View.GONE);
		} else {
			vh.img_quan.setVisibility(View.VISIBLE);
		}

		// Only the exact value "0" hides the booking and takeout badges; any other string shows
		// them.
		if (is_accept_bookseat.equals("0")) {
			vh.img_ding.setVisibility(View.GONE);
		} else {
			vh.img_ding.setVisibility(View.VISIBLE);
		}

		if (is_accept_takeout.equals("0")) {
			vh.img_wai.setVisibility(View.GONE);
		} else {
			vh.img_wai.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on every bind, so a recycled row always opens the bean now at
		// its position.
		vh.rt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listItem = list.get(p);
				String id = listItem.getId();
				String url = listItem.getUrl();
				String title = listItem.getTitle();
				String address = listItem.getAddress();
				LifeShopBean item = new LifeShopBean();
				item.setId(id);
				item.setName(title);
				item.setPic(listItem.getPic());
				item.setUrl(url);
				// The tapped shop is published through a static field of AdapterLifeShop before
				// the activity starts, filled with only id, name, picture and URL.
				AdapterLifeShop.lifeShopBean = item;

				Intent mIntent = new Intent(context, WebActivity.class);
				mIntent.putExtra(CST.ADDRESS, address);
				mIntent.putExtra(CST.STR_URL, url);
				mIntent.putExtra(CST.STR_TITLE, title);
				mIntent.putExtra(CST.NID, id);
				mIntent.putExtra(CST.IS_ERROR_SHOW, true);
				mIntent.putExtra(CST.IS_SHOP_WEB, true);
				mIntent.putExtra(CST.IS_NO_REPLY_WEB, true);
				mIntent.putExtra(CST.IS_TOP_LOVE, true);
				context.startActivity(mIntent);
			}
		});

		vh.rl_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listItem = list.get(p);
				String id = listItem.getId();
				String title = listItem.getTitle();
				Intent mIntent = new Intent(context, WebActivity.class);

				SharePreferenceUtil sp = new SharePreferenceUtil(
						context);
				sp.getPreferences(CST_SharePreferName.NAME_SETTING);

				// Opens the bean's list URL rather than its shop URL, with sharing enabled and
				// fewer flags than the main-area click.
				mIntent.putExtra(CST.STR_URL, listItem.getList_url());
				mIntent.putExtra(CST.STR_TITLE, title);
				mIntent.putExtra(CST.NID, id);

				mIntent.putExtra(CST.IS_NO_REPLY_WEB, true);
				mIntent.putExtra(CST.IS_SHARE, true);

				context.startActivity(mIntent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found at inflation, so rebinding a recycled row needs no findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView img, img_scores, img_cu, img_ding, img_quan, img_wai;
		TextView tv_name, tv_percost, tv_discount, tv_address, promotion_title,
				promotion_number;
		RelativeLayout relative, rl_bottom, rt;
	}
}
