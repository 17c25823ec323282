package com.zaltevel.nalichi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share sheet's buttons reach the caller; the weibo dialog sends the edited text. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void everyShareButtonReachesTheCallersListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicked = new ArrayList<Integer>();
		Dialog dialog = new ShareDialog().showShareDialog(activity, new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		});
		assertTrue(dialog.isShowing());
		List<Integer> ids = Arrays.asList(R.id.btn_share_wxGroup, R.id.btn_share_wx, R.id.btn_share_sina,
				R.id.btn_share_qqweibo, R.id.btn_share_qq, R.id.btn_share_more, R.id.btn_share_cancel);
		for (int id : ids) {
			dialog.findViewById(id).performClick();
		}
		assertEquals(ids, clicked);
	}

	@Test
	public void weiboDialogOpensTheSharePageWithTheEditedText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new ShareDialog().showShareContentDialog(activity, "好吃", "http://a.example/p?id=1",
				CST.SHARE_TYPE_SINA_WEIBO);
		((EditText) dialog.findViewById(R.id.et_share_content)).setText("真好吃");
		dialog.findViewById(R.id.btn_share_content_send).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("service.weibo.com", intent.getData().getHost());
		assertEquals("http://a.example/p?id=1", intent.getData().getQueryParameter("url"));
		assertEquals("真好吃", intent.getData().getQueryParameter("title"));
	}
}
