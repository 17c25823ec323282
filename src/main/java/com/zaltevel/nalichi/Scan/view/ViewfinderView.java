/*
 * Draws the scan overlay from CameraManager's framing rectangle on each redraw: four translucent
 * bands around the frame and two short bars at each corner. Nothing is drawn before
 * CameraManager.init, because get returns null until then.
 */
package com.zaltevel.nalichi.Scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltevel.nalichi.Scan.camera.CameraManager;

/**
 * 盖在相机预览上的取景框: 框外半透明遮罩, 框的四角描边
 */
public final class ViewfinderView extends View {

	/**
	 * An ARGB colour: black with alpha 0x60.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = Color.GREEN;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		// The top and bottom bands span the full width and the side bands only the frame's height,
		// so no area is shaded twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// Each corner arm is a tenth of the frame's width and 8 px thick; for example, a 648 px
		// frame gives 64 px arms.
		int corner = frame.width() / 10;
		int line = 8;
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, paint);
		canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, paint);
	}

	public void drawViewfinder() {
		// Only schedules a redraw; onDraw runs later on the UI thread.
		invalidate();
	}
}
