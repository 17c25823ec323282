/*
 * Drives CaptureActivity under Robolectric along both of its decode paths. For pictures,
 * pickPicture replays the gallery pick and crop results, with bitmaps drawn by qr and picture from
 * ZXing's own encoder. For live scanning, the preview surface callbacks are fired so that the
 * camera opens, and a built preview frame carries the code. The last test checks that a light
 * reading while paused leaves the camera closed and that resuming subscribes again. The ringer is
 * silenced before every test.
 */
package com.zaltevel.nalichi.Scan;

import static com.zaltevel.nalichi.TestSupport.started;
import static com.zaltevel.nalichi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.Scan.camera.CameraManager;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Scan: decode from a picture, and live from the camera's preview frames. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private static final String LINK = "http://app.shop-portal.example/shop/content/v/1/id/1";

	@Before
	public void silentPhone() {
		// a silent phone does not load the beep (its file descriptor is out of the JVM's reach)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	@Test
	public void pictureOfALinkAsksAndOpensWebActivityOnIt() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		pickPicture(scan, picture(qr(LINK, 335), 335));
		Dialog ask = ShadowDialog.getLatestDialog();
		// The prompt text is the fixed question, a newline, and then the decoded text exactly.
		assertEquals("是否打开下面的链接：\n" + LINK, ((TextView) ask.findViewById(R.id.tv_content_dialogModel)).getText().toString());
		ask.findViewById(R.id.btn_ok_dialogModel).performClick();
		Intent web = started(scan, WebActivity.class);
		assertEquals(LINK, web.getStringExtra(CST.STR_URL));
	}

	@Test
	public void undecodablePictureFailsAndOtherTextOpensTheResultScreen() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// A picture with no pattern in it cannot be decoded, so only the failure toast appears.
		pickPicture(scan, picture(new int[335 * 335], 335));
		assertEquals("图片解码失败", ShadowToast.getTextOfLatestToast());

		// The same activity is used again: text that is not a link starts OtherResultActivity.
		// That intent is then used to build the result screen and read the text it shows.
		pickPicture(scan, picture(qr("哪里吃会员日", 335), 335));
		Intent other = started(scan, OtherResultActivity.class);
		OtherResultActivity result = Robolectric.buildActivity(OtherResultActivity.class, other).setup().get();
		assertEquals("哪里吃会员日", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
	}

	@Test
	public void liveFrameOfACardNumberReachesHandleDecodeAndGoesBackToTheCaller() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Calling surfaceCreated on each registered callback by hand is what makes the activity
		// open the camera through CameraManager.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = CameraManager.get().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn as a square whose side is the shorter preview side, in the frame's
		// top-left corner.
		int side = Math.min(size.width, size.height);
		int[] code = qr("668800000001", side);
		// YUV 4:2:0 size: width*height luminance bytes, then half as many chroma bytes. For
		// example, 640x480 gives 307200 + 153600 = 460800. Filling with 128 leaves the chroma
		// neutral.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is written. Code modules are 0 and everything else is
				// 255, including the area outside the square, which leaves white space around the
				// code.
				boolean dark = x < side && y < side && code[y * side + x] == Color.BLACK;
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// waitFor polls isFinishing, so the result is read only after the activity has set it and
		// finished.
		waitFor(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("668800000001", shadowOf(scan).getResultIntent().getStringExtra(CaptureActivity.VALUES));
	}

	@Test
	public void aDarkReadingWhilePausedLeavesTheCameraClosedAndResumeListensAgain() {
		// Registering a light sensor gives the activity one to subscribe to. The reading sent
		// below is 0, the darkest value.
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(light);
		ActivityController<CaptureActivity> scan = Robolectric.buildActivity(CaptureActivity.class).setup().pause();
		// The reading arrives while paused, and afterwards the camera manager must still hold no
		// camera.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] { 0 }).build());
		assertNull(CameraManager.get().getCamera());
		scan.resume();
		// Resuming must register the activity again as a listener on the light sensor.
		assertTrue(shadowOf(sensors).hasListener(scan.get(), light));
	}

	/** Picks a picture from the gallery and crops it, as the scan screen asks. */
	private static void pickPicture(CaptureActivity scan, Bitmap picture) {
		scan.findViewById(R.id.btnFromImage_scan).performClick();
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery result only needs a content URI for the activity to go on to the crop step.
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(scan).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result returns the bitmap under the "data" extra, and that bitmap is what gets
		// decoded.
		shadowOf(scan).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private static int[] qr(String text, int side) throws Exception {
		// The UTF-8 hint lets Chinese text survive the round trip. The matrix comes back side by
		// side pixels.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[side * side];
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// BitMatrix.get takes (x, y), while pixels are stored row by row at y*side+x. That
				// is the order setPixels expects with a stride of side.
				pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return pixels;
	}

	private static Bitmap picture(int[] pixels, int side) {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
		return bitmap;
	}
}
