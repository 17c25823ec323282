package com.zaltevel.nalichi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zaltevel.nalichi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share is shown, and the callback screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSharedPageIsReported() {
		Intent answer = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
