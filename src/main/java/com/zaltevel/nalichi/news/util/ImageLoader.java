/*
 * Loads bitmaps into ImageViews in three tiers: an in-memory LruCache keyed by url, then a file at
 * the given path, then an HTTP download that is saved to that path. Cache misses run on a pool of
 * three threads, and results are posted back to the main looper. Because views maps each ImageView
 * to the url it last requested, a late result for a reused view is dropped instead of overwriting
 * the newer image. One shared instance comes from getInstance.
 */
package com.zaltevel.nalichi.news.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 列表图片的加载：先查内存缓存，再读本地文件path，最后从url下载并存到path
 */
public class ImageLoader {

	private static ImageLoader instance;

	private LruCache<String, Bitmap> cache;

	/**
	 * Three worker threads cap concurrent downloads and decodes; further requests wait in the
	 * pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 每个ImageView最后要显示的地址，复用的行不会显示旧图 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageLoader() {
		// The default of 16 gives 16*1024*1024/8 = 2,097,152 bytes (2 MB) of bitmap cache.
		setLruCacheSize(16);
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * @param memClass 应用可用内存（MB），用其1/8作缓存
	 */
	public void setLruCacheSize(int memClass) {
		// For example, memClass 64 gives 64*1024*1024/8 = 8,388,608 bytes. Zero or negative input
		// is raised to 1, giving 131,072 bytes. Each call replaces the cache, so previously cached
		// bitmaps are dropped.
		cache = new LruCache<String, Bitmap>(Math.max(1, memClass) * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measures each entry in bytes, e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes
				// times 100 rows = 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void loadImage(final String url, final ImageView imageView, final String path, int channelId, long id) {
		// With a null url or view nothing happens, and the view keeps whatever it shows.
		if (url == null || imageView == null) {
			return;
		}
		// The url is recorded before the cache check, so a pending result for an earlier url on
		// this view is discarded when it arrives.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			// A cache hit is applied synchronously on the calling thread, with no worker involved.
			imageView.setImageBitmap(bitmap);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread. A null bitmap means both the file and the download
				// failed, and the view is left unchanged.
				final Bitmap bmp = load(url, path);
				if (bmp == null) {
					return;
				}
				// The bitmap is cached before posting, so requests for the same url made after
				// this point hit memory.
				cache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs on the main thread at delivery time, so only the view's
						// latest requested url is shown.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url, String path) {
		File file = path == null ? null : new File(path);
		// The local file is tried first. If it exists but fails to decode, the code falls through
		// to download, and the new bytes overwrite it.
		if (file != null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 20 s between reads; a timeout throws and ends in the null
			// return below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 returns null and writes no file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// The whole body is buffered so the same bytes can be both decoded and written to
			// disk.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded into a bitmap are saved, so an undecodable response is never
			// stored at path.
			if (bitmap != null && file != null) {
				try {
					if (file.getParentFile() != null) {
						// Creates missing parent directories so the first save into a new folder
						// succeeds.
						file.getParentFile().mkdirs();
					}
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				} catch (Exception e) {
					// 只是不能缓存到文件
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection on every path, including the
				// early non-200 return.
				conn.disconnect();
			}
		}
	}
}
