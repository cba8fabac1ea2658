/*
 * Serves the given fragments as pager pages, by position, in list order.
 */
package com.hf.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages that are the given fragments, in order.
 */
public class BaseFragmentPageAdapter extends FragmentPagerAdapter
{
	/**
	 * Held by reference, not copied, so changes to the caller's list change the pages;
	 * ChildFragmentPageAdapter replaces it outright.
	 */
	protected List<Fragment>	fragments;

	public BaseFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		// A null list gives no pages, which lets ChildFragmentPageAdapter start with null.
		return fragments == null ? 0 : fragments.size();
	}
}
