/*
 * Hands package actions to the system through intents: installing an apk file, launching an
 * installed app and asking to uninstall one. Every intent gets FLAG_ACTIVITY_NEW_TASK because
 * Android requires that flag when startActivity is called from a context that is not an activity,
 * such as the application.
 */
package com.hf.market.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hf.market.bean.App;

import java.io.File;

public class PackageUtils {
	/**
	 * Opens the system installer for the apk at path.
	 */
	public static void installPackage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The apk mime type is what makes the system's package installer take this file URI.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs the apk an app was downloaded to.
	 */
	public static void installPackage(Context context, App app) {
		// The path is the app's directory plus its file name, e.g. "/sdcard/d" and "a.apk" give
		// "/sdcard/d/a.apk".
		installPackage(context, app.getFileDirectory() + File.separator + app.getFileName());
	}

	/**
	 * Starts the launcher activity of an installed package; nothing happens if it has none.
	 */
	public static void startPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Asks the system to uninstall a package.
	 */
	public static void uninstallPackage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
