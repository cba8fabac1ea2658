/*
 * Fetches one file by HTTP GET into the public Downloads folder, feeding byte counts to a
 * CommonProgressDialog as it goes.
 */
package com.hf.market.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
	/**
	 * Downloads url into the public Downloads folder (the file keeps the url's last name), setting
	 * pd's max to the size in bytes and its progress to the bytes so far. Blocks: call it off the
	 * main thread.
	 */
	public static File getFileFromServer(String url, CommonProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			// Any status other than 200 fails with the status and the URL in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " from " + url);
			}
			// An unknown length gives a max of -1.
			pd.setMax(conn.getContentLength());
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			String path = new URL(url).getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			// A URL ending in a slash has an empty last segment, so the file falls back to
			// update.apk.
			File file = new File(dir, name.length() == 0 ? "update.apk" : name);
			InputStream is = conn.getInputStream();
			// An existing file with the same name is overwritten.
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
