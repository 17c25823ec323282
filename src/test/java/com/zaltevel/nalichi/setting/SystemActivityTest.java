package com.zaltevel.nalichi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.jpush.JPushHandler;
import com.zaltevel.nalichi.jpush.PushSet;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.service.UpgradeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** A14 the app update from the settings, A15 logging out. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.lt_system_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialogModel) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		// seed.txt: version 2.1.0 with its remark, an APK of 204800 bytes
		assertTrue(((TextView) offer.findViewById(R.id.tv_content_dialogModel)).getText().toString().contains("新增会员卡扫码绑定"));
		offer.findViewById(R.id.btn_ok_dialogModel).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		waitFor(() -> Methods.downloadCount == 100);
		assertEquals(204800, Methods.apkDownFile.length());

		UpdateAppActivity progress = Robolectric.buildActivity(UpdateAppActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		final View install = progress.findViewById(R.id.btn_appUpdate);
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_appUpdate)).getProgress());
		assertEquals("nalichi.apk已下载完成，请点击安装按钮!", ((TextView) progress.findViewById(R.id.tv_appUpdate)).getText().toString());
		install.performClick();
		Intent installer = shadowOf(progress).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(Methods.apkDownFile), installer.getData());
	}

	@Test
	public void logOutClearsTheSessionAndThePushAlias() throws Exception {
		login(app, USER, USER_PW);
		new PushSet(app, new JPushHandler(app)).setAlias(USER);
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Account.getSessionID(app));
		assertEquals("", JPushInterface.getAlias());
		waitFor(settings::isFinishing);
	}
}
