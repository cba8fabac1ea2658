/*
 * Sets up shared services once per process. It configures the image loader with the options from
 * getDefaultImageOptions, then gives the application context to the API client, data provider,
 * both DAOs and the package info provider. Finally it brings up the download Core and starts
 * DownloadService.
 */
package com.hf.market;

import android.app.Application;
import android.content.Intent;

import com.hf.market.api.ApiClient;
import com.hf.market.dao.AppDao;
import com.hf.market.dao.AppPayDao;
import com.hf.market.download.AndroidFactory;
import com.hf.market.download.Core;
import com.hf.market.provider.DataProvider;
import com.hf.market.provider.PackageInfoProvider;
import com.hf.market.service.DownloadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/**
	 * Options shared by every image: callers add their placeholders and call build().
	 */
	public static DisplayImageOptions.Builder getDefaultImageOptions() {
		// Returns a new builder on every call, so one caller's placeholders never reach another
		// caller or the loader's default options.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDefaultImageOptions().build()).build());
		ApiClient.getInstance().init(this);
		DataProvider.getInstance().init(this);
		AppDao.getInstance().init(this);
		AppPayDao.getInstance().init(this);
		PackageInfoProvider.getInstance().init(this);
		// The lists read Core before DownloadService.onCreate runs, so it is started here too,
		// guarded as the service guards it.
		AndroidFactory.setApplicationContext(this);
		// A Core is created and started only when getInstance returns null, so an existing Core is
		// never started a second time.
		if (Core.getInstance() == null) {
			Core.createInstance();
			Core.getInstance().startCore();
		}
		startService(new Intent(this, DownloadService.class));
	}
}
