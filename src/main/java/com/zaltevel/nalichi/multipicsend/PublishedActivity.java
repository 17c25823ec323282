/*
 * Lets the user enter a title and content, pick gallery images one at a time, and post everything
 * in a single multipart request. Each picked image is copied into the app cache directory
 * immediately and shown as a thumbnail in lt_pics. publish() then attaches those copies as pic0,
 * pic1 and so on. On a reply with status "1" the activity sets published and finishes, and
 * onDestroy turns that flag into a refresh broadcast.
 */
package com.zaltevel.nalichi.multipicsend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.Account;
import com.zaltevel.nalichi.model.ReplyBean;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.cst.CST_url;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 晒美食: 标题、内容和多张图片一起发布
 */
public class PublishedActivity extends Activity implements View.OnClickListener {
	/**
	 * The request code sent with the picker intent; onActivityResult ignores results that carry
	 * any other code.
	 */
	private static final int PICK_IMAGE = 1;
	private EditText edit_title;
	private EditText edit_content;
	private LinearLayout lt_pics;
	/**
	 * Cached copies in pick order; the list index becomes the pic<i> parameter name at upload, so
	 * the first pick is pic0.
	 */
	private List<ImageItem> listImage = new ArrayList<ImageItem>();
	/**
	 * Set only after a successful post and read in onDestroy, so cancelling or failing never sends
	 * the refresh broadcast.
	 */
	private boolean published;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		TopBar.setTitle(this, getResources().getString(R.string.show_food));
		TopBar.back(this);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		lt_pics = (LinearLayout) findViewById(R.id.lt_pics);
		findViewById(R.id.menu_top_submit).setOnClickListener(this);
		findViewById(R.id.img_add_pic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_pic:
			// ACTION_PICK on the external image store hands back a content Uri, which
			// onActivityResult copies to a file.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.menu_top_submit:
			publish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early on other request codes, on cancellation, and on replies without a Uri, so
		// no empty entry is added.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// 选中的图片复制到缓存目录, 发布时再上传
		File file = new File(getCacheDir(), "published_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read returns 0 or -1. Both streams are closed only
			// on the success path.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Validate.Toast(this, "图片读取失败");
			return;
		}
		ImageItem item = new ImageItem();
		item.imagePath = file.getPath();
		// The thumbnail and the upload use the same cached file, so no second copy is made.
		item.thumbnailPath = file.getPath();
		listImage.add(item);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, e.g. 2000x1600 becomes 500x400, which
		// keeps the preview bitmap about 1/16 of full size in memory.
		options.inSampleSize = 4;
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageBitmap(BitmapFactory.decodeFile(item.thumbnailPath, options));
		// Width is 80 dp converted to pixels, e.g. 160 px at density 2.0. The height fills the
		// strip, and the 8 margin below is raw pixels, not dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (80 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
		lp.rightMargin = 8;
		// Inserts before the current last child, so whatever view sits last in lt_pics stays at
		// the end as thumbnails accumulate.
		lt_pics.addView(img, lt_pics.getChildCount() - 1, lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 晒美食列表只在前台时收广播, 它回到前台(onResume)之后本页才销毁, 这时通知它刷新
		if (published) {
			sendBroadcast(new Intent(CST.BROADCAST_MARKET_REFRESH));
		}
	}

	private void publish() {
		// Checks run in order: title, content, then network. The first failure shows a toast and
		// returns before any request is built.
		String title = edit_title.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Validate.Toast(this, "请填写标题");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Validate.Toast(this, "请填写内容");
			return;
		}
		if (!NetworkManager.isOnLine(this)) {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put(CST_ListViewName.PUSH_SESSION_ID, Account.getSessionID(this));
		// Uses the stored location token, or the fixed default string when none has been saved.
		params.put(CST.AREA_TOKEN, new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_LOCATION)
				.getString(CST_SharePreferName.LOC_TOKEN, "haikou"));
		params.put(CST_ListViewName.PUBLISHED_TITLE, title);
		params.put(CST_ListViewName.PUBLISHED_CONTENT, content);
		try {
			// Adds one file part per picked image. AjaxParams.put with a File can throw
			// FileNotFoundException, for instance if the cached copy was cleared, and that aborts
			// the whole post.
			for (int i = 0; i < listImage.size(); i++) {
				params.put("pic" + i, new File(listImage.get(i).imagePath));
			}
		} catch (Exception e) {
			Validate.Toast(this, "图片读取失败");
			return;
		}
		// The dialog opened here is closed in both callbacks, so a reply always dismisses it.
		Validate.createProgressDialog(this);
		new FinalHttp().post(CST_url.REPORT_NEWS, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Validate.closeProgressDialog();
				// Parses the XML reply into ReplyBean. A null result counts as failure and shows
				// the generic sendFailed message instead of msg.
				ReplyBean result = (ReplyBean) XmlParse.getXmlObject((String) t, ReplyBean.class);
				if (result != null && "1".equals(result.getStatus())) {
					Validate.Toast(PublishedActivity.this, result.getMsg());
					// Set before finish(), so the flag is already true when onDestroy runs.
					published = true;
					finish();
				} else {
					Validate.Toast(PublishedActivity.this, result == null ? getResources().getString(R.string.sendFailed)
							: result.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Validate.closeProgressDialog();
				Validate.Toast(PublishedActivity.this, getResources().getString(R.string.sendFailed));
			}
		});
	}
}
