package com.zaltevel.nalichi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.InformationBean;

import java.util.List;

/**
 * 消息中心列表：标题、时间、内容
 */
public class AdapterInformation extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "AdapterInformation";
	private Context context;
	private List<InformationBean> list;

	public AdapterInformation(Context context, List<InformationBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setData(List<InformationBean> list) {
		this.list = list;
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_information, parent, false);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		InformationBean bean = list.get(position);
		vh.tv_title.setText(bean.getTitle());
		vh.tv_time.setText(bean.getCreated());
		vh.tv_content.setText(bean.getContent());

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_content;
	}
}
