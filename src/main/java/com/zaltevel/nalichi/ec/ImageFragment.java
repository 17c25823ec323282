/*
 * Fragment that shows one image from a GoodTypeBean and, for ad type "1", opens WebActivity_new
 * when the image is tapped. The bean constructor stores the bean in the argument Bundle, and
 * onCreate reads it back from there, so onCreateView works from the arguments rather than from the
 * constructor field.
 */
package com.zaltevel.nalichi.ec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.WebActivity_new;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.GoodTypeBean;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.cst.CST;

@SuppressLint( "ValidFragment")
public class ImageFragment extends Fragment {
	private static final String TAG="ImageFragment";
	private GoodTypeBean bean;

	public ImageFragment() {
	}

	@SuppressLint("ValidFragment")
	public ImageFragment(GoodTypeBean bean) {
		this.bean = bean;
		Bundle args = new Bundle();
		args.putSerializable("bean", bean);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (GoodTypeBean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adapter_image, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// Loads image_url into the view, passing the small default drawable to the loader.
		new DownImageLoadBitmapTask(getActivity(), img, true, null, null, getActivity().getResources().getDrawable(R.drawable.ohainan_default_img_small), true, false).execute(bean.getImage_url());
		final String link = bean.getLink_url();
		Account.getSessionID(getActivity());
		// Only ad type "1" gets a click handler; any other type shows a plain image.
		if (bean.getAd_type().equals("1")) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),WebActivity_new.class);
					// The link URL goes in as "url", together with share and collect flags and the
					// item id and title for the web screen.
					intent.putExtra("url", link);
					intent.putExtra(CST.IS_SHARE, true);
					intent.putExtra(CST.IS_COLLECT, true);
					intent.putExtra("id", bean.getItem_id());
					intent.putExtra("title", bean.getTitle());
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
