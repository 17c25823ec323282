/*
 * Walks the profile editor through one full edit, then reads the result back from the backend. The
 * screen first loads the user's saved profile. Each picker (ChoosePhotoActivity, FoodLikeActivity,
 * SpecificSignActivity) is built from the intent the editor started for a result. Its result code
 * and intent are then passed back into the editor with receiveResult, which stands in for the
 * system's activity round trip. After confirming, the profile is fetched with the session id to
 * check every field. A second test covers a load with no login and an upload that cannot read its
 * file; in both cases the form must stay usable.
 */
package com.zaltevel.nalichi.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltevel.nalichi.Adapter.AdapterFoodLike;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.TestSupport;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;

/** The profile loads, is changed through its pickers (avatar, food, signature, birthday) and reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonMaterialActivityTest extends TestSupport {

	@Test
	public void profileLoadsChangesAndReachesTheBackend() throws Exception {
		// The session id is kept so the saved profile can be fetched at the end.
		String sid = login(RuntimeEnvironment.getApplication(), USER, USER_PW);
		EditPersonMaterialActivity edit = Robolectric.buildActivity(EditPersonMaterialActivity.class).setup().get();
		// The profile arrives asynchronously; once edit_home shows its value, the nickname and
		// gender checks below are meaningful.
		waitFor(() -> "三亚".equals(text(edit, R.id.edit_home)));
		assertEquals("阿美", text(edit, R.id.edit_nickname));
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_women)).isChecked());
		edit.findViewById(R.id.btn_confirm).performClick();
		// Confirm is refused while no avatar has been picked, even though the rest of the profile
		// is loaded.
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		// the avatar, picked from the album through ChoosePhotoActivity
		edit.findViewById(R.id.rl_header).performClick();
		// getNextStartedActivityForResult consumes the recorded request, so each picker step below
		// takes its own intent in turn.
		Intent toChoose = shadowOf(edit).getNextStartedActivityForResult().intent;
		ChoosePhotoActivity choose = Robolectric.buildActivity(ChoosePhotoActivity.class, toChoose).setup().get();
		choose.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The content resolver is given bytes for the picked URI, so ChoosePhotoActivity can open
		// the picture as it would from the gallery.
		shadowOf(choose.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n' }));
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// Forwards the chooser's own result to the editor, linking the two activities as the
		// system would.
		shadowOf(edit).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("选择头像成功", ShadowToast.getTextOfLatestToast());

		// food preferences from the backend's list, through FoodLikeActivity
		edit.findViewById(R.id.rl_food_like).performClick();
		Intent toFood = shadowOf(edit).getNextStartedActivityForResult().intent;
		FoodLikeActivity food = Robolectric.buildActivity(FoodLikeActivity.class, toFood).setup().get();
		// beanList is set once the food list has come from the backend; before that there are no
		// rows to tick.
		waitFor(() -> ReflectionHelpers.getField(food, "beanList") != null);
		ListView lv = ((PullToRefreshListView) food.findViewById(R.id.lv)).getRefreshableView();
		// Rows 1 and 3 are ticked through freshly built row views. The editor then shows their
		// names joined by a comma, and the backend stores the same text as taste_type.
		AdapterFoodLike adapter = ReflectionHelpers.getField(food, "adapter");
		((CheckBox) adapter.getView(1, null, lv).findViewById(R.id.cb_food_like)).performClick();
		((CheckBox) adapter.getView(3, null, lv).findViewById(R.id.cb_food_like)).performClick();
		food.findViewById(R.id.btn_confirm).performClick();
		shadowOf(edit).receiveResult(toFood, shadowOf(food).getResultCode(), shadowOf(food).getResultIntent());
		assertEquals("微辣,海鲜控", text(edit, R.id.tv_cook));

		// the signature, through SpecificSignActivity
		edit.findViewById(R.id.rl_sign).performClick();
		Intent toSign = shadowOf(edit).getNextStartedActivityForResult().intent;
		SpecificSignActivity sign = Robolectric.buildActivity(SpecificSignActivity.class, toSign).setup().get();
		((EditText) sign.findViewById(R.id.et_report_content)).setText(" 爱吃椰子鸡 ");
		sign.findViewById(R.id.btn_submit).performClick();
		shadowOf(edit).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

		edit.findViewById(R.id.tv_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (1992, 2, 4) is 4 March, sent and stored as
		// 1992-03-04.
		date.updateDate(1992, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(edit, R.id.tv_birthday).length() > 0);
		((EditText) edit.findViewById(R.id.edit_nickname)).setText("美美");
		edit.findViewById(R.id.btn_confirm).performClick();
		waitFor(edit::isFinishing);

		// Reads the profile back with the session; each assertion below checks one picker's value.
		JSONObject user = api(true, "cv/user/get_info", "sid", sid, "user_id", "2").getJSONObject("user");
		assertEquals("美美", user.getString("nickname"));
		assertEquals("1992-03-04", user.getString("birthday"));
		assertEquals("微辣,海鲜控", user.getString("taste_type"));
		assertEquals("爱吃椰子鸡", user.getString("signature"));
		// An avatar_id other than "0" means the picked picture was uploaded and attached.
		assertNotEquals("0", user.getString("avatar_id"));
		// The locally saved avatar_url must equal the server's, so the app shows the newly
		// uploaded picture.
		assertEquals(user.getString("avatar_url"), edit.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, 0)
				.getString(CST_SharePreferName.avatar_url, ""));
	}

	@Test
	public void aFailedLoadOrUploadLeavesTheFormUsable() throws Exception {
		// No login here, so loading the profile fails and only a toast appears.
		EditPersonMaterialActivity edit = Robolectric.buildActivity(EditPersonMaterialActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // not logged in: the profile does not load
		edit.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		// a picked picture that can't be sent: the upload fails without an answer
		login(RuntimeEnvironment.getApplication(), SELLER, SELLER_PW);
		// A separate editor, now logged in as SELLER, whose profile does load.
		EditPersonMaterialActivity seller = Robolectric.buildActivity(EditPersonMaterialActivity.class).setup().get();
		waitFor(() -> "海口".equals(text(seller, R.id.edit_home)));
		seller.findViewById(R.id.rl_header).performClick();
		// Answers the avatar request directly with a path extra naming a file that does not exist,
		// bypassing the chooser, so the upload has nothing to read.
		shadowOf(seller).receiveResult(shadowOf(seller).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("path", "/gone.png"));
		seller.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed upload the progress dialog must be closed, so the form can be used
		// again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
