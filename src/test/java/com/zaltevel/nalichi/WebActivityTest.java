package com.zaltevel.nalichi;

import static com.zaltevel.nalichi.MallSupport.USER;
import static com.zaltevel.nalichi.MallSupport.USER_PW;
import static com.zaltevel.nalichi.MallSupport.login;
import static com.zaltevel.nalichi.MallSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A9 favouriting a shop from its page, A12 sharing a page to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String SHOP_URL = "http://app.foodguide.example/shop/content/v/1/id/4";
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Before
	public void seed() throws Exception {
		TestBackend.reset();
	}

	@Test
	public void favouritingAShopStoresItAtTheBackendOnceLoggedIn() throws Exception {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.NID, "4").putExtra(CST.IS_SHOP_WEB, true);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		web.findViewById(R.id.btn_web_love).performClick();
		assertEquals(app.getString(R.string.pleaseloginIn), ShadowToast.getTextOfLatestToast());

		final String sid = login(app, USER, USER_PW);
		web.findViewById(R.id.btn_web_love).performClick();
		assertEquals(app.getString(R.string.collectSUC), ShadowToast.getTextOfLatestToast());
		waitFor(() -> favourites(sid).contains("4"));
	}

	@Test
	public void theShareDialogsWeChatButtonSharesThePage() {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.IS_NO_REPLY_WEB, true);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		web.findViewById(R.id.menu_top_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx).performClick();

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("椰子鸡火锅", req.message.title);
		assertEquals(SHOP_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/** The ids of the user's favourite shops, as the backend lists them. */
	private static List<String> favourites(String sid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", "");
		map.put("s", sid);
		List<LifeShopBean> shops = XmlParse.getXmlList(
				NetworkManager.getXML("http://app.foodguide.example/passport/my_collect" + Methods.mapToString(map), null),
				LifeShopBean.class, "item");
		List<String> ids = new ArrayList<String>();
		for (LifeShopBean shop : shops) {
			ids.add(shop.getId());
		}
		return ids;
	}
}
