/*
 * LinearLayout with no behavior of its own: every constructor calls init, which is empty, so it
 * adds nothing to LinearLayout.
 */
package com.hf.market.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppDetailDownloadButton extends LinearLayout {

	public AppDetailDownloadButton(Context context) {
		super(context);
		init();
	}

	public AppDetailDownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AppDetailDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Empty; all three constructors go through it.
	 */
	private void init() {}
}
