/*
 * setViewPager builds one equal-width tab per adapter page and registers this view as the pager's
 * page listener. Each tab is recolored whenever a page is selected, and a tap moves the pager to
 * the index held in the tab's tag. Call setViewPager after the adapter is set; it replaces the
 * pager's existing page-change listener.
 */
package com.hf.market.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over the downloads pager: one per page, the current one marked; a tap shows its page.
 */
public class DownloadsPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String[] TITLES = { "下载中", "已下载", "已安装" };

	private ViewPager pager;

	public DownloadsPagerIndicator(Context context) {
		super(context);
	}

	public DownloadsPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		final int pad = (int) (getResources().getDisplayMetrics().density * 10);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			// Pages beyond the three titles are labeled by their 1-based number, so a fourth page
			// reads 4.
			tab.setText(i < TITLES.length ? TITLES[i] : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(this);
		// Marks the current page at once, because no selection callback comes for the page that is
		// already shown.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == position ? Color.rgb(0x33, 0x99, 0xff) : Color.TRANSPARENT);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
