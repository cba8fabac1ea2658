/*
 * Tells observers when a download task changes, finishes its transfer or fails.
 */
package com.hf.market.download;

/**
 * 下载任务回调，uuid为任务的app id；在下载线程中调用
 */
public interface FileDownloadListener {

	public void onDownloadProcessing(int uuid);

	public void onDownloadTransferred(int uuid);

	public void onDownloadFailed(int uuid);
}
