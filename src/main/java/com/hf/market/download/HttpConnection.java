/*
 * A Runnable connection with a cancel flag that subclasses check while they run.
 */
package com.hf.market.download;

/**
 * 一个在自己线程中运行的网络连接
 */
public abstract class HttpConnection implements Runnable {

	protected volatile boolean canceled = false;

	public abstract String getName();

	public synchronized void cancel() {
		canceled = true;
	}
}
