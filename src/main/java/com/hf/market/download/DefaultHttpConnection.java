/*
 * Runs one HTTP GET and writes the body to the request's file. It appends when the server honors
 * the range and starts a new file otherwise. The listener hears onConnecting, then either onError
 * or onConnected, onContentLength, repeated onReceived and onFinished. A cancel stops the writing
 * and suppresses onFinished and transfer errors.
 */
package com.hf.market.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET下载到文件，start大于0时发Range请求，服务器回206则接着写
 */
public class DefaultHttpConnection extends HttpConnection {

	private HttpRequest request;

	private DefaultHttpConnectionListener listener;

	public DefaultHttpConnection(HttpRequest req, DefaultHttpConnectionListener l) {
		request = req;
		listener = l;
	}

	@Override
	public String getName() {
		return "download:" + request.getUrl();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			listener.onConnecting();
			if (!NetworkAccessState.isNetWorkValid()) {
				throw new NetWorkInvalidException();
			}
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			long start = request.getStart();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				listener.onError(code, conn.getResponseMessage());
				return;
			}
			// A 200 means the server ignored the Range header and is sending the whole file. start
			// drops to 0, so the file is overwritten instead of appended to.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			if (canceled) {
				return;
			}
			listener.onConnected();
			long length = conn.getContentLength();
			// Reports the full file size: with start 1000 and a 4000-byte partial body, total is
			// 5000. An unknown length is reported as -1.
			listener.onContentLength(start, length < 0 ? -1 : start + length);
			in = conn.getInputStream();
			out = new FileOutputStream(request.getFilePath(), start > 0);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				// 暂停后不再写文件，续传从文件长度开始
				synchronized (this) {
					// cancel() locks this same object, so once it returns no further chunk reaches
					// the file. The file's length then matches exactly the bytes written before
					// the cancel.
					if (canceled) {
						return;
					}
					out.write(buf, 0, n);
				}
				listener.onReceived(n);
			}
			out.close();
			out = null;
			if (!canceled) {
				listener.onFinished();
			}
		} catch (NetWorkInvalidException e) {
			listener.onError(-1, "network invalid");
		} catch (Exception e) {
			if (!canceled) {
				listener.onError(-1, String.valueOf(e.getMessage()));
			}
		} finally {
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
