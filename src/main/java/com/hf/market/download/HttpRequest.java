/*
 * An immutable description of one download: source URL, destination path and the byte offset to
 * resume from, where 0 means the start.
 */
package com.hf.market.download;

/**
 * 下载请求：地址、保存的文件、从第几个字节开始（断点续传）
 */
public class HttpRequest {

	private String url;

	private String filePath;

	private long start;

	public HttpRequest(String url, String filePath, long start) {
		this.url = url;
		this.filePath = filePath;
		this.start = start;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getStart() {
		return start;
	}
}
