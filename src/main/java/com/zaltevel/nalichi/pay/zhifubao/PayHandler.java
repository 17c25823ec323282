/*
 * Receives the raw result string that PayZhiFuBao posts under SDK_PAY_FLAG, pulls out the
 * resultStatus item, shows a toast and passes control to one of three abstract callbacks that a
 * subclass implements. Handler's no-argument constructor binds it to the constructing thread's
 * Looper, so the toasts and callbacks run on that thread.
 */
package com.zaltevel.nalichi.pay.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltevel.nalichi.utils.Validate;

/**
 * 支付宝支付结果处理
 * 收到PayZhiFuBao发来的支付结果后, 按resultStatus分别回调:
 * "9000" 支付成功 success(), "8000" 支付结果确认中 waitHandler(), 其他 支付失败 fail()
 */
public abstract class PayHandler extends Handler {
	public static final int SDK_PAY_FLAG = 1;
	private Activity activity;

	public PayHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SDK_PAY_FLAG:
			// Any other message code is ignored. A null or malformed result yields "" here and so
			// lands in the failure branch.
			String resultStatus = getValue((String) msg.obj, "resultStatus");
			if (TextUtils.equals(resultStatus, "9000")) {
				Validate.Toast(activity, "支付成功");
				success();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Validate.Toast(activity, "支付结果确认中");
				waitHandler();
			} else {
				Validate.Toast(activity, "支付失败");
				fail();
			}
			break;
		default:
			break;
		}
	}

	/** 从 resultStatus={9000};memo={};result={...} 中取出某一项的值 */
	private String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		// Example: result "resultStatus={9000};memo={};result={}" with key "resultStatus" builds
		// prefix "resultStatus={", matches the first item and returns "9000". If no item matches,
		// the result is "".
		String prefix = key + "={";
		for (String item : result.split(";")) {
			if (item.startsWith(prefix) && item.endsWith("}")) {
				return item.substring(prefix.length(), item.length() - 1);
			}
		}
		return "";
	}

	/** 支付结果确认中 */
	public abstract void waitHandler();

	/** 支付成功 */
	public abstract void success();

	/** 支付失败 */
	public abstract void fail();
}
