/*
 * Handles the SDK's callback intent: onCreate passes it to handleIntent, which calls onResp, where
 * the error code is mapped to a number, a toast is shown on success or denied authorization, and
 * the activity closes.
 */
package com.zaltevel.nalichi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.SocialShare.SocialShareConfig;
import com.zaltevel.nalichi.utils.Validate;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SocialShareConfig.WX_appID, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes: 0 success, 1 user cancel, 2 auth denied, 3 any other error; cancel and other
		// errors show no toast.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = 2;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = 1;
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = 0;
			break;
		default:
			result = 3;
			break;
		}

		System.out.println("result :  " + result);
		if (result == 0) {
			Validate.Toast(getApplicationContext(), R.string.share_success);
		}

		if (result == 2) {
			Validate.Toast(getApplicationContext(), R.string.share_auth_de);
		}
		// Runs for every outcome, so the activity never stays open.
		finish();
	}

}
