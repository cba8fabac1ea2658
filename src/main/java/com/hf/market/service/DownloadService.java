/*
 * Keeps the download core running for the service's lifetime and handles the core's download
 * callbacks. onCreate sets the application context, starts the core and then registers itself with
 * the core's FileDownloadManager. onDestroy removes the listeners before it terminates the core.
 * Each callback looks up the App by its task id, saves it through AppDao and posts an
 * AppDownloadEvent on the EventBus. A completed transfer also starts installing the saved APK and
 * then starts the next waiting task.
 */
package com.hf.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hf.market.bean.App;
import com.hf.market.dao.AppDao;
import com.hf.market.download.AndroidFactory;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadListener;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.utils.PackageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;

public class DownloadService extends Service implements FileDownloadListener {

	private static final String TAG = "DownloadService";

	private FileDownloadManager fileDownloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidFactory.setApplicationContext(getApplication());
		startCore();

		fileDownloadManager = Core.getInstance().getFileDownloadManager();
		fileDownloadManager.addListener(this);
	}

	@Override
	public void onDestroy() {
		fileDownloadManager.removeAllListeners();
		stopCore();
		super.onDestroy();
	}

	/**
	 * Creates and starts the singleton only when none exists, so a repeated onCreate reuses the
	 * core that is already running.
	 */
	private synchronized void startCore() {
		if (Core.getInstance() == null) {
			Core.createInstance();
			Core.getInstance().startCore();
		}
	}

	private synchronized void stopCore() {
		if (Core.getInstance() != null) {
			Core.terminate();
		}
	}

	@Override
	public void onDownloadProcessing(int uuid) {
		// An id of zero or below skips the lookup and save, but the downloading event is still
		// posted, without an app attached.
		if (uuid > 0) {
			App app = fileDownloadManager.findTaksByUUID(uuid);
			if (app != null) {
				AppDao.getInstance().createOrUpdate(app);
			}
		}
		EventBus.getDefault().post(new AppDownloadEvent(null, AppDownloadEvent.EVENT_DOWNLOADING));
	}

	@Override
	public void onDownloadTransferred(int uuid) {
		App app = fileDownloadManager.findTaksByUUID(uuid);
		if (app != null) {
			// The success time is stamped before the event is posted and the app is saved, so both
			// see it.
			app.setDownloadSuccessTime(Calendar.getInstance().getTime());
			EventBus.getDefault().post(new AppDownloadEvent(app, AppDownloadEvent.EVENT_DOWNLOAD_SUCCESS));
			AppDao.getInstance().createOrUpdate(app);
			PackageUtils.installPackage(getApplicationContext(), app.getFileDirectory() + File.separator + app.getFileName());
		}
		// Runs even when no App matched the id, so the waiting queue keeps moving.
		fileDownloadManager.startNextWaitingTask();
	}

	@Override
	public void onDownloadFailed(int uuid) {
		App app = fileDownloadManager.findTaksByUUID(uuid);
		if (app != null) {
			EventBus.getDefault().post(new AppDownloadEvent(app, AppDownloadEvent.EVENT_DOWNLOAD_ERROR));
			// Unlike a completed transfer, a failure does not start the next waiting task.
			AppDao.getInstance().createOrUpdate(app);
		}
	}
}
