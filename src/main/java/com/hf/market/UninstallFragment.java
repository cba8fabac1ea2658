/*
 * Lists the installed packages from PackageInfoProvider in a list that cannot be pulled. It
 * reloads that list on the main thread whenever a PackageChangeEvent is posted to the default
 * EventBus. Registering in init is paired with unregistering in onDestroyView, so no events reach
 * the fragment after its views are gone.
 */
package com.hf.market;

import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppUninstallListAdapter;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.provider.PackageInfoProvider;
import com.hf.market.ui.FootLoadingView;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_listview)
public class UninstallFragment extends Fragment {
	@ViewById(R.id.prlv) 		PullToRefreshListView prlv;
	@Bean						AppUninstallListAdapter adapter;

	private ListView lv;
	private List<PackageInfo> packageInfos;
	private FootLoadingView footLoadingView;


	@AfterViews
	void init() {
		// Pulling is disabled, so the widget serves only as a plain list.
		prlv.setMode(PullToRefreshBase.Mode.DISABLED);

		packageInfos = PackageInfoProvider.getInstance().getPackages();

		adapter.setPackageInfos(packageInfos);
		lv = prlv.getRefreshableView();
		lv.setAdapter(adapter);

		// Registration comes after the adapter is set, so an event handled at once already finds a
		// populated adapter.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(PackageChangeEvent evt) {
		// Fetches the package list again, stores it, and gives it to the adapter before the rows
		// are redrawn.
		adapter.setPackageInfos(packageInfos = PackageInfoProvider.getInstance().getPackages());
		adapter.notifyDataSetChanged();
	}
}
