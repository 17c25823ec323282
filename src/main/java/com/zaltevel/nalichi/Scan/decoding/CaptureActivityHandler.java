/*
 * Runs the scan loop between the UI thread and a decode thread. The constructor starts the thread
 * and the preview, then asks CameraManager for one frame, which reaches the thread's handler as
 * R.id.decode. Each frame is answered with decode_succeeded or decode_failed. A failure asks for
 * the next frame; a success hands the Result to CaptureActivity.handleDecode and requests no more.
 * Auto focus keeps repeating only while the state is PREVIEW, and quitSynchronously tears
 * everything down.
 */
package com.zaltevel.nalichi.Scan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.Scan.CaptureActivity;
import com.zaltevel.nalichi.Scan.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描界面的消息处理: 开启解码线程, 不断取预览帧交给它解码, 解码成功后交给CaptureActivity.handleDecode
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * PREVIEW while frames are being decoded, SUCCESS before the first request or after a result,
	 * and DONE after quitSynchronously.
	 */
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode pass its check and move to PREVIEW.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// 对焦完成后继续对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			// No further frame is requested after a success, so decoding stops here.
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// 没解出来, 再取一帧
			state = State.PREVIEW;
			// getHandler may block until the decode thread has created its handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		// The quit message stops the decode thread's Looper after any frames already queued ahead
		// of it.
		quit.sendToTarget();
		try {
			// Waits at most 500 ms, so the thread may still be decoding when this returns.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		// Drops results that arrived in the meantime so handleDecode is not called after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * 解码线程: 收到 R.id.decode 的预览帧后用zxing解码, 结果发回CaptureActivityHandler
	 */
	private final class DecodeThread extends Thread {
		private final MultiFormatReader multiFormatReader = new MultiFormatReader();
		private Handler handler;
		/**
		 * Guards handler, which run creates on the decode thread while other threads wait for it
		 * in getHandler.
		 */
		private final Object lock = new Object();

		DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			if (decodeFormats != null && !decodeFormats.isEmpty()) {
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			}
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			multiFormatReader.setHints(hints);
		}

		Handler getHandler() {
			synchronized (lock) {
				// The loop re-checks after each wakeup, and an interrupt is ignored so the wait
				// continues.
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				return handler;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						switch (message.what) {
						case R.id.decode:
							decode((byte[]) message.obj, message.arg1, message.arg2);
							break;
						case R.id.quit:
							Looper.myLooper().quit();
							break;
						}
					}
				};
				// Wakes callers of getHandler now that the handler exists.
				lock.notifyAll();
			}
			Looper.loop();
		}

		/**
		 * 预览帧是横向的, 先转成竖向(与屏幕一致)再解码
		 */
		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			// Only the first width*height bytes are read, the luminance plane of the frame.
			if (data != null && data.length >= width * height) {
				byte[] rotatedData = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Rotates 90 degrees clockwise: pixel (x, y) of the width-by-height frame
						// goes to row x, column height-1-y of a height-wide image. With width 4
						// and height 2, (0,0) lands at index 1 and (3,1) at index 6.
						rotatedData[x * height + height - y - 1] = data[x + y * width];
					}
				}
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height,
						width, 0, 0, height, width, false);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					rawResult = multiFormatReader.decodeWithState(bitmap);
				} catch (ReaderException re) {
					// 没有找到条码
				} finally {
					// The reader is reset after every attempt so no state carries into the next
					// frame.
					multiFormatReader.reset();
				}
			}
			if (rawResult != null) {
				Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, rawResult)
						.sendToTarget();
			} else {
				// A failure is reported even for a null or short buffer, so the loop always asks
				// for another frame.
				Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
