/*
 * Keeps one process-wide Context in a static field. Set it before any download starts without a
 * folder, because FileDownloadManager reads it to choose one.
 */
package com.hf.market.download;

import android.content.Context;

/**
 * 保存应用的Context，供下载核心使用
 */
public class AndroidFactory {

	private static Context applicationContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
