// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. There is no QQ here:
// login and shareToQQ answer nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}
}
