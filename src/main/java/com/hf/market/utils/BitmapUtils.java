/*
 * Reads a drawable resource's intrinsic size, already scaled for this screen; a drawable with no
 * intrinsic size reports -1.
 */
package com.hf.market.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
	/**
	 * The drawable's width and height in pixels as shown on this screen: {w, h}.
	 */
	public static int[] getDrawableWH(Context context, int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		return new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()};
	}
}
