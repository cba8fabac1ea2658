/*
 * Prepares an App and hands it to the shared download manager, so Core must already be created. It
 * takes the resource URL from the app's file URL and sets the name and folder itself, so
 * startResourceDownload keeps them instead of its defaults.
 */
package com.hf.market.utils;

import android.os.Environment;

import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;

public class DownloadHelper {
	/**
	 * Downloads the app's apk into the public Downloads folder as "name_version.apk".
	 */
	public static void startDownload(App app) {
		FileDownloadManager fileDownloadManager = Core.getInstance().getFileDownloadManager();
		app.setResourceUrl(app.getFileUrl());
		app.setFileName(app.getName() + "_" + app.getVersionName() + ".apk");
		app.setFileDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
		// The task is queued when both download slots are busy.
		fileDownloadManager.startResourceDownload(app, fileDownloadManager.isTaskWait());
	}
}
