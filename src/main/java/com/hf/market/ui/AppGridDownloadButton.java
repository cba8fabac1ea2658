/*
 * A single grid-cell button that both shows and drives an app's download. setApp replaces the
 * given App with the download manager's cached entry of the same id and refreshes its installed
 * flag. It then picks the background and text from installed, finished or the download state, and
 * makes itself the click listener. onClick checks installation again and, in the same order,
 * launches, installs, pauses, resumes, retries or starts the download. State 6 shows the price,
 * and only a free app starts downloading from this button.
 */
package com.hf.market.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.provider.PackageInfoProvider;
import com.hf.market.utils.PackageUtils;
import com.hf.mkqdkt.R;

import java.io.File;
import java.util.List;

public class AppGridDownloadButton extends Button implements View.OnClickListener {

	private App app;

	/**
	 * Left null in the layout editor, where init does not touch the core.
	 */
	private FileDownloadManager fileDownloadManager;

	public AppGridDownloadButton(Context context) {
		super(context);
		init();
	}

	public AppGridDownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AppGridDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			fileDownloadManager = Core.getInstance().getFileDownloadManager();
		}
	}

	public void setApp(App ap) {
		app = ap;

		//Core核心的fileDownloadManager包含缓存过的app信息
		List<App> list = fileDownloadManager.getResourceList();
		for (App a : list) {
			if (a.getId() == ap.getId()) {
				app = a;
				// Stops at the first cached entry with the same id and keeps that object, so
				// clicks act on the manager's entry.
				break;
			}
		}

		app.setInstalled(PackageInfoProvider.getInstance().isInstall(app.getPackageName()));

		if (app.isInstalled()) {
			setBackgroundResource(R.drawable.pay_bg);
			setText("启动");
		} else if (app.isFinished()) {
			setBackgroundResource(R.drawable.pay_bg);
			setText("安装");
		} else {
			switch (app.getState()) {
				case 0: // waiting
				case 1: // connecting
				case 2: // downloading
					// The animation is set and started only when it is not already the background,
					// so rebinding during progress updates does not restart it.
					if (! (getBackground() instanceof AnimationDrawable)) {
						setBackgroundResource(R.drawable.quick_downloading_anim);
						setText("");
						AnimationDrawable 	animationDrawable = (AnimationDrawable) getBackground();
						animationDrawable.start();
					}
					break;
				case 3: // paused
					setBackgroundResource(R.drawable.pay_bg);
					setText("继续");
					break;
				case 4: // finished
					setBackgroundResource(R.drawable.pay_bg);
					setText("安装");
					break;
				case 5: // download failed
					setBackgroundResource(R.drawable.pay_bg);
					setText("失败");
					break;
				case 6: // not started, shows the price
					setBackgroundResource(R.drawable.pay_bg);
					// getIsFree holds the price: 0 shows the free label, and any other value shows
					// the amount, for example 3 shows ￥3.
					if(app.getIsFree()==0){
						setText("免费");
					}else{
						setText("￥"+app.getIsFree());
					}
					break;
				default:
					setBackgroundResource(R.drawable.pay_bg);
					setText("下载");
					break;
			}
		}
		// The listener is attached only here, so a button never bound through setApp ignores
		// clicks.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Install status is read again at click time rather than trusted from setApp.
		app.setInstalled(PackageInfoProvider.getInstance().isInstall(app.getPackageName()));
		if (app.isInstalled()) {
			PackageUtils.startPackage(getContext(), app.getPackageName());
		} else if (app.isFinished()) {
			PackageUtils.installPackage(getContext(), app.getFileDirectory() + File.separator + app.getFileName());
		} else {
			switch (app.getState()) {
				case 0:
				case 1:
				case 2:
					fileDownloadManager.pauseResouseDownload(app);
					break;
				case 3:
					fileDownloadManager.resumeResourceDownload(app);
					break;
				case 4:
					PackageUtils.installPackage(getContext(), app.getFileDirectory() + File.separator + app.getFileName());
					break;
				case 5:
					fileDownloadManager.reDownloadResource(app);
					break;
				case 6: // a paid app is bought on its detail page; a free one downloads
					// Only when getIsFree() is 0 does control fall through into default.
					if (app.getIsFree() != 0)
						break;
				default:
					// Before starting, the download URL is copied from getFileUrl and the file is
					// named name_version.apk, for example Foo_1.2.apk, in the public Downloads
					// directory. The result of isTaskWait is passed as the second argument.
					app.setResourceUrl(app.getFileUrl());
					app.setFileName(app.getName() + "_" + app.getVersionName() + ".apk");
					app.setFileDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
					Core.getInstance().getFileDownloadManager().startResourceDownload(app, Core
						.getInstance().getFileDownloadManager().isTaskWait());
					break;
			}
		}
	}
}
