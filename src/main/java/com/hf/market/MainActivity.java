/*
 * Builds the main screen: a row of text tabs over a pager. The pages are one EssenceFragment2 for
 * 免费, one EssenceFragment per app type from APP_TYPE_YUWEN to APP_TYPE_KEWAI, then the rank,
 * special and catalog pages. fragments and TITLES must keep the same length and order, because tab
 * i selects page i and showPage uses one position for both. Every page must implement
 * ViewPageFragmentStartLoadingListener, since showPage casts to it.
 */
package com.hf.market;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.market.adapter.BaseFragmentPageAdapter;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面：免费、语文、数学、英语、课外、排行、专题、分类
 */
@EActivity(R.layout.act_main)
public class MainActivity extends BaseFragmentActivity {
	/**
	 * Eight titles: one free page plus three fixed pages leaves four for the YUWEN..KEWAI type
	 * range. Changing that range without changing these titles breaks the tab-to-page match.
	 */
	private static final String[] TITLES = {"免费", "语文", "数学", "英语", "课外", "排行", "专题", "分类"};

	@ViewById(R.id.pager)
	ViewPager pager;
	@ViewById(R.id.tabs)
	LinearLayout tabs;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	@AfterViews
	void init() {
		EssenceFragment2 free = EssenceFragment2_.builder().build();
		free.setParentPager(pager);
		fragments.add(free);
		// The loop is inclusive of APP_TYPE_KEWAI, so it builds KEWAI − YUWEN + 1 pages.
		for (int type = EssenceFragment.APP_TYPE_YUWEN; type <= EssenceFragment.APP_TYPE_KEWAI; type++) {
			EssenceFragment essence = EssenceFragment_.builder().appType(type).build();
			essence.setParentPager(pager);
			fragments.add(essence);
		}
		fragments.add(RankFragment_.builder().build());
		fragments.add(SpecialFragment_.builder().build());
		fragments.add(CatalogPageFragment_.builder().build());

		for (int i = 0; i < TITLES.length; i++) {
			final int page = i;
			TextView tab = new TextView(this);
			tab.setText(TITLES[i]);
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving to a new page reaches showPage through onPageSelected. Tapping the
					// tab of the current page changes nothing.
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}

		pager.setAdapter(new BaseFragmentPageAdapter(getSupportFragmentManager(), fragments));
		// every page keeps its view, so a page shown once keeps what it loaded (its banner too)
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The first page is shown once the pager has laid out its fragments.
		pager.post(new Runnable() {
			@Override
			public void run() {
				// onPageSelected is not called for the page shown first, so without this post the
				// first page would never be marked or told to load.
				showPage(pager.getCurrentItem());
			}
		});
	}

	/**
	 * Marks the tab and lets the page start loading; each page loads only on its first display.
	 */
	void showPage(int position) {
		// Colours the tab at position red and all others black, then tells that page it is
		// displayed. A page that does not implement ViewPageFragmentStartLoadingListener throws
		// ClassCastException here.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.BLACK);
		}
		((ViewPageFragmentStartLoadingListener) fragments.get(position)).onViewPageFirstDisplay();
	}

	@Click(R.id.btn_search)
	void gotoSearch() {
		SearchActivity_.intent(this).start();
	}

	@Click(R.id.btn_downloads)
	void gotoDownloads() {
		DownloadsActivity_.intent(this).start();
	}

	@Click(R.id.btn_my)
	void gotoMyInfo() {
		startActivity(new Intent(this, MyInfo.class));
	}
}
