/*
 * Hosts the download screens as pages of a ViewPager, with a DownloadsPagerIndicator bound to the
 * pager. init builds the fragments, gives them to a BaseFragmentPageAdapter and links the
 * indicator. The activity registers with EventBus for AppDownloadEvent in init and unregisters in
 * onDestroy.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.hf.market.adapter.BaseFragmentPageAdapter;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.ui.DownloadsPagerIndicator;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_downloads)
public class DownloadsActivity extends BaseFragmentActivity {
	@ViewById(R.id.page_indicators)
	DownloadsPagerIndicator pagerIndicator;
	@ViewById(R.id.pager)
	ViewPager pager;


	private List<Fragment> fragments = new ArrayList<Fragment>();
	private DownloadingFragment downloadingFragment;
	private DownloadedFragment downloadedFragment;
	private BaseFragmentPageAdapter adapter;

	private UpgradeFragment upgradeFragment;

	private UninstallFragment uninstallFragment;
	private Downloaded_Installed downloaded_installed;

	@AfterViews
	void init() {
		// The underscore classes are AndroidAnnotations-generated subclasses, and building through
		// them is what makes @ViewById and @AfterViews run in those fragments.
		downloadingFragment = DownloadingFragment_.builder().build();
		downloaded_installed =new Downloaded_Installed();
		downloadedFragment = DownloadedFragment_.builder().build();
		upgradeFragment = UpgradeFragment_.builder().build();
		uninstallFragment = UninstallFragment_.builder().build();
		// The order of these adds sets the page order: downloading is page 0, downloaded is page 1
		// and Downloaded_Installed is page 2.
		fragments.add(downloadingFragment);
		fragments.add(downloadedFragment);
		fragments.add(downloaded_installed );
		adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);

		// This is called after pager.setAdapter, so the indicator can read the pages the adapter
		// supplies.
		pagerIndicator.setViewPager(pager);

		EventBus.getDefault().register(this);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	public void onEventMainThread(AppDownloadEvent event) {
		switch (event.getEvent()) {
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in init, so EventBus stops delivering
		// events to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
