/*
 * A one-method callback in which implementers start their first data load.
 */
package com.hf.market.ui;

/**
 * A page of the main ViewPager that loads its data the first time it is shown.
 */
public interface ViewPageFragmentStartLoadingListener {

	void onViewPageFirstDisplay();
}
