/*
 * Drives WebActivity under Robolectric against the reseeded backend: favouriting a shop, the share
 * dialog's WeChat and Weibo paths, the link schemes of a shop page, the picture-tap hook and the
 * home button's back navigation. Every test builds the activity from an intent carrying SHOP_URL
 * plus the extras its path reads. Robolectric's WebView loads and runs nothing, so the tests call
 * the installed WebViewClient and the registered JavaScript interface by hand. The favourites
 * helper reads the backend's list to confirm that the favourite was stored there.
 */
package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltevel.nalichi.baiduMap.MapActivity;
import com.zaltevel.nalichi.consumable.MenuDetailActivity;
import com.zaltevel.nalichi.consumable.OrderSeatActivity;
import com.zaltevel.nalichi.model.LifeShopBean;
import com.zaltevel.nalichi.user.LoginActivity;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;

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

/** Favouriting a shop from its page and its links, zooming a picture, sharing a page to WeChat and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends TestSupport {
	/**
	 * The shop with id 4; the NID extra, the favourite check and the menu link all use this same
	 * 4.
	 */
	private static final String SHOP_URL = "http://app.foodguide.example/shop/content/v/1/id/4";
	/**
	 * Used both to build the intents and as the context for login and string lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void favouritingAShopStoresItAtTheBackendOnceLoggedIn() throws Exception {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.NID, "4").putExtra(CST.IS_SHOP_WEB, true);
		// Without a saved session, the first click only produces the please-log-in toast.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		web.findViewById(R.id.btn_web_love).performClick();
		assertEquals(app.getString(R.string.pleaseloginIn), ShadowToast.getTextOfLatestToast());

		// login stores the sid the same way the login screen does, so the same activity instance
		// sees the user on its next click.
		final String sid = login(app, USER, USER_PW);
		web.findViewById(R.id.btn_web_love).performClick();
		// The toast appears at once, but the backend request finishes later, so waitFor polls
		// until id 4 shows up in the user's favourites.
		assertEquals(app.getString(R.string.collectSUC), ShadowToast.getTextOfLatestToast());
		waitFor(() -> favourites(sid).contains("4"));
	}

	@Test
	public void theShareDialogsWeChatButtonSharesThePage() {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.IS_NO_REPLY_WEB, true);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		web.findViewById(R.id.menu_top_share).performClick();
		// The share button opens a dialog; the latest dialog is that one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx).performClick();

		// WXAPIFactory.lastReq holds the last request handed to the WeChat API. The test expects a
		// chat-session share carrying the page title and SHOP_URL as a webpage object.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("椰子鸡火锅", req.message.title);
		assertEquals(SHOP_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// Weibo: the text can be edited before the share page opens
		web.findViewById(R.id.menu_top_share).performClick();
		// The Weibo button opens a second dialog in which the text can be edited; the text typed
		// there becomes the share's title.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_sina).performClick();
		Dialog content = ShadowDialog.getLatestDialog();
		((EditText) content.findViewById(R.id.et_share_content)).setText("真好吃");
		content.findViewById(R.id.btn_share_content_send).performClick();
		// This is read with getNextStartedActivity rather than started(), because the intent is
		// checked by its data URI and not by a component class.
		Uri weibo = shadowOf(web).getNextStartedActivity().getData();
		assertEquals("service.weibo.com", weibo.getHost());
		assertEquals(SHOP_URL, weibo.getQueryParameter("url"));
		assertEquals("真好吃", weibo.getQueryParameter("title"));
	}

	@Test
	public void theShopPagesLinksOpenTheirScreens() {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.NID, "4").putExtra(CST.IS_SHOP_WEB, true);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wView);
		// Links are fed straight to the activity's client. Each started intent is consumed before
		// the next link, so every check sees the intent that link produced.
		WebViewClient client = shadowOf(wv).getWebViewClient();

		// A tel: link passes the whole URI through as the intent's data.
		client.shouldOverrideUrlLoading(wv, "tel:0898-68889900");
		assertEquals(Uri.parse("tel:0898-68889900"), shadowOf(web).getNextStartedActivity().getData());
		// A map: link passes the coordinate text unchanged as BUNDLE_LATLNG.
		client.shouldOverrideUrlLoading(wv, "map://20.0190,110.2810");
		assertEquals("20.0190,110.2810", started(web, MapActivity.class).getStringExtra(CST.BUNDLE_LATLNG));
		client.shouldOverrideUrlLoading(wv, "view-menu:4");
		assertEquals("4", started(web, MenuDetailActivity.class).getStringExtra(CST.CORP_ID));
		// bookseat: carries no id, yet the seat screen still receives 4.
		client.shouldOverrideUrlLoading(wv, "bookseat:");
		assertEquals("4", started(web, OrderSeatActivity.class).getStringExtra(CST.CORP_ID));
		// A plain http link opens another WebActivity with that URL.
		client.shouldOverrideUrlLoading(wv, "http://app.foodguide.example/promotion/detail/id/1");
		assertEquals("http://app.foodguide.example/promotion/detail/id/1", started(web, WebActivity.class).getStringExtra(CST.STR_URL));
		// login: first asks in a dialog; confirming it opens LoginActivity with the current page's
		// URL.
		client.shouldOverrideUrlLoading(wv, "login:");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(SHOP_URL, started(web, LoginActivity.class).getStringExtra(CST.STR_URL));
	}

	@Test
	public void aPictureTappedOnAPageOpensZoomed() throws Exception {
		Intent page = new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL).putExtra(CST.STR_TITLE, "椰子鸡火锅")
				.putExtra(CST.NID, "4").putExtra(CST.IS_SHOP_WEB, true);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wView);
		// onPageFinished is called by hand because nothing loads here; the activity answers by
		// loading a javascript: URL, which shows up as the last loaded URL.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, SHOP_URL);
		// the loaded page gets the script that hands a tapped picture to imagelistner
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("window.imagelistner.openImage(this.src)"));
		Object listener = shadowOf(wv).getJavascriptInterface("imagelistner");
		// WebView exposes to page script only the interface methods that carry this annotation.
		assertTrue(listener.getClass().getMethod("openImage", String.class).isAnnotationPresent(JavascriptInterface.class));

		// what the script does on a tap (Robolectric's WebView runs no script)
		((WebActivity.JavascriptInterface) listener).openImage("http://images.example/img/shop/4.jpg");
		assertEquals("http://images.example/img/shop/4.jpg", started(web, ZoomImageActivity.class).getStringExtra("image"));
	}

	@Test
	public void homeGoesBackToTheFirstPageInOneStep() {
		// This activity gets only the URL extra, since the home path needs nothing else.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra(CST.STR_URL, SHOP_URL)).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wView);
		// Three history entries, so the first page lies two steps back from the last.
		shadowOf(wv).pushEntryToHistory(SHOP_URL);
		shadowOf(wv).pushEntryToHistory(SHOP_URL + "/p/2");
		shadowOf(wv).pushEntryToHistory(SHOP_URL + "/p/3");
		// a real WebView goes back later: canGoBack still holds right after goBack, here for a second
		shadowOf(wv).setCanGoBack(true);
		// While canGoBack is held true, a handler that looped on canGoBack would call goBack more
		// than twice; exactly two calls means the step count does not depend on it.
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			shadowOf(wv).setCanGoBack(false);
		}).start();
		web.findViewById(R.id.llyt_home_web).performClick();
		assertEquals(2, shadowOf(wv).getGoBackInvocations());
	}

	/** The ids of the user's favourite shops, as the backend lists them. */
	private static List<String> favourites(String sid) {
		// p is the page parameter, left empty, and s is the session.
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", "");
		map.put("s", sid);
		// Each item element of the backend's XML becomes one LifeShopBean.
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
