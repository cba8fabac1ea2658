/*
 * A page adapter for pagers inside a fragment, starting with no pages until setFragments supplies
 * them.
 */
package com.hf.market.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Pages of fragments nested in a fragment, kept by that fragment's child fragment manager.
 */
public class ChildFragmentPageAdapter extends BaseFragmentPageAdapter
{
	public ChildFragmentPageAdapter(Fragment fragment)
	{
		super(fragment.getChildFragmentManager(), null);
	}

	public void setFragments(List<Fragment> fragments)
	{
		this.fragments = fragments;
		// Tells the pager to read getCount and the pages again.
		notifyDataSetChanged();
	}
}
