/*
 * Wraps one inflated row. get either builds a new holder, which inflates the layout and stores
 * itself on the row under a keyed tag, or takes the holder stored on a recycled row and updates
 * its position. getView finds each child once and caches it by id. The setters use getView to
 * change text, colours, images, backgrounds, tags, clicks and visibility, and each returns the
 * holder for chaining.
 */
package com.zaltevel.nalichi.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;

/**
 * The children of one CommonAdapter row, looked up once and kept. The setters return the holder
 * so that they can be chained.
 */
public class ViewHolder {

	/**
	 * Child views by id, filled on first lookup.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;
	/**
	 * The adapter position the row is currently bound to. get overwrites it on reuse, so it is
	 * valid only during the current bind.
	 */
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mContext = context;
		this.mPosition = position;
		// Inflated with attachToRoot false, because the ListView adds the row itself.
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// A keyed tag, since rows put their own objects in the plain tag of their root.
		mConvertView.setTag(R.id.view_holder_tag, this);
	}

	/** The holder kept on convertView, or a new row when there is none to reuse. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A convertView without a holder under the keyed tag is not reused, and a fresh row is
		// inflated instead.
		if (convertView == null || !(convertView.getTag(R.id.view_holder_tag) instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.view_holder_tag);
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getmPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// If the id is not in the layout, null is stored and the lookup runs again on later
			// calls.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// This cast is unchecked. Asking for the wrong view type fails with ClassCastException in
		// the caller.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder changeTextViewColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	/** Colours the characters from start to end (exclusive) of the view's current text. */
	public ViewHolder changeSomeTextColor(int viewId, int color, int start, int end) {
		TextView tv = getView(viewId);
		// Builds on the current text, so spans already applied are kept. start and end must lie
		// within the text length or setSpan throws IndexOutOfBoundsException. For example, with
		// text "Price 12", start 6 and end 8 colour "12".
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
		return this;
	}

	public ViewHolder setTextDrawableLeft(int viewId, int drawableRes) {
		TextView tv = getView(viewId);
		// The resource goes on the left, and 0 leaves the other three sides empty.
		tv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		return this;
	}

	/** Shows the placeholder, then the picture downloaded from url. */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView iv = getView(viewId);
		// The placeholder is set first so a recycled row does not keep showing the previous row's
		// picture. The download runs only for a non-empty url and an Activity context.
		iv.setImageResource(R.drawable.ohainan_default_img_small);
		if (url != null && url.length() > 0 && mContext instanceof Activity) {
			new DownImageLoadBitmapTask((Activity) mContext, iv, true, null, null,
					mContext.getResources().getDrawable(R.drawable.ohainan_default_img_small), false).execute(url);
		}
		return this;
	}

	public ViewHolder setImageDrawable(int viewId, int drawableRes) {
		ImageView iv = getView(viewId);
		iv.setImageResource(drawableRes);
		return this;
	}

	public ViewHolder setBackground4Drawable(int viewId, int drawableRes) {
		getView(viewId).setBackgroundResource(drawableRes);
		return this;
	}

	public ViewHolder setBackground4Color(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
		return this;
	}

	public ViewHolder setTag(int viewId, Object tag) {
		getView(viewId).setTag(tag);
		return this;
	}

	public ViewHolder setClickable(int viewId, boolean clickable) {
		getView(viewId).setClickable(clickable);
		return this;
	}

	public ViewHolder onClicListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder visibleView(int viewId) {
		getView(viewId).setVisibility(View.VISIBLE);
		return this;
	}

	public ViewHolder inVisibleView(int viewId) {
		getView(viewId).setVisibility(View.INVISIBLE);
		return this;
	}

	public ViewHolder hideView(int viewId) {
		getView(viewId).setVisibility(View.GONE);
		return this;
	}
}
