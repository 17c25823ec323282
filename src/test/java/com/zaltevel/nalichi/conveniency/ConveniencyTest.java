package com.zaltevel.nalichi.conveniency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.news.db.NewsDatabase;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B11 favourite shops on the phone, B12 feedback, B13 shop review. */
@RunWith(RobolectricTestRunner.class)
public class ConveniencyTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void favouriteShopsKeptOnThePhoneAreListedAndOpen() {
		ContentValues v = new ContentValues();
		v.put("id", "3");
		v.put("name", "海港渔村");
		v.put("url", "http://app.foodguide.example/shop/content/v/1/id/3");
		NewsDatabase.getInstance(app).getWritableDatabase().insert("love_shop", null, v);
		LifeShopLove love = Robolectric.buildActivity(LifeShopLove.class).setup().get();
		ListView lv = ((PullDownView) love.findViewById(R.id.list_life_shop)).getListView();
		waitFor(() -> rowCount(lv) == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_lt_adavice).performClick();
		Intent web = started(love, WebActivity.class);
		assertEquals(v.getAsString("url"), web.getStringExtra(CST.STR_URL));
	}

	@Test
	public void feedbackNeedsTelAndContentAndGetsTheBackendsAnswer() {
		ReportNewsActivity report = Robolectric.buildActivity(ReportNewsActivity.class).setup().get();
		((EditText) report.findViewById(R.id.et_report_content)).setText("希望多些三亚的商家");
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals(report.getString(R.string.emptyHint), ShadowToast.getTextOfLatestToast());

		((EditText) report.findViewById(R.id.et_report_tel)).setText("13912345678");
		report.findViewById(R.id.btn_report_send).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel) != null);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("感谢您的建议，我们会尽快处理", ((TextView) answer.findViewById(R.id.tv_content_dialogModel)).getText().toString());
		answer.findViewById(R.id.btn_ok_dialogModel).performClick();
		assertTrue(report.isFinishing());
	}

	@Test
	public void reviewWithAScoreReachesTheShopsPage() throws Exception {
		login(app, USER, USER_PW);
		Intent intent = new Intent(app, ShopReply.class).putExtra(CST.NID, "4").putExtra(CST_ListViewName.LIFE_SHOP_TITLE, "椰子鸡火锅");
		ShopReply reply = Robolectric.buildActivity(ShopReply.class, intent).setup().get();
		reply.findViewById(R.id.btn_shop_reply).performClick();
		assertEquals(reply.getString(R.string.emptyHint), ShadowToast.getTextOfLatestToast());

		reply.findViewById(R.id.img_level5).performClick();
		EditText content = (EditText) reply.findViewById(R.id.et_shop_reply);
		content.setText("汤底清甜，鸡很嫩");
		shadowOf(reply).setCurrentFocus(content);
		reply.findViewById(R.id.btn_shop_reply).performClick();
		waitFor(reply::isFinishing);
		String page = NetworkManager.getXML("http://app.foodguide.example/shop/content/v/1/id/4", null);
		assertTrue(page, page.contains("(5分): 汤底清甜，鸡很嫩"));
	}
}
