/*
 * Fetches the about text from the backend and waits until the About screen's text view shows
 * exactly that text.
 */
package com.zaltevel.nalichi.setting;

import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About shows the backend's text. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends TestSupport {
	@Test
	public void aboutShowsTheBackendsText() throws Exception {
		final String content = api(false, "cv/about/about_us").getString("content");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		final TextView text = (TextView) about.findViewById(R.id.textView2);
		// The text arrives asynchronously, so the test waits for it.
		waitFor(() -> content.equals(text.getText().toString()));
	}
}
