/*
 * Walks the older card screens with USER signed in through login(). The buy button on
 * NalichiCadActivity only toasts before a login and opens BuyCadActivity after one. The order is
 * then placed once while every fetch fails, which keeps the form, and once with the network
 * working, which resets it. CardBindActivity refuses a wrong confirmation code, accepts the right
 * one and hands the card to MaxCardActivity, which shows its number.
 */
package com.zaltevel.nalichi.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older card screens: buy cards (login-gated), bind a card and show it. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardTest extends TestSupport {
	/**
	 * This is the context that login() is given, so screens built after the call see the signed-in
	 * user.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void buyingCardsNeedsALoginAndPlacesTheOrder() throws Exception {
		NalichiCadActivity info = Robolectric.buildActivity(NalichiCadActivity.class).setup().get();
		info.findViewById(R.id.buyCad).performClick();
		// Before login, the click only toasts and starts nothing, which is why the started Intent
		// is read only after the second click.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(app, USER, USER_PW);
		info.findViewById(R.id.buyCad).performClick();
		Intent buy = shadowOf(info).getNextStartedActivity();

		BuyCadActivity cards = Robolectric.buildActivity(BuyCadActivity.class, buy).setup().get();
		cards.findViewById(R.id.ibtn_add).performClick();
		// After one tap on the add button, the price shown is 396.
		assertEquals("396", ((TextView) cards.findViewById(R.id.tv_price)).getText().toString());
		((EditText) cards.findViewById(R.id.et_really_name)).setText("阿美");
		((EditText) cards.findViewById(R.id.et_contact_way)).setText("13900139000");
		EditText address = (EditText) cards.findViewById(R.id.et_re_card_adress);
		address.setText("三亚市吉阳区榆亚路1号");
		// Gives the screen a focused view, as a user typing the address would leave it.
		shadowOf(cards).setCurrentFocus(address);
		// with the network down the order fails: the screen says so and keeps the form
		whileFetchesFail(() -> true, () -> {
			cards.findViewById(R.id.bt_give_orders).performClick();
			// Submitting first opens a confirmation dialog, and the order goes out from its OK
			// button.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			waitFor(() -> cards.getString(R.string.checkNetwork).equals(ShadowToast.getTextOfLatestToast()));
		});
		cards.findViewById(R.id.bt_give_orders).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// This second attempt runs outside whileFetchesFail, so the order reaches the backend.
		waitFor(() -> "购卡订单已提交，我们会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) cards.findViewById(R.id.tv_buy_number)).getText().toString());
		// A successful order resets the form: the count goes back to 1 and the address is cleared,
		// unlike the failed attempt that kept it.
		assertEquals("", address.getText().toString());
	}

	@Test
	public void boundCardIsShownWithItsNumber() throws Exception {
		login(app, USER, USER_PW);
		CardBindActivity bind = Robolectric.buildActivity(CardBindActivity.class).setup().get();
		EditText card = (EditText) bind.findViewById(R.id.et_card_no);
		EditText code = (EditText) bind.findViewById(R.id.et_cofirm_code);
		card.setText("668800000001");
		code.setText("000000");
		shadowOf(bind).setCurrentFocus(code);
		bind.findViewById(R.id.bt_give_orders).performClick();
		// The backend refuses the wrong code 000000 with this toast.
		waitFor(() -> "卡号或验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

		code.setText("123456");
		bind.findViewById(R.id.bt_give_orders).performClick();
		waitFor(bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The Intent that CardBindActivity starts on success carries the bound card to
		// MaxCardActivity, which shows the number after "NO. ".
		MaxCardActivity max = Robolectric.buildActivity(MaxCardActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		assertEquals("NO. 668800000001", ((TextView) max.findViewById(R.id.tv_card_no)).getText().toString());
	}
}
