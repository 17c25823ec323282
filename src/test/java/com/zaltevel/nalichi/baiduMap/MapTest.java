/*
 * Drives two map screens under Robolectric. MapActivity is opened with a "lat,lng" string and a
 * title; it must show the title, centre its MapView on that point and put a marker carrying the
 * title first among the map's overlays. MyCheckIn must start nothing until a location fix is
 * known, and must then hand that fix on as string extras to CheckInNowActivity. The second test
 * feeds the fix through Robolectric's shadow LocationManager, then lets the main looper run before
 * it reads the map.
 */
package com.zaltevel.nalichi.baiduMap;

import static com.zaltevel.nalichi.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.user.CheckInNowActivity;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop on the map, and where the phone is before checking in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void shopLinkShowsTheShopOnTheMap() {
		// Latitude comes first in the comma-separated string: "20.0288,110.3240" is expected back
		// below as latitude 20.0288 and longitude 110.3240.
		Intent intent = new Intent(app, MapActivity.class).putExtra(CST.BUNDLE_LATLNG, "20.0288,110.3240")
				.putExtra(CST.STR_TITLE, "椰风海南菜馆");
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals("椰风海南菜馆", ((TextView) map.findViewById(R.id.menu_top_title)).getText().toString());
		MapView view = (MapView) map.findViewById(R.id.mapView);
		LatLng centre = view.getMap().getMapStatus().target;
		assertEquals(20.0288, centre.latitude, 1e-9);
		assertEquals(110.3240, centre.longitude, 1e-9);
		// Index 0 must be the shop's marker, read back as the MarkerOptions the screen added to
		// the map.
		assertEquals("椰风海南菜馆", ((MarkerOptions) view.getMap().getOverlays().get(0)).getTitle());
	}

	@Test
	public void checkInStartsFromWhereThePhoneIs() {
		MyCheckIn check = Robolectric.buildActivity(MyCheckIn.class).setup().get();
		check.findViewById(R.id.btn_check_in).performClick();
		// With no fix yet, a tap on check in must start no activity at all.
		assertEquals(null, shadowOf(check).getNextStartedActivity());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(20.03);
		here.setLongitude(110.33);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Idling the main looper runs any work posted for the new fix before the map centre is
		// read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(20.03, ((MapView) check.findViewById(R.id.mapView)).getMap().getMapStatus().target.latitude, 1e-9);
		check.findViewById(R.id.btn_check_in).performClick();
		Intent next = started(check, CheckInNowActivity.class);
		// The coordinates travel as strings, so the fix's 20.03 must arrive as the text "20.03".
		assertEquals("20.03", next.getStringExtra(CST_ListViewName.LIFE_SHOP_LAT));
		assertEquals("110.33", next.getStringExtra(CST_ListViewName.LIFE_SHOP_LNG));
	}
}
