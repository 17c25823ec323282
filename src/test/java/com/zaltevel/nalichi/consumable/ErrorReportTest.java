package com.zaltevel.nalichi.consumable;

import static com.zaltevel.nalichi.MallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestBackend;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** B10 error reports: wrong shop information and wrong location. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	static String hint() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void shopInfoReportNeedsOneFieldAndReachesTheBackend() {
		Intent intent = new Intent(app, ShopInfoErrorActivity.class).putExtra(CST.NID, "2");
		ShopInfoErrorActivity a = Robolectric.buildActivity(ShopInfoErrorActivity.class, intent).setup().get();
		a.findViewById(R.id.menu_top_submit).performClick();
		assertEquals("请至少填写一项", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edit_phone)).setText("0898-66220000");
		a.findViewById(R.id.menu_top_submit).performClick();
		waitFor(() -> hint() != null);
		assertEquals("感谢您的反馈，我们会尽快核实", hint());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.isFinishing());
	}

	@Test
	public void locationReportNeedsAnAddressAndReachesTheBackend() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(20.03);
		here.setLongitude(110.33);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = new Intent(app, LocationErrorActivity.class).putExtra(CST.NID, "1").putExtra(CST.ADDRESS, "");
		LocationErrorActivity a = Robolectric.buildActivity(LocationErrorActivity.class, intent).setup().get();
		a.findViewById(R.id.menu_top_submit).performClick();
		assertEquals("请填写商家地址", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edit_address)).setText("龙华区国贸路14号");
		a.findViewById(R.id.menu_top_submit).performClick();
		waitFor(() -> hint() != null);
		assertEquals("感谢您的反馈，我们会尽快核实", hint());
	}
}
