/*
 * Reads a scan result from the static fields of Methods rather than from the intent. The text from
 * strURL is always shown. The picture at mScanBitmapPath is shown only when that file exists;
 * otherwise the image view is removed from the layout.
 */
package com.zaltevel.nalichi.Scan;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.TopBar;

import java.io.File;

/**
 * 扫描结果不是卡号也不是链接时, 显示扫到的文字(从图片解码时同时显示该图片)
 */
public class OtherResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_result);
		TopBar.setTitle(this, "扫描结果");
		TopBar.back(this);

		TextView tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText(Methods.strURL);

		ImageView img_result = (ImageView) findViewById(R.id.img_result);
		if (Methods.mScanBitmapPath != null && new File(Methods.mScanBitmapPath).exists()) {
			// decodeFile loads the picture at full size and returns null if the file cannot be
			// decoded.
			img_result.setImageBitmap(BitmapFactory.decodeFile(Methods.mScanBitmapPath));
			img_result.setVisibility(View.VISIBLE);
		} else {
			img_result.setVisibility(View.GONE);
		}
	}
}
