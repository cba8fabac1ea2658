/*
 * Shows every app of one special in a single list with no paging, and opens an app's detail when
 * it is tapped. init sets up the list and footer, then fetches on a background thread, and
 * showGetAppsResult applies the result on the UI thread. The activity stays registered with
 * EventBus while it lives; download events start a background check that redraws the list only
 * when a download task matches a shown app, and package changes redraw it directly.
 */
package com.hf.market;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppRankListAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.api.SpecialAppsResponse;
import com.hf.market.bean.App;
import com.hf.market.bean.AppSpecial;
import com.hf.market.download.Core;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EActivity(R.layout.act_special_detail)
public class SpecialDetailActivity extends BaseActivity implements FootLoadingView.ReloadingListener, AdapterView.OnItemClickListener {

	private ApiService api;

	/**
	 * Either extra may be supplied; when special is present, init replaces specialId with its id.
	 */
	@Extra AppSpecial special;
	@Extra int specialId;
	@ViewById(R.id.prlv) PullToRefreshListView prlv;
	private ListView lv;
	@Bean AppRankListAdapter adapter;
	private FootLoadingView loadingView;
	/**
	 * CopyOnWriteArrayList lets findNeedUpdateApp iterate on a background thread while the UI
	 * thread clears and refills the list.
	 */
	private List<App> apps = new CopyOnWriteArrayList<App>();

	@AfterViews
	void init() {
		api = ApiClient.getInstance().getService();
		loadingView = FootLoadingView_.build(this);
		loadingView.setListener(this);
		lv = prlv.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.addFooterView(loadingView, null, true);
		adapter.setApps(apps);
		adapter.setShowRank(false);
		lv.setAdapter(adapter);
		// Pull gestures are off; the list is filled once, and a retry goes through the footer.
		prlv.setMode(PullToRefreshBase.Mode.DISABLED);
		prlv.setShowIndicator(false);

		if (special != null) {
			specialId = special.getId();
		}

		getAppsAsync();

		EventBus.getDefault().register(this);
	}

	@Click(R.id.action_back)
	void back() {
		finish();
	}

	@Click(R.id.action_downloadmgr)
	void gotoDownload() {
		DownloadsActivity_.intent(this).start();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(AppDownloadEvent event) {
		findNeedUpdateApp();
	}

	public void onEventMainThread(PackageChangeEvent event) {
		adapter.notifyDataSetChanged();
	}

	@Background
	void findNeedUpdateApp() {
		boolean isFind = false;

		List<App> tasks = Core.getInstance().getFileDownloadManager().getResourceList();

		// Stops at the first task whose id matches any shown app; for example, tasks 7 and 9
		// against shown apps 3 and 9 match on 9 and cause one redraw.
		for (App task : tasks) {
			if (isFind) {
				break;
			}

			for (App app : apps) {
				if (task.getId() == app.getId()) {
					isFind = true;
					break;
				}
			}
		}

		if (isFind) {
			notifyDataSetChanged();
		}
	}

	/**
	 * REUSE runs the method at once when already on the UI thread and otherwise posts it there,
	 * since findNeedUpdateApp calls it from a background thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Background
	void getAppsAsync() {
		try {
			showGetAppsResult(api.getAppsBySpecial(specialId), null);
		} catch (RetrofitError error) {
			showGetAppsResult(null, error);
		}

	}

	@UiThread
	void showGetAppsResult(SpecialAppsResponse response, RetrofitError error) {
		prlv.onRefreshComplete();

		// After a network error response is null, but the error check comes first so getSpecial is
		// never reached; a reply without a special also counts as failure, and from the footer's
		// error state onReloading fetches again.
		if (error != null || response.getSpecial() == null) {
			loadingView.error();
			return;
		}

		apps.clear();
		apps.addAll(response.getApps());
		adapter.notifyDataSetChanged();

		// An empty result sets the footer to its end state; otherwise the footer is removed,
		// because the whole list arrived in one response.
		if (response.getApps().size() == 0) {
			loadingView.end();
		} else {
			lv.removeFooterView(loadingView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads through the list's own adapter, which wraps the app adapter together with the
		// footer view.
		App app = (App) lv.getAdapter().getItem(position);
		AppDetailActivity_.intent(this).app(app).start();
	}

	@Override
	public void onReloading() {
		getAppsAsync();
	}
}
