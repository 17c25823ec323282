package com.zaltevel.nalichi.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferencesUser;
import com.zaltevel.nalichi.utils.cst.CST_url;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** For the user screens' tests: a backend log in saved as the app saves it, and bounded waiting. */
public class Users {

	/** Logs in on the backend (cv/user/login) and saves the session like LoginActivity_new. */
	public static String logIn(Context context, String phone, String password) throws Exception {
		JSONObject answer = new JSONObject(login(phone, password));
		JSONObject user = answer.getJSONObject("user");
		new SharePreferencesUser(context).saveUserInfo(phone, "", answer.getString("sid"), user.getString("user_id"),
				user.getString("card_no"), user.getString("nickname"), user.getString("avatar_url"),
				user.getString("signature"), user.getString("has_shop"));
		return answer.getString("sid");
	}

	/** The backend's raw answer to a log in. */
	public static String login(String phone, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", password);
		return NetworkManager.getJSON(CST_url.LOGIN_NEW, map);
	}

	/** Lets the main looper and the app's threads run until the condition holds (about 10 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
