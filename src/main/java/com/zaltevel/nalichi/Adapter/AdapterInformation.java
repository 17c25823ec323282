/*
 * Fills each message row with the title, created time and content of its InformationBean.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Context;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.InformationBean;

import java.util.List;

/**
 * 消息中心列表：标题、时间、内容
 */
public class AdapterInformation extends CommonAdapter<InformationBean> {

	public AdapterInformation(Context context, List<InformationBean> list) {
		super(context, list, R.layout.adapter_information);
	}

	public void setData(List<InformationBean> list) {
		// This only swaps the list. The rows change once the ListView redraws, for example after
		// notifyDataSetChanged.
		setList(list);
	}

	@Override
	public void convert(ViewHolder holder, InformationBean bean) {
		holder.setText(R.id.tv_title, bean.getTitle()).setText(R.id.tv_time, bean.getCreated())
				.setText(R.id.tv_content, bean.getContent());
	}
}
