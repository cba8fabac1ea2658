/*
 * Adds nothing to AppGridDownloadButton. Its three constructors pass straight through, so the view
 * can be built in code or inflated from XML, with or without a default style.
 */
package com.hf.market.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download button of a rank list row. It shows and does what the grid's button does.
 */
public class AppListDownloadButton extends AppGridDownloadButton {

	public AppListDownloadButton(Context context) {
		super(context);
	}

	public AppListDownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppListDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
