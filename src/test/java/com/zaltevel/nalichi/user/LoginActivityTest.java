/*
 * Covers the older login screens. Logging in takes a code generated inside LoginActivity;
 * registering needs two equal passwords; the association form needs a name and then a password.
 * Back closes a LoginActivity opened either from a shop web page or from the publish dialog. Login
 * and register must each save a session id and send a CST.BROADCAST_LOGIN broadcast, which
 * broadcastLogin finds among the application's recorded broadcasts.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.consumable.ShowFoodInfo;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older log in by a code made on the phone, the older register, the account association form. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

	@Test
	public void oldLogInChecksTheTextedCodeAndSavesTheSession() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the Sina button reaches SocialShareUtils.sinaAuth before any token is kept (the stand-in answers nothing)
		login.findViewById(R.id.sina_login).performClick();
		((EditText) login.findViewById(R.id.userName)).setText(USER);
		// Asking for a code sets the private field rNum. The test polls it and reads it by
		// reflection, because the code is only kept inside the activity.
		login.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> ReflectionHelpers.getField(login, "rNum") != null);
		String code = ReflectionHelpers.getField(login, "rNum");

		EditText typed = (EditText) login.findViewById(R.id.userPassword);
		shadowOf(login).setCurrentFocus(typed);
		// Prefixing "1" makes the code wrong, so the first login attempt is refused with a toast.
		typed.setText("1" + code);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		typed.setText(code);
		login.findViewById(R.id.btn_login).performClick();
		// A correct code logs in asynchronously; the session id is saved, and the login broadcast
		// is checked next.
		waitFor(() -> Account.getSessionID(login).length() > 0);
		assertTrue(broadcastLogin());
	}

	@Test
	public void oldRegisterWantsTwoEqualPasswordsAndSavesTheSession() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText name = (EditText) reg.findViewById(R.id.et_nickname);
		shadowOf(reg).setCurrentFocus(name);
		name.setText("老食客");
		((EditText) reg.findViewById(R.id.editTextOne)).setText("pw1234");
		((EditText) reg.findViewById(R.id.editTextTwo)).setText("pw12345");
		reg.findViewById(R.id.bt_reg).performClick();
		// The two passwords differ by one character, so registration is refused with the
		// confirm_pwd_falid string.
		assertEquals(reg.getString(R.string.confirm_pwd_falid), ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.editTextTwo)).setText("pw1234");
		reg.findViewById(R.id.bt_reg).performClick();
		// Equal passwords register; the activity finishes after saving the session.
		waitFor(reg::isFinishing);
		assertTrue(Account.getSessionID(reg).length() > 0);
		assertTrue(broadcastLogin());
	}

	@Test
	public void associationAsksForTheNameAndPassword() {
		UserAssoActivity asso = Robolectric.buildActivity(UserAssoActivity.class).setup().get();
		// With no name entered, association is refused first. After switching to the new-account
		// layout and typing only a name, it asks for the password.
		asso.findViewById(R.id.bt_association).performClick();
		assertEquals("请您输入用户名后再关联", ShadowToast.getTextOfLatestToast());
		asso.findViewById(R.id.lt_new_account).performClick();
		((EditText) asso.findViewById(R.id.et_register_user_name)).setText("新人");
		asso.findViewById(R.id.bt_association).performClick();
		assertEquals("请您输入密码后再关联", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBackKeyLeavesTheScreenOpenedByAShopPageOrThePublishDialog() {
		// A shop page in WebActivity: loading a login: URL through its WebViewClient opens a
		// dialog, and its OK button starts LoginActivity.
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(CST.IS_SHOP_WEB, true)
				.putExtra(CST.STR_URL, "http://app.foodguide.example/shop/content/v/1/id/4").putExtra(CST.NID, "4");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wView);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "login:");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The publish button in ShowFoodInfo, pressed while logged out, also shows a dialog whose
		// OK starts LoginActivity.
		Activity feed = Robolectric.buildActivity(ShowFoodInfo.class).setup().get();
		feed.findViewById(R.id.menu_top_published).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		// Each LoginActivity is built from the intent that opened it, and Back must make it
		// finish.
		for (Intent opened : new Intent[] { started(web, LoginActivity.class), started(feed, LoginActivity.class) }) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
			pressBack(login);
			assertTrue(login.isFinishing());
		}
	}

	private static boolean broadcastLogin() {
		// Scans every broadcast the shadow application has recorded; one with the login action is
		// enough.
		for (Intent sent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (CST.BROADCAST_LOGIN.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
