/*
 * Check-in screen. On resume it shows the last known position from GPS, or failing that from the
 * network, then listens for network updates. Each fix recentres the map on a single marker and
 * shows the coordinates, which a background Geocoder lookup may replace with an address line. The
 * check-in button needs a fix first, then passes the current address text and coordinates to
 * CheckInNowActivity. Updates stop in onPause.
 */
package com.zaltevel.nalichi.baiduMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.user.CheckInNowActivity;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import java.util.List;
import java.util.Locale;

/**
 * 签到: 在地图上显示我的位置, 再到附近商家签到
 */
public class MyCheckIn extends Activity implements LocationListener, View.OnClickListener {
	private MapView mMapView;
	private TextView tv_address;
	private LocationManager locationManager;
	/**
	 * Null until the first fix; onClick checks it.
	 */
	private Location myLocation;
	/**
	 * Holds either the formatted coordinates or, once geocoding answers, the address line.
	 */
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_my_checkin);
		TopBar.setTitle(this, getResources().getString(R.string.sign));
		TopBar.back(this);
		mMapView = (MapView) findViewById(R.id.mapView);
		tv_address = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.btn_check_in).setOnClickListener(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		try {
			// A stored fix is shown at once instead of waiting for the first update.
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				onLocationChanged(last);
			}
			// Asks for updates at most every 60000 ms (one minute) and after a move of 100 m.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
		} catch (Exception e) {
			// 没有定位权限或定位服务
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates while paused; onResume requests them again.
		locationManager.removeUpdates(this);
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		BaiduMap map = mMapView.getMap();
		// Clears the earlier marker so only the latest position is marked.
		map.clear();
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16f));
		map.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker)));
		// Locale.US keeps a dot as the decimal separator: 20.04487, 110.19989 becomes
		// "20.0449,110.1999".
		address = String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
		tv_address.setText(address);
		// Geocoding can use the network, so it runs off the UI thread.
		new AddressThread(location).start();
	}

	/** 根据位置取地址文字 */
	private class AddressThread extends Thread {
		private Location location;

		AddressThread(Location location) {
			this.location = location;
		}

		@Override
		public void run() {
			try {
				List<Address> list = new Geocoder(MyCheckIn.this, Locale.CHINA).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				// With no result or an exception, the coordinates stay shown.
				if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
					Message msg = Message.obtain();
					msg.obj = list.get(0).getAddressLine(0);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so messages from AddressThread update the
	 * TextView on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			address = (String) msg.obj;
			tv_address.setText(address);
		}
	};

	@Override
	public void onClick(View v) {
		if (myLocation == null) {
			Validate.Toast(this, getResources().getString(R.string.locating));
			return;
		}
		Intent intent = new Intent(this, CheckInNowActivity.class);
		// The address may still be the coordinate text if geocoding has not answered yet.
		intent.putExtra(CST_ListViewName.LIFE_SHOP_AREA, address);
		// The coordinates are passed as strings, made by concatenating with an empty string.
		intent.putExtra(CST_ListViewName.LIFE_SHOP_LAT, myLocation.getLatitude() + "");
		intent.putExtra(CST_ListViewName.LIFE_SHOP_LNG, myLocation.getLongitude() + "");
		startActivity(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
