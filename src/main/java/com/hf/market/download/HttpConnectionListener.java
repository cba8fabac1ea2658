/*
 * Callback contract for connection progress: connecting, connected, or failure with an error code
 * and message.
 */
package com.hf.market.download;

/**
 * 网络连接回调函数
 */
public interface HttpConnectionListener {

	public void onConnecting();

	public void onConnected();

	public void onError(int errorCode, String message);

}
