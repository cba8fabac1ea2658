/*
 * A ProgressDialog fixed to the horizontal bar style at construction, so it can show byte counts.
 */
package com.hf.market.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A horizontal progress dialog; max and progress may be set from any thread.
 */
public class CommonProgressDialog extends ProgressDialog {
	public CommonProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
}
