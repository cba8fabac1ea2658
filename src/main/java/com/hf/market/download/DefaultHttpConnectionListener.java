/*
 * Adds the transfer callbacks that DefaultHttpConnection makes once a connection succeeds.
 */
package com.hf.market.download;

/**
 * 下载连接回调：文件总长度、收到的字节数、传输结束
 */
public interface DefaultHttpConnectionListener extends HttpConnectionListener {

	public void onContentLength(long start, long total);

	public void onReceived(int length);

	public void onFinished();
}
