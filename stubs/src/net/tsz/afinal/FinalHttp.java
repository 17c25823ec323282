// Stand-in for afinal (net.tsz.afinal), a small library that no registry serves: post() sends the
// params as multipart/form-data with HttpURLConnection on a worker thread and hands the answer
// text (or the failure) to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * Each post() call starts its own thread and connection. The callback's onStart runs on the
 * calling thread before the request is sent, while onSuccess or onFailure runs later through the
 * main-looper Handler. A status of 400 or above becomes an IOException carrying the code,
 * onFailure always gets errorNo 0, and onLoading is never called.
 */
public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@SuppressWarnings("unchecked")
	public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		if (cb != null) {
			cb.onStart();
		}
		new Thread() {
			public void run() {
				try {
					final String text = send(url, params);
					handler.post(new Runnable() {
						public void run() {
							if (cb != null) {
								cb.onSuccess(text);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							if (cb != null) {
								cb.onFailure(e, 0, String.valueOf(e.getMessage()));
							}
						}
					});
				}
			}
		}.start();
	}

	private static String send(String url, AjaxParams params) throws Exception {
		String b = "----afinal" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(e.getValue().toPath()));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		out.close();
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		c.disconnect();
		if (code >= 400) {
			throw new java.io.IOException("HTTP " + code);
		}
		return body.toString("UTF-8");
	}
}
