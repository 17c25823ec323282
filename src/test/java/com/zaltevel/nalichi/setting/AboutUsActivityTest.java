package com.zaltevel.nalichi.setting;

import static com.zaltevel.nalichi.MallSupport.waitFor;

import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestBackend;
import com.zaltevel.nalichi.utils.NetworkManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A16: About shows the backend's text. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Test
	public void aboutShowsTheBackendsText() throws Exception {
		final String content = new JSONObject(NetworkManager.getJSON("http://app.appmaker.example/cv/about/about_us", null)).getString("content");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		final TextView text = (TextView) about.findViewById(R.id.textView2);
		waitFor(() -> content.equals(text.getText().toString()));
	}
}
