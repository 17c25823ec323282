/*
 * Drives TabControlActivity under Robolectric against the test backend that TestSupport starts
 * once and reseeds before each test, with the shadow classes listed in @Config standing in for the
 * tab and package framework classes. Each test builds the activity through setup() and then acts
 * only through views, dialogs and toasts. Switching tabs is observed through the
 * LocalActivityManager's current activity, since the tab screens are activities hosted inside it.
 * The expected texts for the update dialog and the station cache are fetched from the backend
 * itself, so the assertions follow the seed.
 */
package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zaltevel.nalichi.consumable.ShopListActivity;
import com.zaltevel.nalichi.ec.GoodTypeActivity;
import com.zaltevel.nalichi.index.MainIndexActivity;
import com.zaltevel.nalichi.model.APKVersion;
import com.zaltevel.nalichi.user.LoginActivity_new;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.view.SlidingMenu;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tabs, background refresh and update check; the user menu's gates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Packages.class })
public class TabControlActivityTest extends TestSupport {

	// JUnit runs the inherited resetBackend first, so RealTabs.prepare always sees a freshly
	// reseeded backend.
	@Before
	public void setUp() {
		RealTabs.prepare();
	}

	@Test
	public void bottomBarSwitchesToTheShopListAndTheMall() {
		// setup() runs create, start and resume, so the first tab is already hosted when the
		// assertions start.
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class).setup().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MainIndexActivity);
		// The menu button belongs to the hosted activity's view tree, not to TabControlActivity's;
		// one click opens the SlidingMenu and a second one closes it.
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.menu_top_left).performClick();
		assertTrue(((SlidingMenu) tabs.findViewById(R.id.id_menu)).isOpen());
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.menu_top_left).performClick();
		assertFalse(((SlidingMenu) tabs.findViewById(R.id.id_menu)).isOpen());
		// Each bottom-bar icon swaps the activity hosted in the tab content.
		tabs.findViewById(R.id.iv_yellowBottom_tab).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ShopListActivity);
		tabs.findViewById(R.id.iv_scanBottom_tab).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof GoodTypeActivity);
	}

	@Test
	public void backgroundRefreshCachesTheStationsAndOffersTheUpdate() throws Exception {
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class).setup().get();
		// The update dialog appears only after the background check returns, so waitFor keeps the
		// main looper running until a dialog exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// These are the same query parameters the app sends: v is the apkVersion resource and type
		// is 1, so served holds exactly the release info the app received.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("v", tabs.getString(R.string.apkVersion));
		map.put("type", "1");
		APKVersion served = (APKVersion) XmlParse.getXmlObject(
				NetworkManager.getXML("http://app.example/about/release" + Methods.mapToString(map), null), APKVersion.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog body is the fixed prefix, a newline, and then the served remark.
		assertEquals("发现新版本\n" + served.getRemark(), ((TextView) dialog.findViewById(R.id.tv_content_dialogModel)).getText().toString());
		// The station list is cached raw, so the stored string must equal the backend's body
		// exactly.
		assertEquals(NetworkManager.getXML("http://app.example/index/station", null),
				tabs.getSharedPreferences(CST_SharePreferName.CACHE_DATA, 0).getString(CST_SharePreferName.LOC_TOKEN, ""));
	}

	@Test
	public void userMenuSendsGuestsToLogInAndKeepsTheSupplierGate() {
		// The controller is kept so the activity can be paused and resumed after the user is
		// saved.
		ActivityController<TabControlActivity> controller = Robolectric.buildActivity(TabControlActivity.class).setup();
		TabControlActivity tabs = controller.get();
		TextView login = (TextView) tabs.findViewById(R.id.tv_login);
		assertEquals("未登录", login.getText().toString());
		tabs.findViewById(R.id.rl_my_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		started(tabs, LoginActivity_new.class);

		// The arguments follow the order used in TestSupport.login: username, password, sid, user
		// id, card number, nickname, avatar, signature, has_shop. Here has_shop is "0".
		new SharePreferencesUser(tabs).saveUserInfo("13800000000", "", "sid", "1", "", "小吃货", "", "爱吃", "0");
		// The test relies on the menu labels being reread on resume; the view references taken
		// earlier stay valid.
		controller.pause().resume();
		assertEquals("小吃货", login.getText().toString());
		assertEquals("爱吃", ((TextView) tabs.findViewById(R.id.tv_content)).getText().toString());
		// With has_shop "0", the supplier button gives the toast checked below.
		tabs.findViewById(R.id.img_supply).performClick();
		// the same escaped literal as TabControlActivity's
		assertEquals("\u60a8\u8fd8\u4e0d\u662f\u4f9b\u8d27\u5546\uff0c\u60f3\u6210\u4e3a\u793a\u4f8b\u4f9b\u8d27\u5546\u8bf7\u8054\u7cfb\uff1a0000-00000000\uff0c\u6211\u4eec\u7b49\u7740\u60a8\uff01",
				ShadowToast.getTextOfLatestToast());
	}
}
