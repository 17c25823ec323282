/*
 * Tests the two error-report forms, shop information and location. Each form is submitted empty
 * and must show a refusal toast, then submitted with one field filled and must show the backend's
 * thank-you text in an AlertDialog. refusedEmptyThenSent holds this shared sequence, and hint
 * reads the message of the newest AlertDialog. The location test sets a last known GPS fix before
 * the screen starts.
 */
package com.zaltevel.nalichi.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Error reports: wrong shop information and wrong location. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	static String hint() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null until some AlertDialog has been shown, which is what the wait in
		// refusedEmptyThenSent polls on.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Sends the report empty (refused with refusal), then with field filled in: the backend's thanks show. */
	static void refusedEmptyThenSent(Activity a, String refusal, int field, String value) {
		a.findViewById(R.id.menu_top_submit).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(field)).setText(value);
		a.findViewById(R.id.menu_top_submit).performClick();
		waitFor(() -> hint() != null);
		assertEquals("感谢您的反馈，我们会尽快核实", hint());
	}

	@Test
	public void shopInfoReportNeedsOneFieldAndReachesTheBackend() {
		Intent intent = new Intent(app, ShopInfoErrorActivity.class).putExtra(CST.NID, "2");
		ShopInfoErrorActivity a = Robolectric.buildActivity(ShopInfoErrorActivity.class, intent).setup().get();
		// A phone number alone is enough for the shop-info form; the empty form is refused with
		// "at least one item" wording.
		refusedEmptyThenSent(a, "请至少填写一项", R.id.edit_phone, "0898-66220000");
		// Runs three seconds of the main looper's clock so that a delayed close can take place
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.isFinishing());
	}

	@Test
	public void locationReportNeedsAnAddressAndReachesTheBackend() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(20.03);
		here.setLongitude(110.33);
		// The fix is set before the activity is built, so it already exists when the screen
		// starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// ADDRESS is empty, so the address field starts blank and the first submit is refused.
		Intent intent = new Intent(app, LocationErrorActivity.class).putExtra(CST.NID, "1").putExtra(CST.ADDRESS, "");
		LocationErrorActivity a = Robolectric.buildActivity(LocationErrorActivity.class, intent).setup().get();
		refusedEmptyThenSent(a, "请填写商家地址", R.id.edit_address, "龙华区国贸路14号");
	}
}
