/*
 * Runs under Robolectric with a real activity so the row layout can inflate. An anonymous
 * CommonAdapter writes each item's text and position into the title view through ViewHolder's
 * chained setters. The test checks the binding, the reuse of a passed-in row, and that setting a
 * null list empties the adapter.
 */
package com.zaltevel.nalichi.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A CommonAdapter binds each item through its row's ViewHolder and reuses rows. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	@Test
	public void bindsItemsIntoReusedRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		CommonAdapter<String> adapter = new CommonAdapter<String>(activity, Arrays.asList("饺子", "米粉"),
				R.layout.item_category_title) {
			@Override
			public void convert(ViewHolder holder, String item) {
				holder.setText(R.id.category_title, item).setTag(R.id.category_title, holder.getmPosition());
			}
		};
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		TextView title = (TextView) row.findViewById(R.id.category_title);
		assertEquals("饺子", title.getText().toString());
		assertEquals(0, title.getTag());

		// Passing the first row back as convertView must return that same view. The title TextView
		// found earlier now shows item 1, so the holder rebinds the old row instead of inflating a
		// new one.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("米粉", title.getText().toString());
		assertEquals(1, title.getTag());

		adapter.setList(null);
		assertEquals(0, adapter.getCount());
	}
}
