/*
 * Drives the membership-card screen under Robolectric for a logged-in user, along two paths:
 * binding a number taken from the scanner's result, or asking for a virtual card. Both paths then
 * check the card number saved in the user-info shared preferences and the QR code the card screen
 * draws. Each test builds NalichiCardActivity, waits for it to finish, then hands it to qrOf. qrOf
 * follows the CreateScanActivity intent the activity started and decodes the drawn bitmap with
 * ZXing, which proves the image encodes the number that was stored. The @Before login runs before
 * each test, so the screen always has a session.
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.Scan.CaptureActivity;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Membership card: bind by scanned number and code, or get a virtual card; its QR code. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends TestSupport {
	/**
	 * One application instance is used both to log in and to read back the saved preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() throws Exception {
		login(app, USER, USER_PW);
	}

	@Test
	public void scannedCardIsBoundStoredAndShownAsAQrCodeOfItsNumber() throws Exception {
		// Submitting before anything is scanned or typed must be refused with a validation toast;
		// the real bind comes after.
		NalichiCardActivity card = Robolectric.buildActivity(NalichiCardActivity.class).setup().get();
		card.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入卡正面的号码", ShadowToast.getTextOfLatestToast());

		card.findViewById(R.id.img_saomiao).performClick();
		Intent scan = started(card, CaptureActivity.class);
		// receiveResult answers the scanner request as CaptureActivity would, with RESULT_OK and
		// the number under CaptureActivity.VALUES; the screen must copy it into edit_card.
		shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.VALUES, "668800000002"));
		assertEquals("668800000002", ((EditText) card.findViewById(R.id.edit_card)).getText().toString());
		((EditText) card.findViewById(R.id.edit_code)).setText("654321");
		card.findViewById(R.id.btn_submit).performClick();
		// Binding finishes asynchronously, so the toast and the saved number are only checked once
		// the activity is finishing.
		waitFor(card::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("668800000002", storedCard());

		assertEquals("668800000002", qrOf(card));
	}

	@Test
	public void userWithoutACardGetsAVirtualOne() throws Exception {
		NalichiCardActivity card = Robolectric.buildActivity(NalichiCardActivity.class).setup().get();
		card.findViewById(R.id.btn_no_card).performClick();
		waitFor(card::isFinishing);
		// A virtual number is 6688 followed by exactly eight digits; for example, 668800000002 has
		// the same shape as the scanned one.
		assertTrue(storedCard().matches("6688\\d{8}"));
		assertEquals(storedCard(), qrOf(card));
	}

	/**
	 * Returns "" when no card number is saved, so a failed bind makes the comparison fail rather
	 * than throw.
	 */
	private String storedCard() {
		return app.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE)
				.getString(CST_SharePreferName.CARD_NO, "");
	}

	/** Opens the card screen that card started and reads its QR code back. */
	private static String qrOf(Activity card) throws Exception {
		// started(...) gives the intent that card launched for CreateScanActivity; building the
		// screen from it runs it with the same extras, including CARD_NUM.
		Intent shown = started(card, CreateScanActivity.class);
		CreateScanActivity scan = Robolectric.buildActivity(CreateScanActivity.class, shown).setup().get();
		assertEquals(shown.getStringExtra(CreateScanActivity.CARD_NUM), ((TextView) scan.findViewById(R.id.tv_card)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.img_new_card)).getDrawable()).getBitmap();
		// getPixels fills the array row by row with width × height ARGB ints. RGBLuminanceSource
		// turns these into luminance and HybridBinarizer into black and white. decode throws when
		// it finds no code, so an empty or unreadable image fails the test.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}
}
