/*
 * Handles the system's package-added broadcast. It reloads the installed-package list, deletes any
 * download record whose app has the new package name, and then posts a PackageChangeEvent so
 * listeners can refresh.
 */
package com.hf.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.provider.PackageInfoProvider;

import de.greenrobot.event.EventBus;

public class ApkInstallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			if (intent.getDataString() != null) {
				// The data string has the form "package:<name>", so removing the scheme leaves the
				// bare package name that is used for the download lookup.
				String packageName = intent.getDataString().replace("package:", "");
				PackageInfoProvider.getInstance().loadPackages();
				App app = Core.getInstance().getFileDownloadManager().getByPackageName(packageName);
				if (app != null) {
					Core.getInstance().getFileDownloadManager().deleteResouseDownload(app);
				}
				
				EventBus.getDefault().post(new PackageChangeEvent());
			}
		}
	}
}
