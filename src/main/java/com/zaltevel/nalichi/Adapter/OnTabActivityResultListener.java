/*
 * Callback that passes a tab an activity result: the request code, result code and Intent.
 */
package com.zaltevel.nalichi.Adapter;

import android.content.Intent;

public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent intent);
}
