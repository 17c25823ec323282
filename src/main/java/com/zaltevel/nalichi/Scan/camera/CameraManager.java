/*
 * Holds the one camera used for scanning as an app-wide singleton; get returns null until init has
 * run. openDriver opens the camera onto a surface, and startPreview and stopPreview bracket the
 * preview. requestPreviewFrame and requestAutoFocus reply with Handler messages. A frame request
 * made before the preview starts is kept in previewHandler and served by startPreview.
 * getFramingRect gives the screen square that the viewfinder draws.
 */
package com.zaltevel.nalichi.Scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.zaltevel.nalichi.utils.Methods;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用的相机管理: 打开/关闭相机, 预览, 闪光灯, 自动对焦, 取预览帧
 */
public final class CameraManager {

	/**
	 * Null until init runs.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;
	/** 等待预览帧的handler, 相机还没开始预览时先记下, 开始预览后再取帧 */
	private Handler previewHandler;
	private int previewMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			// The application context is kept so that the singleton does not hold an Activity.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * 打开相机并把预览显示到holder上; 闪光灯按Methods.flashLightState设置
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			setParameters();
		} else if (Methods.isChanged) {
			setFlash();
		}
		Methods.isChanged = false;
	}

	private void setParameters() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		// Rotates the preview 90 degrees for a portrait screen. The frames themselves stay
		// landscape, which is why the decoder rotates them.
		camera.setDisplayOrientation(90);
		setFlash();
	}

	private void setFlash() {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Methods.flashLightState ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			// stopPreview runs first, which also drops any pending frame request.
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			if (previewHandler != null) {
				// Serves a frame request made before the preview started.
				camera.setOneShotPreviewCallback(previewCallback);
			}
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
	}

	/**
	 * 取一帧预览图, 以 what=message, arg1=宽, arg2=高, obj=数据 发给handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		previewHandler = handler;
		previewMessage = message;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			// Cleared before sending so each request yields at most one frame; the next frame
			// needs another requestPreviewFrame.
			previewHandler = null;
			if (handler != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			}
		}
	};

	/**
	 * 自动对焦, 对焦结束后把message发给handler
	 */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// The 1.5-second delay spaces out repeated focus cycles.
						handler.sendEmptyMessageDelayed(message, 1500L);
					}
				});
			} catch (RuntimeException e) {
				// 不支持自动对焦的相机
			}
		}
	}

	/**
	 * 取景框: 屏幕中间, 边长为屏幕短边的 3/5
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// Example on a 1080x1920 screen: size = 1080*3/5 = 648, left = (1080-648)/2 = 216 and
			// top = (1920-648)/2 = 636, giving Rect(216, 636, 864, 1284). The result is cached, so
			// it reflects the display metrics at the first call only.
			int size = Math.min(screen.x, screen.y) * 3 / 5;
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
