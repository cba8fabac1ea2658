package com.hf.market.download;

/**
 * 网络连接回调函数
 */
public abstract interface HttpConnectionListener {

	public abstract void onConnecting();

	public abstract void onConnected();

	/**
	 * Reports a failure as a numeric code plus a readable message.
	 */
	public abstract void onError(int errorCode, String message);

}
