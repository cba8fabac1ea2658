/*
 * Lets code on any thread show a short toast through a handler on the main looper.
 */
package com.hf.market.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread (they are posted to the main thread).
 */
public class ToastHelper {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ToastHelper(Context context) {
		// The application context outlives every activity, so a pending toast never keeps a
		// finished activity alive.
		this.context = context.getApplicationContext();
	}

	public void show(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
