/*
 * Owns the single FileDownloadManager. createInstance builds it once, and startCore fills its task
 * list from the downloads that AppDao stores. terminate cancels every running connection and drops
 * the instance, so getInstance returns null until createInstance runs again.
 */
package com.hf.market.download;

import com.hf.market.dao.AppDao;

/**
 * 下载核心，单例：createInstance后startCore，terminate结束
 */
public class Core {

	private static Core instance;

	private FileDownloadManager fileDownloadManager;

	private Core() {
		fileDownloadManager = new FileDownloadManager(new HttpConnectionManager());
	}

	public static synchronized void createInstance() {
		if (instance == null) {
			instance = new Core();
		}
	}

	public static Core getInstance() {
		return instance;
	}

	/**
	 * 恢复数据库中保存过的下载任务（AppDao已init）
	 */
	public void startCore() {
		fileDownloadManager.loadTasks(AppDao.getInstance().getAllDownload());
	}

	public static synchronized void terminate() {
		if (instance != null) {
			instance.fileDownloadManager.stopAll();
			instance = null;
		}
	}

	public FileDownloadManager getFileDownloadManager() {
		return fileDownloadManager;
	}
}
