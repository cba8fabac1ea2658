/*
 * Shows the installed apps for which the server offers an update. A background call sends the
 * installed package names and gets back App records. On the UI thread, each record is matched to
 * its installed PackageInfo by package name, and only pairs that AppUpgradeInfo reports as needing
 * an update are kept. The list reloads on pull-down, on every PackageChangeEvent and when the view
 * is first created. An AppDownloadEvent only redraws the rows.
 */
package com.hf.market;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.MyBaseAdapter;
import com.hf.market.adapter.MyBaseAdapterHolder;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.bean.AppUpgradeInfo;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.provider.PackageInfoProvider;
import com.hf.market.utils.ToastHelper;
import com.hf.market.viewholder.AppUpgradeListItem_;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_listview)
public class UpgradeFragment extends Fragment
		implements PullToRefreshBase.OnRefreshListener<ListView> {
	@ViewById(R.id.prlv)PullToRefreshListView prlv;
	/**
	 * The list shows this view while it has no rows, with the message set in init.
	 */
	@ViewById(R.id.empty_view)
	ViewGroup emptyView;
	@ViewById(R.id.tv_empty_view)
	TextView tvEmptyView;

	private ListView lv;
	private UpgradeAdapter adapter;
	private List<AppUpgradeInfo> apps = new ArrayList<>();
	private ApiService api;
	private ToastHelper toastHelper;


	@AfterViews
	void init() {
		toastHelper = new ToastHelper(getActivity());
		api = ApiClient.getInstance().getService();
		// The adapter wraps the apps list by reference but is attached to the list only on the
		// first result or download event.
		adapter = new UpgradeAdapter(getActivity(), apps);
		prlv.setOnRefreshListener(this);
		lv = prlv.getRefreshableView();
		lv.setEmptyView(emptyView);
		tvEmptyView.setText("暂无软件需要升级");
		// Starting the refresh only shows the indicator; the first load is started here.
		prlv.setRefreshing();
		getUpgradeDataAsync();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(PackageChangeEvent evt) {
		getUpgradeDataAsync();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getUpgradeDataAsync();
	}

	/**
	 * Each call waits 200 ms before running on a background thread.
	 */
	@Background(delay = 200)
	void getUpgradeDataAsync() {
		// Package names are joined with a trailing comma; com.a and com.b give "com.a,com.b,", and
		// no packages give an empty string.
		String packagesStr = "";
		List<PackageInfo> ps = PackageInfoProvider.getInstance().getPackages();
		for (PackageInfo packageInfo : ps) {
			packagesStr += packageInfo.packageName + ",";
		}
		try {
			List<App> datas = api.getUpgradeApps(packagesStr);
			showGetUpgradeDataResult(datas, null);
		} catch (RetrofitError error) {
			// On failure the refresh ends and the current rows stay as they are.
			showGetUpgradeDataResult(null, error);
		}
	}

	public void onEventMainThread(AppDownloadEvent evt) {
		// Attaches the adapter if no result has done so yet; otherwise it redraws the rows so
		// their download state is current.
		if (lv.getAdapter() == null) {
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@UiThread
	void showGetUpgradeDataResult(List<App> datas, RetrofitError error) {
		prlv.onRefreshComplete();
		if (error == null) {
			// The list is cleared only when a reply arrived, then rebuilt from it.
			apps.clear();
			for (App app : datas) {
				// Each returned app is compared with the installed packages, and the break stops
				// at the first one with the same name; apps with no installed match are dropped.
				for (PackageInfo pi : PackageInfoProvider.getInstance().getPackages()) {
					if (app.getPackageName().equals(pi.packageName)) {
						AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo(pi);
						appUpgradeInfo.setApp(app);
						if (appUpgradeInfo.isNeedUpdate()) {
							apps.add(appUpgradeInfo);
						}
						break;
					}
				}
			}
			// The first successful reply attaches the adapter, and later ones only notify it.
			if (lv.getAdapter() == null) {
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * Rows are built by the generated AppUpgradeListItem_ holder, and the data comes from the
	 * shared apps list.
	 */
	private class UpgradeAdapter extends MyBaseAdapter<AppUpgradeInfo, MyBaseAdapterHolder<AppUpgradeInfo>> {

		public UpgradeAdapter(Context c, List<AppUpgradeInfo> objects) {
			super(c, objects);
		}

		@Override
		public MyBaseAdapterHolder<AppUpgradeInfo> getHolder() {
			return AppUpgradeListItem_.build(getContext());
		}
	}
}
