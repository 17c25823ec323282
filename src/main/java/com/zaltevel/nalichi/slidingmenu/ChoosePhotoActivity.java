/*
 * Shows three buttons: one launches the camera, one launches the gallery picker and one closes the
 * screen. Whichever image comes back is written to a new file in the app cache directory. The
 * screen then finishes with RESULT_OK and the file's absolute path under "path", or with a null
 * path if saving failed.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltevel.nalichi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选取，图片存为本地文件，把路径以 "path" 返回
 */
public class ChoosePhotoActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ChoosePhotoActivity";
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_photo);
		Button btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// Request code TAKE_PHOTO sends the result to the bitmap branch in onActivityResult.
			// PICK_PHOTO below sends it to the stream-copy branch.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker, or a result with no intent, returns here without
		// finishing, so this screen stays open for another choice.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The millisecond timestamp gives each result its own name, head_<millis>.png. Earlier
		// files are not removed here.
		File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
		String path = null;
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (requestCode == TAKE_PHOTO) {
					// 拍照只带回缩略图
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// Missing extras or a null bitmap throws here. The catch below then leaves
					// path null.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					Uri uri = data.getData();
					// The picked content is copied byte for byte, so the file keeps the source
					// format even though its name ends in .png.
					InputStream in = getContentResolver().openInputStream(uri);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
				}
			} finally {
				out.close();
			}
			// Reached only when writing finished without an exception; any failure skips this line
			// and the path stays null.
			path = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// RESULT_OK is sent even when path is null, so the caller must check the extra.
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
