/*
 * Before each touch event is dispatched, it asks the registered outer pager and the list not to
 * intercept. Drags in either direction then stay with this inner pager for the whole gesture.
 */
package com.hf.market.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A ViewPager inside another ViewPager's page and a list: while it is touched, neither the parent
 * pager nor the list may take its drags.
 */
public class ChildViewPager extends ViewPager {

	private ViewPager parentViewPager;

	private ViewGroup parentAdapterView;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentViewPager(ViewPager parentViewPager, ViewGroup parentAdapterView) {
		this.parentViewPager = parentViewPager;
		this.parentAdapterView = parentAdapterView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Either parent may be null until setParentViewPager is called. The request is repeated on
		// every event because Android clears it at the start of each new gesture.
		if (parentViewPager != null)
			parentViewPager.requestDisallowInterceptTouchEvent(true);
		if (parentAdapterView != null)
			parentAdapterView.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
