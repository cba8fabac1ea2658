/*
 * Keeps the list of download tasks, each an App keyed by its id. At most two run at once through
 * HttpConnectionManager, and the rest wait in state 0. Public actions change state under the
 * manager's lock and then notify listeners outside it. Each running download has a Task that
 * receives its callbacks; a Task that has been replaced or removed from running ignores them.
 */
package com.hf.market.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.hf.market.bean.App;
import com.hf.market.dao.AppDao;
import com.hf.market.event.AppDownloadEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务管理：任务即App，uuid为app id。状态 6未开始 0等待 1连接中 2下载中 3暂停 4完成 5失败
 */
public class FileDownloadManager {

	private static final String TAG = "FileDownloadManager";

	/** 同时下载的任务数，其余等待 */
	private static final int MAX_RUNNING = 2;

	/**
	 * Copy-on-write, so lookups without the lock and callers iterating getResourceList never hit a
	 * concurrent modification.
	 */
	private List<App> resources = new CopyOnWriteArrayList<App>();

	/**
	 * Maps an app id to its live Task. It is touched only under this manager's lock, and
	 * isTaskWait compares its size with MAX_RUNNING.
	 */
	private Map<Integer, Task> running = new HashMap<Integer, Task>();

	private List<FileDownloadListener> listeners = new CopyOnWriteArrayList<FileDownloadListener>();

	private HttpConnectionManager connectionManager;

	FileDownloadManager(HttpConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	synchronized void loadTasks(List<App> apps) {
		resources.clear();
		resources.addAll(apps);
	}

	public List<App> getResourceList() {
		return resources;
	}

	public App getByPackageName(String packageName) {
		for (App app : resources) {
			if (packageName != null && packageName.equals(app.getPackageName())) {
				return app;
			}
		}
		return null;
	}

	public App findTaksByUUID(int uuid) {
		for (App app : resources) {
			if (app.getId() == uuid) {
				return app;
			}
		}
		return null;
	}

	/**
	 * 下载数已满时新任务需要等待
	 */
	public synchronized boolean isTaskWait() {
		return running.size() >= MAX_RUNNING;
	}

	/**
	 * Starts a task from scratch and cancels and replaces any task with the same id. The default
	 * folder is external Downloads, or internal files if that is unavailable, and the default name
	 * is the id plus .apk. Any old file is deleted first.
	 */
	public void startResourceDownload(App app, boolean wait) {
		synchronized (this) {
			App old = findTaksByUUID(app.getId());
			if (old != null) {
				stop(old);
				resources.remove(old);
			}
			if (app.getFileDirectory() == null) {
				Context context = AndroidFactory.getApplicationContext();
				File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				app.setFileDirectory((dir != null ? dir : context.getFilesDir()).getAbsolutePath());
			}
			if (app.getFileName() == null) {
				app.setFileName(app.getId() + ".apk");
			}
			new File(app.getFileDirectory()).mkdirs();
			startOver(app);
			resources.add(app);
			schedule(app, wait);
		}
		notifyProcessing(app);
	}

	public void pauseResouseDownload(App app) {
		synchronized (this) {
			stop(app);
			app.setState(3);
			app.setSpeed(0);
		}
		notifyProcessing(app);
		// Pausing frees a slot, so the first waiting task may start now.
		startNextWaitingTask();
	}

	public void resumeResourceDownload(App app) {
		resumeResourceDownload(app, isTaskWait());
	}

	/**
	 * 从文件已有的字节处继续下载，wait为true时排队等待
	 */
	public void resumeResourceDownload(App app, boolean wait) {
		synchronized (this) {
			// A task that is already running is left alone, so a repeated resume never opens a
			// second connection.
			if (running.containsKey(app.getId())) {
				return;
			}
			schedule(app, wait);
		}
		notifyProcessing(app);
	}

	/**
	 * Cancels the transfer, deletes the partial file and restarts from byte 0, queuing the task if
	 * no slot is free.
	 */
	public void reDownloadResource(App app) {
		synchronized (this) {
			stop(app);
			startOver(app);
			schedule(app, isTaskWait());
		}
		EventBus.getDefault().post(new AppDownloadEvent(app, AppDownloadEvent.EVENT_REDOWNLOADING));
		notifyProcessing(app);
	}

	/**
	 * 删除任务、文件和数据库记录
	 */
	public void deleteResouseDownload(App app) {
		synchronized (this) {
			stop(app);
			resources.remove(app);
			file(app).delete();
			// Also removes the stored record, so startCore will not restore this task later.
			AppDao.getInstance().delete(app.getId());
			app.setState(6);
			app.setCurLength(0);
			app.setFinished(false);
		}
		EventBus.getDefault().post(new AppDownloadEvent(app, AppDownloadEvent.EVENT_REMOVE));
		startNextWaitingTask();
	}

	/**
	 * Starts waiting tasks in list order until both slots are full. It starts one under the lock,
	 * notifies, then recurses. With one slot free and two tasks waiting, only the first starts.
	 */
	public void startNextWaitingTask() {
		App next = null;
		synchronized (this) {
			if (isTaskWait()) {
				return;
			}
			for (App app : resources) {
				if (app.getState() == 0) {
					next = app;
					break;
				}
			}
			if (next == null) {
				return;
			}
			start(next);
		}
		notifyProcessing(next);
		startNextWaitingTask();
	}

	public void addListener(FileDownloadListener l) {
		listeners.add(l);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	synchronized void stopAll() {
		for (Task task : running.values()) {
			task.conn.cancel();
		}
		running.clear();
	}

	private File file(App app) {
		return new File(app.getFileDirectory(), app.getFileName());
	}

	/** 删除已下载的文件，进度归零 */
	private void startOver(App app) {
		file(app).delete();
		app.setCurLength(0);
		app.setSize(0);
		app.setFinished(false);
	}

	private void schedule(App app, boolean wait) {
		if (wait) {
			app.setState(0);
			app.setSpeed(0);
		} else {
			start(app);
		}
	}

	private void start(App app) {
		File f = file(app);
		// Resumes from the bytes already in the file: a 3000-byte partial file produces a request
		// starting at 3000.
		long start = f.exists() ? f.length() : 0;
		app.setCurLength((int) start);
		app.setState(1);
		app.setSpeed(0);
		Task task = new Task(app);
		task.conn = connectionManager.createDefaultHttpConnection(
				new HttpRequest(app.getResourceUrl(), f.getAbsolutePath(), start), task);
		running.put(app.getId(), task);
		connectionManager.startConnection(task.conn);
	}

	private void stop(App app) {
		// Removing the entry first turns the old Task's later callbacks into no-ops, even if its
		// connection still delivers some.
		Task task = running.remove(app.getId());
		if (task != null) {
			task.conn.cancel();
		}
	}

	private void notifyProcessing(App app) {
		for (FileDownloadListener l : listeners) {
			l.onDownloadProcessing(app.getId());
		}
	}

	/**
	 * 一个正在下载的任务，被暂停或删除后它的回调不再生效
	 */
	private class Task implements DefaultHttpConnectionListener {

		App app;

		HttpConnection conn;

		private long last;

		private int bytes;

		Task(App app) {
			this.app = app;
		}

		/**
		 * True only while this Task is still the one registered for its id; a restart registers a
		 * new Task under the same id.
		 */
		private boolean alive() {
			synchronized (FileDownloadManager.this) {
				return running.get(app.getId()) == this;
			}
		}

		@Override
		public void onConnecting() {
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onContentLength(long start, long total) {
			// curLength takes the server's start, which is 0 when the whole file is being resent.
			if (alive()) {
				app.setCurLength((int) start);
				app.setSize(total);
				app.setState(2);
				last = System.currentTimeMillis();
				notifyProcessing(app);
			}
		}

		@Override
		public void onReceived(int length) {
			app.setCurLength(app.getCurLength() + length);
			bytes += length;
			long now = System.currentTimeMillis();
			if (now - last >= 500) {
				// Speed in KB/s over the interval: 1,024,000 bytes in 1000 ms gives 1000.
				app.setSpeed(bytes / 1024f / ((now - last) / 1000f));
				bytes = 0;
				last = now;
				if (alive()) {
					notifyProcessing(app);
				}
			}
		}

		@Override
		public void onFinished() {
			synchronized (FileDownloadManager.this) {
				if (running.get(app.getId()) != this) {
					return;
				}
				running.remove(app.getId());
				// If no content length was known, size takes the bytes received, so the task shows
				// as complete.
				if (app.getSize() <= 0) {
					app.setSize(app.getCurLength());
				}
				app.setSpeed(0);
				app.setFinished(true);
				app.setState(4);
			}
			for (FileDownloadListener l : listeners) {
				l.onDownloadTransferred(app.getId());
			}
		}

		@Override
		public void onError(int errorCode, String message) {
			Log.w(TAG, app.getResourceUrl() + ": " + errorCode + " " + message);
			synchronized (FileDownloadManager.this) {
				if (running.get(app.getId()) != this) {
					return;
				}
				running.remove(app.getId());
				app.setSpeed(0);
				app.setState(5);
			}
			for (FileDownloadListener l : listeners) {
				l.onDownloadFailed(app.getId());
			}
			startNextWaitingTask();
		}
	}
}
