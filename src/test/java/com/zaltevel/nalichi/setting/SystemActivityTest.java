/*
 * Covers the settings screen: offering, downloading and installing an app update, cancelling a
 * download, clearing the cache, and logging out. UpgradeService and the UpdateAppActivity screens
 * share Methods' static fields downloadCount, apkDownFile, openDownload and httpUrl, and the tests
 * read these to follow the download. offerUpdate opens the update offer that the first two tests
 * start from.
 */
package com.zaltevel.nalichi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zaltevel.nalichi.download.DownloadSQliteHelp;
import com.zaltevel.nalichi.download.ThreadInfo;
import com.zaltevel.nalichi.download.ThreadInfoDBImpl;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/** The app update from the settings, clearing the cache and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Taps the update entry and waits for a dialog that has the OK button, which appears only
	 * after the version check.
	 */
	private SystemActivity offerUpdate() {
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.lt_system_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialogModel) != null);
		return settings;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		SystemActivity settings = offerUpdate();
		Dialog offer = ShadowDialog.getLatestDialog();
		// seed.txt: version 2.1.0 with its remark, an APK of 204800 bytes
		assertTrue(((TextView) offer.findViewById(R.id.tv_content_dialogModel)).getText().toString().contains("新增会员卡扫码绑定"));
		// OK starts both UpgradeService and the progress screen.
		offer.findViewById(R.id.btn_ok_dialogModel).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run a started service, so it is built from the captured intent and
		// given start id 1.
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		// downloadCount reaches 100 when the download is complete, and the file then has the full
		// size of the APK.
		waitFor(() -> Methods.downloadCount == 100);
		assertEquals(204800, Methods.apkDownFile.length());

		// The progress screen is built from the intent that settings started.
		UpdateAppActivity progress = Robolectric.buildActivity(UpdateAppActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		final View install = progress.findViewById(R.id.btn_appUpdate);
		// The install button is only shown once the download is complete.
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_appUpdate)).getProgress());
		assertEquals("nalichi.apk已下载完成，请点击安装按钮!", ((TextView) progress.findViewById(R.id.tv_appUpdate)).getText().toString());
		install.performClick();
		Intent installer = shadowOf(progress).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer gets the APK MIME type and a file URI of the downloaded file.
		assertEquals(Uri.fromFile(Methods.apkDownFile), installer.getData());
	}

	@Test
	public void aCancelledDownloadKeepsItsOwnOffsetAndLeftScreensStopPolling() {
		ThreadInfoDBImpl db = new ThreadInfoDBImpl();
		db.open(new DownloadSQliteHelp(app));
		// A finish of 0 is stored for another URL, so the test can check that the download writes
		// only to its own record.
		db.insert(new ThreadInfo(0, 1000, 0, "http://app.appmaker.example/old.apk"));
		SystemActivity settings = offerUpdate();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialogModel).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		ActivityController<UpdateAppActivity> progress = Robolectric.buildActivity(UpdateAppActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		// Cancel is pressed before the service runs and clears openDownload.
		progress.get().findViewById(R.id.btn_appCancel).performClick();
		waitFor(() -> !Methods.openDownload);
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		// Started after the cancel, the service still records a finish above 0, under the current
		// URL only.
		waitFor(() -> db.query(Methods.httpUrl).size() == 1 && db.query(Methods.httpUrl).get(0).getFinish() > 0);
		assertEquals(0, db.query("http://app.appmaker.example/old.apk").get(0).getFinish());

		// A second progress screen class in the utils package also runs a polling thread.
		ActivityController<com.zaltevel.nalichi.utils.UpdateAppActivity> other = Robolectric.buildActivity(com.zaltevel.nalichi.utils.UpdateAppActivity.class).setup();
		// Both threads are read by reflection before the screens are destroyed.
		Thread polling = ReflectionHelpers.getField(progress.get(), "mThread"), polling2 = ReflectionHelpers.getField(other.get(), "mThread");
		progress.destroy();
		other.destroy();
		// Destroying each screen must end its polling thread.
		waitFor(() -> !polling.isAlive() && !polling2.isAlive());
	}

	@Test
	public void clearingTheCacheKeepsTheLogin() throws Exception {
		String sid = login(app, USER, USER_PW);
		new PushSet(app, new JPushHandler(app)).setAlias(USER);
		// The file is placed in the directory that getAutoDirectory returns for true, true, which
		// clearing the cache must empty.
		File cached = new File(Methods.getAutoDirectory(true, true), "a.png");
		assertTrue(cached.createNewFile());
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.btn_setting_clearcache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean_ok).performClick();
		// Deletion runs asynchronously, so the test waits for the file to go.
		waitFor(() -> !cached.exists());
		assertEquals(sid, Account.getSessionID(app));
		assertEquals(USER, JPushInterface.getAlias());
		// The session, the push alias and the open settings screen all survive a cache clear.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void logOutClearsTheSessionAndThePushAlias() throws Exception {
		login(app, USER, USER_PW);
		new PushSet(app, new JPushHandler(app)).setAlias(USER);
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean_ok).performClick();
		// Logout work is posted to the main looper, so the looper is idled before the session and
		// the alias are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Account.getSessionID(app));
		assertEquals("", JPushInterface.getAlias());
		// After logging out, the settings screen finishes.
		waitFor(settings::isFinishing);
	}
}
