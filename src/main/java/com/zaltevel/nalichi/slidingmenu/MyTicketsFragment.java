/*
 * Shows the signed-in user's tickets of one type in a pull-to-refresh list, and lets rows be
 * deleted through the server. Network calls run on DataThread and DeleteThread, and each posts its
 * JSON reply to mHandler, so parsing and view updates happen on the thread that built the handler.
 * onCreateView must create the handler before findView, because the adapter is built with
 * mHandler, and findView must read sid before startData sends it. A delete starts with an
 * R.id.delete message holding a row index, which is kept in position and used again when the reply
 * arrives.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterMyTickets;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.MyTicketsBean;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MyTicketsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "MyTicketsFragment";
	private AdapterMyTickets adapterMyTickets;
	private PullToRefreshListView lv;
	private RelativeLayout lt_bg;
	private TextView tv_show_content;
	private Handler mHandler;
	private String sid;
	private List<MyTicketsBean> list;
	private int type;
	private boolean isDelete = false;
	private int position;

	public MyTicketsFragment() {
	}

	/**
	 * Keeps type in the arguments bundle as well as the field, because onCreate overwrites the
	 * field from that bundle.
	 */
	public MyTicketsFragment(int type) {
		this.type = type;
		// 重建时系统用空构造方法，type 从参数里取回
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the bundle written by the int constructor; type is always read from it here,
		// even after a rebuild.
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_tickets, container, false);
		// Order matters: findView passes mHandler to the adapter, and startData posts to it at
		// once.
		dataHandler();
		findView(view);
		startData();
		return view;
	}

	private void findView(View view) {
		// The session id falls back to an empty string when none is stored, and that value is
		// still sent.
		sid = new SharePreferenceUtil(getActivity()).getPreferences(CST_SharePreferName.NAME_USERINFO).getString(CST_SharePreferName.USERSID, "");
		lt_bg = (RelativeLayout) view.findViewById(R.id.lt_bg);
		tv_show_content = (TextView) view.findViewById(R.id.tv_show_content);
		lv = (PullToRefreshListView) view.findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		// Starts with isDelete false; delete(boolean) swaps in a new adapter when that mode
		// changes.
		adapterMyTickets = new AdapterMyTickets(getActivity(), type, isDelete, mHandler);
		lv.setAdapter(adapterMyTickets);
	}

	private void startData() {
		if (NetworkManager.isOnLine(getActivity())) {
			Message message = Message.obtain();
			message.what = R.id.doGetting;
			mHandler.sendMessage(message);
			// type is sent as its decimal text, so type 2 goes out as "2".
			DataThread dThread = new DataThread("http://app.service.example/cv/user/tickets/", type + "", sid);
			dThread.start();

		} else {
			Validate.Toast(getActivity(), getResources().getString(R.string.checkNetwork));
		}

	}

	private void deleteData(int position) {
		// The index refers to the list from the latest load, the same list that dealwithDeleteData
		// later removes from.
		MyTicketsBean bean = list.get(position);
		String id = bean.getId();
		if (NetworkManager.isOnLine(getActivity())) {
			Message message = Message.obtain();
			message.what = R.id.doGetting;
			mHandler.sendMessage(message);
			DeleteThread dThread = new DeleteThread(sid, id);
			dThread.start();

		} else {
			Validate.Toast(getActivity(), getResources().getString(R.string.checkNetwork));
		}

	}

	private void dataHandler() {
		// Built on the UI thread inside onCreateView, so every case below runs there even when a
		// worker thread sends the message.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(getActivity());
					break;

				case R.id.doSuccess:
					Validate.closeProgressDialog();
					// Stops the pull-down spinner; on the first load it is not refreshing and only
					// the dialog matters.
					lv.onRefreshComplete();
					String json = (String) msg.obj;
					dealwithData(json);
					break;

				case R.id.delete:
					// Kept in the field because the delete reply does not carry the index back.
					position = (Integer) msg.obj;
					deleteData(position);
					break;
				case R.id.deleteSuccess:
					Validate.closeProgressDialog();
					String result = (String) msg.obj;
					dealwithDeleteData(result);
					break;
				default:
					break;
				}
			};
		};
	}

	private void dealwithData(String json) {
		list = JsonParse.getJsonList(json, MyTicketsBean.class, "data");
		adapterMyTickets.setList(list);
		adapterMyTickets.notifyDataSetChanged();
		// A null or empty parse result hides the list and shows the background view instead.
		if (list == null || list.size() == 0) {
			lv.setVisibility(View.GONE);
			lt_bg.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			lt_bg.setVisibility(View.GONE);
			tv_show_content.setText("您还没有优惠券");
		}

	}

	private void dealwithDeleteData(String json) {
		// Only status "1" removes the row; any other status leaves the list unchanged.
		if (JsonParse.getStatus(json).equals("1")) {
			Validate.Toast(getActivity(), "删除成功");
			list.remove(position);
			adapterMyTickets.setList(list);
			adapterMyTickets.notifyDataSetChanged();
		} else {
			Validate.Toast(getActivity(), "删除失败");
		}
	}

	/**
	 * Replaces the adapter rather than changing the old one, passing the new flag and the current
	 * list; does nothing before the first load.
	 */
	public void delete(boolean isDelete) {
		if (list != null) {
			adapterMyTickets = new AdapterMyTickets(getActivity(), type, isDelete, mHandler);
			lv.setAdapter(adapterMyTickets);
			adapterMyTickets.setList(list);
			adapterMyTickets.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		startData();
	}

	/**
	 * Loading more is not supported; only pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Builds the query URL from sid and type and posts the reply as doSuccess with no check of its
	 * content.
	 */
	private class DataThread extends Thread implements Runnable {
		private String url;
		private String type;
		private String sid;

		public DataThread(String url, String type, String sid) {
			this.url = url;
			this.type = type;
			this.sid = sid;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("type", type);
			String listMyTikets = NetworkManager.getJSON(NetworkManager.getURL4Map(url, map), null);
			Message message = Message.obtain();
			message.what = R.id.doSuccess;
			message.obj = listMyTikets;
			mHandler.sendMessage(message);
		}

	}

	/**
	 * Sends sid and ticket id as the map argument of getJSON and reports back with deleteSuccess.
	 */
	private class DeleteThread extends Thread implements Runnable {
		private String sid;
		private String id;

		public DeleteThread(String sid, String id) {
			this.sid = sid;
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("id", id);

			String result = NetworkManager.getJSON("http://app.service.example/cv/ticket/remove", map);
			Message message = Message.obtain();
			message.what = R.id.deleteSuccess;
			message.obj = result;
			mHandler.sendMessage(message);
		}

	}
}
