/*
 * Builds, but does not show, the two dialogs of an app update: an offer with a title, release
 * notes and a custom layout, and a titled progress dialog. Callers show the dialogs and wire up
 * their buttons.
 */
package com.hf.market.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

public class UpdateVersion {
	/**
	 * A dialog that offers version versionNo with its comment, showing the layout (which holds the
	 * confirm button) below them.
	 */
	public static AlertDialog ShowAlertDialog(Context context, int layoutId, String comment, String versionNo) {
		return new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionNo)
				.setMessage(comment)
				.setView(LayoutInflater.from(context).inflate(layoutId, null))
				.create();
	}

	/**
	 * The dialog that shows the progress of downloading the new version from url.
	 */
	public static CommonProgressDialog getAPK(Context context, String url) {
		CommonProgressDialog dialog = new CommonProgressDialog(context);
		dialog.setTitle("正在下载更新");
		return dialog;
	}
}
