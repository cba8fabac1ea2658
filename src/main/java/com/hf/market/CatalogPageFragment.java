/*
 * Holds the app and game catalog lists as two ViewPager pages, switched by two buttons whose
 * selected state follows the current page. init only builds the two CatalogListFragment instances.
 * The pager adapter is attached when onViewPageFirstDisplay is called, so the child fragments, and
 * the catalog requests their init starts, are created no earlier than that.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.hf.market.adapter.ChildFragmentPageAdapter;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_catalog_page)
public class CatalogPageFragment extends Fragment implements ViewPageFragmentStartLoadingListener, ViewPager.OnPageChangeListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ChildFragmentPageAdapter adapter;

	private CatalogListFragment appFragment, gameFragment;

	@ViewById(R.id.btn_catalog_app)
	Button btnApp;

	@ViewById(R.id.btn_catalog_game)
	Button btnGame;

	@ViewById(R.id.pager)
	ViewPager pager;

	/**
	 * Makes the setup in onViewPageFirstDisplay run once, so the fragments are never added twice
	 * and the adapter is never set again.
	 */
	private boolean isFirstDisplay = false;

	@AfterViews
	void init() {
		btnApp.setSelected(true);

		// Page 0 holds the app catalogs and page 1 the game catalogs, matching the order in which
		// they are added to fragments.
		appFragment = CatalogListFragment_.builder().isGame(false).build();

		gameFragment = CatalogListFragment_.builder().isGame(true).build();
	}

	@Click(R.id.btn_catalog_app)
	void appClicked() {
		if (pager.getCurrentItem() != 0) {
			pager.setCurrentItem(0);
		}
	}

	@Click(R.id.btn_catalog_game)
	void gameClicked() {
		if (pager.getCurrentItem() != 1) {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public void onViewPageFirstDisplay() {
		if (!isFirstDisplay) {
			isFirstDisplay = true;
			fragments.add(appFragment);
			fragments.add(gameFragment);
			adapter = new ChildFragmentPageAdapter(this);
			adapter.setFragments(fragments);
			pager.setAdapter(adapter);
			// A limit of 2 keeps both pages alive, so switching tabs does not rebuild a list or
			// fetch its catalogs again.
			pager.setOffscreenPageLimit(2);
			pager.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 selects the app button; any other page selects the game button.
		boolean b = arg0 == 0;
		btnApp.setSelected(b);
		btnGame.setSelected(!b);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

}
