/*
 * Checks that the buy button of WebActivity_new adds product 2 to the logged-in user's backend
 * cart and opens SureOrderActivity. The cart is read back from the backend, not from the app.
 */
package com.zaltevel.nalichi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.zaltevel.nalichi.ec.SureOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buy now on a product page puts the product in the cart and opens the checkout. */
@RunWith(RobolectricTestRunner.class)
public class WebActivity_newTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void buyNowAddsTheProductToTheCartAndOpensTheCheckout() throws Exception {
		// The cart belongs to this session, so the login has to happen before the page is built.
		String sid = login(app, USER, USER_PW);
		// The page reads the url, id and title extras; id 2 matches the product in the URL.
		Intent page = new Intent(app, WebActivity_new.class).putExtra("url", "http://app.sample-mall.example/mall/product/detail/id/2")
				.putExtra("id", "2").putExtra("title", "和乐蟹（4只装）");
		WebActivity_new product = Robolectric.buildActivity(WebActivity_new.class, page).setup().get();
		product.findViewById(R.id.tv_buy).performClick();
		started(product, SureOrderActivity.class);
		// The backend cart now shows product 2's title, so buying added it on the server as well
		// as opening the checkout.
		assertEquals("和乐蟹（4只装）", api(false, "mall/cart/index", "sid", sid).getJSONObject("data").getJSONObject("product").getString("title"));
	}
}
