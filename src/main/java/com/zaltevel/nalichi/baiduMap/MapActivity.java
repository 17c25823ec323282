/*
 * Shows one shop on a Baidu map. The intent carries a title and a "latitude,longitude" string.
 * showShop parses the string, centres the map there at zoom 17 and adds a marker with the title.
 * The MapView is driven through the activity's resume, pause and destroy callbacks.
 */
package com.zaltevel.nalichi.baiduMap;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;

/**
 * 商家地图: 网页中map:链接带来的"纬度,经度"
 */
public class MapActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the SDK is set up when the layout creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		String title = getIntent().getStringExtra(CST.STR_TITLE);
		TopBar.setTitle(this, title == null ? "" : title);
		TopBar.back(this);
		mMapView = (MapView) findViewById(R.id.mapView);
		showShop(getIntent().getStringExtra(CST.BUNDLE_LATLNG), title);
	}

	private void showShop(String latlng, String title) {
		LatLng point;
		try {
			// For example, "20.03, 110.35" gives LatLng(20.03, 110.35). A null string, a missing
			// comma or a non-number throws, and then only the toast is shown.
			String[] ss = latlng.split(",");
			point = new LatLng(Double.parseDouble(ss[0].trim()), Double.parseDouble(ss[1].trim()));
		} catch (Exception e) {
			Validate.Toast(this, "无法获取商家位置");
			return;
		}
		BaiduMap map = mMapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17f));
		map.addOverlay(new MarkerOptions().position(point).title(title)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
