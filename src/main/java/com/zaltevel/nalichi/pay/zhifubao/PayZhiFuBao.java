/*
 * Builds a quoted key=value order string and passes it to the payment SDK's PayTask on a new
 * thread, because pay returns its result string directly. That string is then posted to the given
 * PayHandler, so the callbacks come back on that handler's thread.
 */
package com.zaltevel.nalichi.pay.zhifubao;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 * 拼出订单信息, 在子线程中调用支付宝SDK付款, 结果交给PayHandler处理
 */
public class PayZhiFuBao {
	private PayHandler mHandler;
	private Activity activity;

	public PayZhiFuBao(PayHandler handler, Activity activity) {
		this.mHandler = handler;
		this.activity = activity;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 商品金额
	 * @param orderNo 订单号
	 */
	public void pay(String subject, String body, String price, String orderNo) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo);
		// 必须异步调用
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				// Message.obtain reuses a pooled message. The handler receives it as SDK_PAY_FLAG
				// with the raw result in obj.
				Message msg = Message.obtain();
				msg.what = PayHandler.SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 创建订单信息 */
	private String getOrderInfo(String subject, String body, String price, String orderNo) {
		// Values are wrapped in double quotes but not escaped or URL-encoded. For example, orderNo
		// "A1" and price "0.01" give out_trade_no="A1"&subject=...&total_fee="0.01", followed by
		// the three fixed fields.
		String orderInfo = "out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
