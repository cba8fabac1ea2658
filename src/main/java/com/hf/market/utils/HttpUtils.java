/*
 * Sends URL-encoded form POSTs over HttpURLConnection and returns the response body as UTF-8 text.
 * doPost does the blocking work: formEncode builds the body, any status other than 200 becomes an
 * exception, and the connection is always disconnected. doPostAsyn runs doPost on a new thread for
 * each call.
 */
package com.hf.market.utils;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs on HttpURLConnection.
 */
public class HttpUtils {
	/**
	 * Milliseconds, used as both the connect and the read timeout, so a silent server fails each
	 * phase after about 15 s.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Posts params (may be null) as a form off the main thread. The answer's text goes to handler
	 * (may be null) as msg.obj with msg.what = what; a failed request sends nothing.
	 */
	public static void doPostAsyn(Context context, final String url, final Map<String, String> params,
			final Handler handler, final int what) throws Exception {
		new Thread() {
			public void run() {
				try {
					String result = doPost(url, params);
					if (handler != null) {
						// obtainMessage carries the result to the handler's own looper thread, so
						// UI code can read it there.
						handler.obtainMessage(what, result).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static String doPost(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			// The body is encoded before anything is sent because fixed-length streaming needs its
			// exact size before getOutputStream; a null or empty map gives a zero-length body.
			byte[] body = formEncode(params).getBytes("utf-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			in.close();
			// Collecting every byte first and decoding once keeps a multi-byte UTF-8 character
			// that is split across two 1024-byte reads intact.
			return bos.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String formEncode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns spaces into '+' and escapes '&' and '=', so {a: "x y", b: null}
				// becomes "a=x+y&b="; pairs follow the map's iteration order.
				sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
			}
		}
		return sb.toString();
	}
}
