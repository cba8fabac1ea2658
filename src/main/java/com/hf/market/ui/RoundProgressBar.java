/*
 * Keeps ProgressBar's max and progress handling but replaces its drawing. onDraw paints a full
 * light-grey circle, then an arc sized by progress over max, both with a stroke of 3
 * density-independent pixels.
 */
package com.hf.market.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate ProgressBar (setMax/setProgress) drawn as a ring: a grey circle with an arc from
 * the top, clockwise, for the part done.
 */
public class RoundProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// Defaults to the horizontal style, which makes the bar determinate so setProgress takes
		// effect.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float stroke = getResources().getDisplayMetrics().density * 3;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius sits one stroke width inside the smaller half-side, so the ring is not
		// clipped. A 100 px square at density 2 gives stroke 6 and radius 44.
		float r = Math.min(cx, cy) - stroke;
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		if (getMax() > 0) {
			oval.set(cx - r, cy - r, cx + r, cy + r);
			paint.setColor(Color.rgb(0x33, 0x99, 0xff));
			canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
		}
	}
}
