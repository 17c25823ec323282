/*
 * Static helpers and app-wide mutable state shared across screens: dialogs for login, exit and
 * upgrade, the APK upgrade download, path-style request parameters, file and image handling, QR
 * and barcode encoding and decoding, date pickers and push registration. The public static fields
 * act as global state that several helpers write and read. For example, startAPKdownLoadService
 * sets httpUrl, apkDownFile, downloadCount and openDownload before it starts UpgradeService. The
 * upgrade path runs getApkUrl for the address and notes, checkVersionDialog to ask the user, then
 * startAPKdownLoadService from its confirm button. Only downloadCount and openDownload are
 * volatile; the other fields have no cross-thread guarantees.
 */
package com.zaltevel.nalichi.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.download.DownloadService;
import com.zaltevel.nalichi.download.FileInfo;
import com.zaltevel.nalichi.jpush.ExampleUtil;
import com.zaltevel.nalichi.jpush.JPushHandler;
import com.zaltevel.nalichi.jpush.PushSet;
import com.zaltevel.nalichi.model.APKVersion;
import com.zaltevel.nalichi.news.util.MD5Util;
import com.zaltevel.nalichi.setting.UpdateAppActivity;
import com.zaltevel.nalichi.user.LoginActivity_new;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.cst.CST_url;
import com.zaltevel.nalichi.utils.service.UpgradeService;

/**
 * 公用的方法和全局状态
 */
public class Methods {

	public static Activity tabControlActivity;
	public static Activity tabNewsActivity;
	public static Activity captureActivity;

	/** 推送打开的新闻地址 */
	public static String notificationUrl;
	public static boolean isShowNewsPic = true;
	public static boolean isNoPic = false;
	/** 0 无网络，1 WIFI，2、3 移动网络 */
	public static int netWorkType = 0;
	public static boolean mIsLogin = false;

	// 扫描
	public static String strURL;
	public static String backToActivity;
	public static boolean flashLightState = false;
	public static boolean isChanged = false;
	public static boolean isOneDFormats = false;
	public static String mScanBitmapPath;

	// 升级下载
	public static volatile int downloadCount = 0;
	public static volatile boolean openDownload = false;
	public static String httpUrl;
	public static File apkDownFile;
	/**
	 * Set to true each time startAPKdownLoadService opens the progress screen.
	 */
	public static boolean isFirstShowUpdateAppActivity = false;

	/**
	 * With finish true, the caller is closed right after the new screen starts, so Back does not
	 * return to it.
	 */
	public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
		activity.startActivity(new Intent(activity, cls));
		if (finish) {
			activity.finish();
		}
	}

	/** 未登录时提示登录 */
	public static void loginDailog(final Activity activity) {
		// OK dismisses the dialog and then opens LoginActivity_new; cancel only dismisses it.
		final ModelDialog dialog = new ModelDialog(activity, R.layout.dialog_login, R.style.Theme_dialog);
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity_new.class));
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 退出提示 */
	public static void backdailog(final Activity activity) {
		final ModelDialog dialog = new ModelDialog(activity, R.layout.dialog_model, R.style.Theme_dialog);
		((TextView) dialog.findViewById(R.id.tv_content_dialogModel)).setText("确定要退出吗？");
		dialog.findViewById(R.id.btn_ok_dialogModel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// When this activity is embedded as a child, getParent returns its host, so
				// finishing the host as well closes the whole screen.
				activity.finish();
				if (activity.getParent() != null) {
					activity.getParent().finish();
				}
			}
		});
		dialog.findViewById(R.id.btn_cancel_dialogModel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 发现新版本时提示下载
	 * 
	 * @param isForce 必须更新时不能取消
	 */
	public static void checkVersionDialog(final Activity activity, boolean isForce, final String url, final String info) {
		// The info text is added on its own line only when it is not empty; otherwise the dialog
		// shows just the headline.
		final ModelDialog dialog = new ModelDialog(activity, R.layout.dialog_model, R.style.Theme_dialog);
		((TextView) dialog.findViewById(R.id.tv_content_dialogModel)).setText("发现新版本"
				+ (Validate.isEmpty(info) ? "" : "\n" + info));
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok_dialogModel);
		btnOk.setText("立即更新");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openDownload = true;
				startAPKdownLoadService(activity, url, info, true);
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_dialogModel);
		btnCancel.setText("以后再说");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A forced update hides the cancel button and blocks Back, so the update button is the
		// only way to close the dialog.
		if (isForce) {
			btnCancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	/** 检查新版本：{下载地址, 说明}，出错时null */
	public static String[] getApkUrl(Activity activity) {
		// With mapToString this becomes a path suffix, e.g. "/v/2.1/type/1". HashMap order is
		// unspecified, so "/type/1/v/2.1" is equally possible.
		Map<String, String> map = new java.util.HashMap<String, String>();
		map.put("v", activity.getResources().getString(R.string.apkVersion));
		map.put("type", "1");
		String xml = NetworkManager.getXML(CST_url.CHECK_VERSION_APK + mapToString(map), null);
		APKVersion version = (APKVersion) XmlParse.getXmlObject(xml, APKVersion.class);
		// Callers must treat null as no version information and not start a download.
		if (version == null) {
			return null;
		}
		return new String[] { version.getDownload_url(), version.getRemark() };
	}

	/**
	 * 启动升级下载服务（UpgradeService），文件存到DownloadService.UPDATE_PATH
	 * 
	 * @param showProgress 是否打开下载进度界面
	 */
	public static void startAPKdownLoadService(Activity activity, String url, String info, boolean showProgress) {
		if (url == null) {
			return;
		}
		// The file name comes from the last URL path segment, e.g. ".../app/nalichi_v2.apk" gives
		// "nalichi_v2.apk". A URL with no segment falls back to "nalichi.apk".
		String name = Uri.parse(url).getLastPathSegment();
		if (Validate.isEmpty(name)) {
			name = "nalichi.apk";
		}
		// These globals describe the current download. They are reset here, before the service
		// starts, so values from an earlier download do not carry over.
		httpUrl = url;
		apkDownFile = new File(DownloadService.UPDATE_PATH, name);
		downloadCount = 0;
		openDownload = true;

		FileInfo fileInfo = new FileInfo(url, name);
		Intent service = new Intent(activity, UpgradeService.class);
		service.setAction(DownloadService.ACTION_START);
		service.putExtra("fileInfo", fileInfo);
		activity.startService(service);

		// Without showProgress, the download runs with no screen opened here.
		if (showProgress) {
			isFirstShowUpdateAppActivity = true;
			Intent intent = new Intent(activity, UpdateAppActivity.class);
			intent.putExtra(CST.UPDATE_INFO, info);
			activity.startActivity(intent);
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service != null && cls.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** 安装APK */
	public static void APKopenFile(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK lets the installer start in its own task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/** 设置标题栏文字 */
	public static void findHeadTitle(Activity activity, int strRes) {
		View title = activity.findViewById(R.id.menu_top_title);
		// A missing title view, or one that is not a TextView, is skipped silently.
		if (title instanceof TextView) {
			((TextView) title).setText(strRes);
		}
	}

	/** 允许在主线程访问网络 */
	public static void solveThreadProblem() {
		// A thread policy applies only to the thread that sets it, so this must run on the thread
		// that will make network calls.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public static void refreshAPNType(Context context) {
		int type = NetworkManager.getAPNType(context);
		// Any non-positive result from getAPNType is stored as 0, meaning no network.
		netWorkType = type > 0 ? type : 0;
	}

	public static void ToastFailNet(Context context) {
		Validate.Toast(context, R.string.checkNetwork);
	}

	public static String getXML(String url, Map<String, String> map) {
		return NetworkManager.getXML(url, map);
	}

	public static Object getParserFromXmlObject(String xml, Class<?> clazz) {
		return XmlParse.getXmlObject(xml, clazz);
	}

	/**
	 * 参数拼成路径：{id=1, p=0} → "/id/1/p/0"，值经URL编码，空值为"/p/"
	 */
	public static String mapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// A null map gives "", so the base URL is used unchanged.
		if (map == null) {
			return "";
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Keys are appended raw. A null value leaves "/key/" with nothing after it.
			sb.append('/').append(e.getKey()).append('/');
			if (e.getValue() != null) {
				try {
					// URLEncoder writes spaces as "+" and a literal "+" as "%2B", so the replace
					// changes only the spaces. For example, "a b+c" becomes "a%20b%2Bc".
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8").replace("+", "%20"));
				} catch (Exception ex) {
					sb.append(e.getValue());
				}
			}
		}
		return sb.toString();
	}

	public static String convert_InputStreamTOString(InputStream in, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			// A null charset means UTF-8. On an IOException, the text read so far is returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset == null ? "UTF-8" : charset));
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 对象序列化为Base64文字 */
	public static String convertObjectToString(Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// A non-Serializable object throws NotSerializableException, an IOException, and the
			// method returns null.
			out.writeObject(obj);
			out.close();
			// Base64.DEFAULT adds line breaks; convertStringToObject decodes with the same flag,
			// so the two calls round-trip.
			return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object convertStringToObject(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Bad Base64, corrupt bytes or an unknown class all fall into the catch and return
			// null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean chkSDCardState() {
		// Only a mounted, writable state counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用在SD卡上的目录 */
	public static String getMainDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/nalichi/";
	}

	/**
	 * 存放文件的目录（以"/"结尾），不存在时创建
	 * 
	 * @param isTemp 临时文件
	 * @param isImage 图片
	 */
	public static String getAutoDirectory(boolean isTemp, boolean isImage) {
		// Example: isTemp true with isImage true gives ".../nalichi/temp/image/"; both false gives
		// ".../nalichi/file/". The result of mkdirs is ignored, so a failure shows up only when a
		// file is written.
		String dir = getMainDirectory() + (isTemp ? "temp/" : "") + (isImage ? "image/" : "file/");
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 下载文件（图片）到本地，返回本地路径；已下载过且不要求清除时直接返回
	 */
	public static String downloadFile(Activity activity, String url, boolean clear, boolean isImage) throws IOException {
		// The MD5 of the URL is the file name, so the same URL always maps to the same cached
		// file.
		String name = MD5Util.MD5(url);
		// Without a mounted SD card, the file goes into the app's cache directory.
		String dir = chkSDCardState() ? getAutoDirectory(false, isImage) : activity.getCacheDir() + "/";
		File file = new File(dir + name);
		// Only a non-empty existing file is reused, and only when clear is false.
		if (file.exists() && file.length() > 0 && !clear) {
			return file.getAbsolutePath();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200, including 206 or a redirect that was not followed, raises
			// an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// The download is written to a ".tmp" file and renamed only when complete. A partial
			// file therefore never sits under the final name, where the exists-and-non-empty check
			// above would accept it.
			File tmp = new File(dir + name + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("rename " + tmp);
			}
			return file.getAbsolutePath();
		} finally {
			// The connection is closed on both success and failure.
			conn.disconnect();
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			deleteFile(new File(path));
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first, depth-first, because File.delete cannot remove a directory
		// that still has entries.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives "" rather than an exception.
			return "";
		}
	}

	/** 当前城市编号 */
	public static int getCityID(Context context) {
		// Falls back to 4602 until a city id has been saved.
		return context.getSharedPreferences(CST_SharePreferName.NAME_LOCATION, Context.MODE_PRIVATE)
				.getInt(CST_SharePreferName.LOC_CITY_ID, 4602);
	}

	/** 当前分站token */
	public static String getLocToken(Context context) {
		// Falls back to "haikou" until a token has been saved.
		return context.getSharedPreferences(CST_SharePreferName.NAME_LOCATION, Context.MODE_PRIVATE)
				.getString(CST_SharePreferName.LOC_TOKEN, "haikou");
	}

	public static Intent getVideoFileIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(Uri.parse(url), "video/*");
		return intent;
	}

	/** 从相册选图片 */
	public static void intentImage(Activity activity, int requestCode) {
		// The result comes back to the caller's onActivityResult under the given requestCode.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isNumeric(String str) {
		// matches needs the whole string to be ASCII digits: "123" is true, while "", "-1" and
		// "1.5" are false.
		return str != null && str.matches("\\d+");
	}

	/** 一维码（条形码）格式 */
	public static boolean checkBarcodeFormat(String format) {
		// Exact, case-sensitive names of one-dimensional formats. QR_CODE and other matrix formats
		// return false.
		return "EAN_13".equals(format) || "EAN_8".equals(format) || "UPC_A".equals(format)
				|| "UPC_E".equals(format) || "CODE_39".equals(format) || "CODE_93".equals(format)
				|| "CODE_128".equals(format) || "ITF".equals(format) || "CODABAR".equals(format)
				|| "RSS_14".equals(format) || "RSS_EXPANDED".equals(format);
	}

	/** 解析图片中的二维码、条形码，失败时null */
	public static Result decodeFromBitmap(Bitmap bitmap, Hashtable<DecodeHintType, Object> hints) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel, so a 1000x1000 bitmap needs 1,000,000 ints, about 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// If no code is found, or decoding throws for any other reason, the method returns
			// null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveMyBitmap(String path, Bitmap bitmap, int quality) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 生成二维码放到imageView中，大小取imageView的宽 */
	public static void createQRImage(String content, Context context, ImageView imageView) {
		if (content == null || content.length() == 0) {
			return;
		}
		// wrap_content and match_parent are negative constants, so they fall back to a third of
		// the screen width; for example, 1080 px gives 360.
		int size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
		if (size <= 0) {
			size = ScreenUtils.getScreenWidth(context) / 3;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// The UTF-8 hint lets non-ASCII content be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major fill: module (x, y) goes to index y*size+x, black when set and
					// white otherwise.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null handler is ignored. The JSON string travels in obj, with arg1 and arg2 passed through
	 * unchanged.
	 */
	public static void sendMessage(Handler handler, String json, int what, int arg1, int arg2) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, json);
		handler.sendMessage(msg);
	}

	public static Bitmap bigScaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 缩放到x×y并裁成圆角 */
	public static Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) {
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, x, y);
		// The opaque rounded rectangle is a mask: SRC_IN then keeps image pixels only where the
		// mask was drawn. The image is stretched to x by y without keeping its aspect ratio.
		canvas.drawRoundRect(rect, outerRadiusRat, outerRadiusRat, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, x, y), paint);
		return output;
	}

	/** 按大小缩小读取图片 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first decode reads only outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while half the current sampled size still reaches the target in
		// either dimension. For example, 4000x3000 with a target of 1000x1000 gives 2, then 4, and
		// stops, decoding at 1000x750. A non-positive target keeps sample 1, which is full size.
		while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 文字从start到end的颜色 */
	public static void setTextViewColor(TextView textView, int color, int start, int end) {
		// Building from the current text keeps spans that are already there, so earlier colorings
		// survive.
		SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
		// end is clamped to the text length. An empty or reversed range changes nothing.
		end = Math.min(end, builder.length());
		if (start < 0 || start >= end) {
			return;
		}
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	public static void changeTextColor(TextView textView, int start, int end, int color) {
		// Same as setTextViewColor, with color taken as the last argument.
		setTextViewColor(textView, color, start, end);
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to use, so the call is skipped.
		if (view != null) {
			hideSoftInput(activity, view);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 选日期（和时间）：textView显示"yyyy-MM-dd"（"yyyy-MM-dd HH:mm"），tag为选中时间的毫秒数（Long）
	 * 
	 * @param beforeNow 只能选今天以前（生日）
	 * @param afterNow 只能选今天以后（到店时间）
	 * @param withTime 还要选时间
	 */
	public static void dateDialog(final Activity activity, final TextView textView, boolean beforeNow,
			boolean afterNow, final boolean withTime) {
		final Calendar calendar = Calendar.getInstance();
		// A Long tag from an earlier pick opens the dialog at that moment; any other tag is
		// ignored and the dialog starts at now.
		if (textView.getTag() instanceof Long) {
			calendar.setTimeInMillis((Long) textView.getTag());
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Month is zero-based, as the picker supplies it. The hour and minute of the
				// previous value stay until the time dialog sets them.
				calendar.set(year, month, day);
				if (!withTime) {
					showDate(textView, calendar, "yyyy-MM-dd");
					return;
				}
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						// Seconds are zeroed, but milliseconds keep whatever the calendar held.
						calendar.set(Calendar.SECOND, 0);
						showDate(textView, calendar, "yyyy-MM-dd HH:mm");
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (beforeNow) {
			// Days after today cannot be chosen.
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		if (afterNow) {
			// 日历的选中日期是当天零点，最早日期不能晚于它
			Calendar today = Calendar.getInstance();
			today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// Taking one second off puts the limit just before midnight, so today itself can still
			// be picked.
			dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
		}
		dialog.show();
	}

	private static void showDate(TextView textView, Calendar calendar, String pattern) {
		// The pattern uses the default locale and time zone. The tag keeps the exact millis so the
		// next dialog opens there.
		textView.setText(new SimpleDateFormat(pattern).format(calendar.getTime()));
		textView.setTag(Long.valueOf(calendar.getTimeInMillis()));
	}

	/** 逗号分隔的记录转为列表（去掉空项） */
	public static List<String> readTelNum(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null) {
			return list;
		}
		// Items are kept untrimmed but blank ones are dropped; for example, "138,,139 " gives
		// ["138", "139 "]. Null or empty input gives an empty list.
		for (String s : str.split(",")) {
			if (s.trim().length() > 0) {
				list.add(s);
			}
		}
		return list;
	}

	/** 登录后按用户id设置推送别名，按所在分站设置tag */
	public static void initTagAndAlias(Context context) {
		// The tag comes from the stored location token and the alias from the stored user id. Each
		// is set only when ExampleUtil accepts it as valid and non-empty.
		PushSet pushSet = new PushSet(context, new JPushHandler(context));
		String token = getLocToken(context);
		if (ExampleUtil.isValidTagAndAlias(token) && !ExampleUtil.isEmpty(token)) {
			pushSet.setTag(token);
		}
		String userID = new SharePreferencesUser(context).getUserID();
		if (ExampleUtil.isValidTagAndAlias(userID) && !ExampleUtil.isEmpty(userID)) {
			pushSet.setAlias(userID);
		}
	}
}
