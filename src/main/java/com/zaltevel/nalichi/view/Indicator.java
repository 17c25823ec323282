/*
 * Draws dots purely from its fields, read no XML attributes. Setters that change the measured size
 * (count, size, spacing, padding) request a new layout, and those that only change the look
 * (colours, position) request a redraw. Every field starts at zero, so a new Indicator draws
 * nothing until count and size are set, and its colours start as 0, fully transparent.
 */
package com.zaltevel.nalichi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of round dots, one per page, the dot of the current page in its own colour.
 */
public class Indicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mPadding;
	private int mSelectedColor;
	private int mNormalColor;
	private int mCount;
	private int mSize;
	private int mSpacing;
	/**
	 * Not clamped: a position outside 0..count-1 leaves every dot in the normal colour.
	 */
	private int mPosition;

	public Indicator(Context context) {
		super(context);
	}

	/** The same padding on every side, in pixels. */
	public void setPadding(int padding) {
		mPadding = padding;
		requestLayout();
	}

	public void setIndicatorColor(int selectedColor, int normalColor) {
		mSelectedColor = selectedColor;
		mNormalColor = normalColor;
		invalidate();
	}

	public void setIndicatorCount(int count) {
		mCount = count;
		requestLayout();
	}

	/** The diameter of a dot, in pixels. */
	public void setIndicatorSize(int size) {
		mSize = size;
		requestLayout();
	}

	public void setIndicatorSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	public void moveIndicator(int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 4 dots of 10 px, spacing 6, padding 2 gives 40 + 18 + 4 = 62 wide and 10 + 4 =
		// 14 high. The max(...) keeps zero dots from adding negative spacing.
		int width = mCount * mSize + Math.max(mCount - 1, 0) * mSpacing + 2 * mPadding;
		int height = mSize + 2 * mPadding;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = mSize / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mPosition ? mSelectedColor : mNormalColor);
			// Centre of dot i: the left padding, then i steps of one diameter plus spacing, then
			// one radius. This matches the width computed in onMeasure.
			float cx = mPadding + i * (mSize + mSpacing) + radius;
			canvas.drawCircle(cx, mPadding + radius, radius, mPaint);
		}
	}
}
