/*
 * Lets the user enter a new delivery address or edit an existing one: name, phone, street, a
 * default flag, and a province, city and area chosen through cascading pick lists. When an "id"
 * extra is present, onCreate fetches that address, and the handler's R.id.get branch fills the
 * form through initData. Background DThread and DataThread requests post their JSON to mHandler,
 * tagged with a message id (province, city, area, get or doSuccess), so all widget updates happen
 * in the handler. r_id records which pick level was opened last, so the list click listener
 * updates the matching list and selection. The save click checks the fields and posts either an
 * add or an edit request, depending on whether id is set.
 */
package com.zaltevel.nalichi.ec;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.CommonAdapter;
import com.zaltevel.nalichi.Adapter.ViewHolder;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.AddressBean;
import com.zaltevel.nalichi.model.GoodsAddressBean;
import com.zaltevel.nalichi.utils.DataThread;
import com.zaltevel.nalichi.utils.JsonParse;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends Activity implements
		android.view.View.OnClickListener {
	private final static String TAG = "AddAddressActivity";
	private EditText edit_person,edit_phone,edit_address;
	private TextView tv_save,tv_choose_address,tv_province,tv_city,tv_area;
	private ImageView img_sure;
	private Dialog dialog;
	/**
	 * Session ID, sent with the address fetch and with the add or edit request.
	 */
	private String sid;
	private ListView lv;
	/**
	 * Pick level (R.id.province, R.id.city or R.id.area) that the open list dialog belongs to. It
	 * is set before each request, so both the handler and onItemClick work on the matching list.
	 */
	private int r_id;
	private List<AddressBean> province_list,city_list,area_list;
	/**
	 * ID of the address being edited; when null or empty the screen is in add mode, which
	 * initTitle and the save branch test.
	 */
	private String id;
	private GoodsAddressBean bean;
	/**
	 * Hold the IDs from the loaded address; on save, any fresh choice in choose_province,
	 * choose_city or choose_area replaces them.
	 */
	private String province_id,city_id,area_id;
	private AddressBean choose_province,choose_city,choose_area;
	private CheckBox cb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		sid = Account.getSessionID(AddAddressActivity.this);
		id = getIntent().getStringExtra("id");
		initTitle();
		findView();
		// The existing address is loaded only in edit mode; its response arrives as R.id.get,
		// which closes the progress dialog opened through doGetting.
		if (id != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			map.put("id", id);
			
			Validate.sendDialog(mHandler, new DataThread(mHandler, false, map, R.id.get,"http://app.mall.example/mall/user/get_address", -1, -1), R.id.doGetting, this);
		}
	}
	private void initTitle() {
		if (TextUtils.isEmpty(id)) {
			TopBar.setTitle(this, "新增收货地址");
		} else {
			TopBar.setTitle(this, "修改收货地址");
		}
		TopBar.back(this);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(this);
	}
	
	/**
	 * Copies the fetched address into the form. The three region names are joined with no
	 * separator, and their IDs are kept so that saving without reopening the picker still sends
	 * them. An is_default of "1" checks the box; any other value unchecks it.
	 */
	private void initData() {
		if (bean != null) {
			edit_person.setText(bean.getName());
			edit_address.setText(bean.getStreet());
			edit_phone.setText(bean.getPhone());
			tv_choose_address.setText(bean.getProvince()+bean.getCity()+bean.getArea());
			province_id = bean.getProvince_id();
			city_id = bean.getCity_id();
			area_id = bean.getArea_id();
			if (bean.getIs_default().equals("1")) {
				cb.setChecked(true);
			}else {
				cb.setChecked(false);
			}
		}
	}

	private void findView() {
		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);//选择地址
		tv_choose_address.setOnClickListener(this);
		edit_address = (EditText) findViewById(R.id.edit_address);//详细地址
		edit_phone = (EditText) findViewById(R.id.edit_phone);//手机
		edit_person = (EditText) findViewById(R.id.edit_person);//姓名
		cb = (CheckBox) findViewById(R.id.cb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_choose_address:
			addressDialog(AddAddressActivity.this);
			break;

		// The list dialog opens at once, and the province response later replaces its adapter
		// through mHandler.
		case R.id.tv_province:
			r_id = R.id.province;
			showAddress(v, province_list);
			// GET with no parameters; the result comes back with what = R.id.province.
			new DThread(null, "http://app.mall.example/common/region/province", r_id, false).start();
			break;
		case R.id.tv_city:
			r_id = R.id.city;
			// Cities are requested by the chosen province's ID, so a province must be picked
			// first; areas likewise need a chosen city.
			if (choose_province != null) {
				showAddress(v, city_list);
				Map<String, String> m = new HashMap<String, String>();
				m.put("province_id", choose_province.getId());
				new DThread(m, "http://app.mall.example/common/region/city_list", r_id, false).start();
			}else {
				Validate.Toast(this, "请选择省份");
			}
			break;
		case R.id.tv_area:
			r_id = R.id.area;
			if (choose_city != null) {
				showAddress(v, area_list);
				Map<String, String> m = new HashMap<String, String>();
				m.put("city_id", choose_city.getId());
				new DThread(m, "http://app.mall.example/common/region/area_list", r_id, false).start();
			}else {
				Validate.Toast(this, "请选择城市");
			}
			break;
		case R.id.img_sure:
			// Shows the three picked labels in the main field; the IDs are not read here but on
			// save, from the choose_ fields.
			tv_choose_address.setText(tv_province.getText().toString()+tv_city.getText().toString()+tv_area.getText().toString());
			dialog.dismiss();
			break;
		case R.id.tv_save:
			String name = edit_person.getText().toString();
			String phone = edit_phone.getText().toString();
			String address = edit_address.getText().toString();
			
			// Fresh picks override the IDs loaded for editing, while levels that were not picked
			// keep the loaded IDs.
			if (choose_province != null) {
				province_id = choose_province.getId();
			}
			if (choose_city != null) {
				city_id = choose_city.getId();
			}
			if (choose_area != null) {
				area_id =choose_area.getId();
			}
			// Checks run in order; the first empty field shows a toast and the break abandons the
			// save.
			if (TextUtils.isEmpty(name)) {
				Validate.Toast(this, "请输入姓名");
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				Validate.Toast(this, "请输入手机号");
				break;
			}
			
			if (TextUtils.isEmpty(address)) {
				Validate.Toast(this, "请输入街道地址");
				break;
			}
			// Region IDs are only checked for null. In add mode they stay null until picked, and
			// picking a new province or city clears the lower levels, so those must be picked
			// again.
			if (province_id == null) {
				Validate.Toast(this, "请选择省份");
				break;
			}
			if (city_id == null) {
				Validate.Toast(this, "请选择市");
				break;
			}
			if (area_id == null) {
				Validate.Toast(this, "请选择区域");
				break;
			}
			
			String defualt;
			if (cb.isChecked()) {
				defualt = "1";
			} else {
				defualt = "0";
			}
			
			
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.SID, sid);
			map.put(CST.NAME, name);
			map.put("province_id", province_id);
			map.put("city_id", city_id);
			map.put("area_id", area_id);
			map.put("street", address);
			map.put("phone", phone);
			map.put("is_default", defualt);
			// An empty id means the add endpoint; otherwise id joins the map and the edit endpoint
			// is used. Both are POSTed, and the reply is handled under doSuccess.
			if (TextUtils.isEmpty(id)) {
				
				Validate.sendDialog(mHandler, new DThread(map, "https://app.mall.example/mall/user/address_add", R.id.doSuccess, true), R.id.doGetting, this);
			} else {
				map.put("id", id);
				Validate.sendDialog(mHandler, new DThread(map, "https://app.mall.example/mall/user/address_edit",R.id.doSuccess, true), R.id.doGetting, this);
			}
			
			break;
		}
	}
	
	
	/**
	 * Builds a new three-level picker dialog on each call and re-reads its views, so tv_province,
	 * tv_city, tv_area and img_sure always point at the current dialog. This activity handles all
	 * their clicks.
	 */
	public void addressDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.Theme_dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_address, null);
		dialog.setContentView(view);
		dialog.show();
		tv_province = (TextView) view.findViewById(R.id.tv_province);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_area = (TextView) view.findViewById(R.id.tv_area);
		img_sure = (ImageView) view.findViewById(R.id.img_sure);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		img_sure.setOnClickListener(this);
	}
	
	/**
	 * Opens a new list dialog and stores its ListView in lv, where the handler sets the adapter
	 * once data arrives. On a click, the entry at that position is taken from province_list,
	 * city_list or area_list according to r_id, and its title is written into v, the label that
	 * opened the dialog.
	 */
	public void showAddress(final View v,final List<AddressBean> data_list){
		final ModelDialog modelDialog = new ModelDialog(this,R.layout.list, R.style.Theme_dialog);
		modelDialog.show();
		lv = (ListView) modelDialog.findViewById(R.id.listView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					modelDialog.dismiss();
					if (r_id == R.id.province) { //选择的是省市,就将省市赋值省市列表
						choose_province = province_list.get(position);
						((TextView)v).setText(choose_province.getTitle());
						choose_city = null; //换了省份,原先的市和区域不再算数
						city_id = null;
						tv_city.setText("");
						choose_area = null;
						area_id = null;
						tv_area.setText("");
					}else if (r_id == R.id.city) {
						choose_city = city_list.get(position);
						((TextView)v).setText(choose_city.getTitle());
						choose_area = null; //换了城市,原先的区域不再算数
						area_id = null;
						tv_area.setText("");
					}else {
						choose_area = area_list.get(position);
						((TextView)v).setText(choose_area.getTitle());
					}
			}
		});
	}
	
	/**
	 * Runs the callbacks posted by the background threads, dispatching on msg.what, and is the
	 * only place the lists and the form change after a response.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.doGetting:
				Validate.createProgressDialog(AddAddressActivity.this);
				break;
			case R.id.doSuccess:
				Validate.closeProgressDialog();
				String json = (String) msg.obj;
				String m = JsonParse.getMsg(json);
				String status = JsonParse.getStatus(json);
				Validate.Toast(AddAddressActivity.this, m);
				// The result is set and the screen closed only on a success status; otherwise the
				// server message is shown and the form stays open for another try.
				if (status.equals(CST.SUCCEED)) {
					setResult(RESULT_OK);
					finish();
				}
				break;
				
			case R.id.province: //省
				String json1 = (String)msg.obj;
				// The parsed list is stored so that onItemClick resolves positions against the
				// same list the adapter shows.
				province_list = JsonParse.getJsonList(json1, AddressBean.class,"data");
				lv.setAdapter(new CommonAdapter<AddressBean>(AddAddressActivity.this, province_list, R.layout.adapter_selector_item) {

					@Override
					public void convert(ViewHolder holder, AddressBean t) {
						holder.setText(R.id.tv_adapter_selector_item, t.getTitle());
					}
				});
				break;
						
			case R.id.city: //城市
				String json2 = (String)msg.obj;
				city_list = JsonParse.getJsonList(json2, AddressBean.class, "data");
				lv.setAdapter(new CommonAdapter<AddressBean>(AddAddressActivity.this, city_list, R.layout.adapter_selector_item) {

					@Override
					public void convert(ViewHolder holder, AddressBean t) {
						holder.setText(R.id.tv_adapter_selector_item, t.getTitle());
					}
				});
				break;
				
			case R.id.area: //区域
				String json3 = (String)msg.obj;
				area_list = JsonParse.getJsonList(json3, AddressBean.class, "data");
				lv.setAdapter(new CommonAdapter<AddressBean>(AddAddressActivity.this, area_list, R.layout.adapter_selector_item) {

					@Override
					public void convert(ViewHolder holder, AddressBean t) {
						holder.setText(R.id.tv_adapter_selector_item, t.getTitle());
					}
				});
				break;
				
			case R.id.get:
				Validate.closeProgressDialog();
				String json4 = (String) msg.obj;
				// The parsed address goes into bean, and initData copies it into the form.
				bean = (GoodsAddressBean) JsonParse.getJsonObject(json4, GoodsAddressBean.class,"data");
				initData();
				
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Makes one request off the main thread and posts the raw JSON to mHandler with what =
	 * handler_id. With is_post, the map is passed to NetworkManager.getJSON as is; otherwise any
	 * map is encoded into the URL by getURL4Map and the request is made with no map.
	 */
	class DThread extends Thread implements Runnable {
		Map<String,String> map;String url;int handler_id;
		boolean is_post = false;
		public DThread(Map<String,String> map,String url,int handler_id,boolean is_post) {
			this.map = map;
			this.url = url;
			this.handler_id = handler_id;
			this.is_post = is_post;
		}
		
		@Override
		public void run() {
			super.run();
			String json = "";
			if (is_post) {
				json = NetworkManager.getJSON(url, map);
			} else {
				if (map != null) {
					url = NetworkManager.getURL4Map(url, map);
				}
				json = NetworkManager.getJSON(url, null);
			}
			Methods.sendMessage(mHandler, json, handler_id, -1, -1);
		}
	}
	
}
