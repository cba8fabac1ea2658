/*
 * Sends form POSTs through one lazily built OkHttp client and passes successful bodies to a
 * Handler. doPostAsyn builds the form and enqueues the call, and OkHttp runs the callback on its
 * own thread. A network failure or a non-2xx status is only logged.
 */
package com.hf.market.utils;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Form POSTs on OkHttp.
 */
public class OkhttpUtils {
	private static OkHttpClient client;

	/**
	 * Synchronized so that concurrent first calls still build only one client; the 15 s timeouts
	 * are set once and every later call shares them.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			client.setConnectTimeout(15, TimeUnit.SECONDS);
			client.setReadTimeout(15, TimeUnit.SECONDS);
		}
		return client;
	}

	/**
	 * Posts params (may be null) as a form on OkHttp's own thread. The answer's text goes to
	 * handler (may be null) as msg.obj with msg.what = what; a failed request sends nothing.
	 */
	public static void doPostAsyn(Context context, String url, Map<String, String> params,
			final Handler handler, final int what) throws Exception {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is posted as an empty field.
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		Request request = new Request.Builder().url(url).post(form.build()).build();
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read before the status check, so it is consumed and closed on both
				// paths.
				String result = response.body().string();
				if (!response.isSuccessful()) {
					System.err.println("HTTP " + response.code() + " from " + response.request().urlString());
					return;
				}
				if (handler != null) {
					handler.obtainMessage(what, result).sendToTarget();
				}
			}
		});
	}
}
