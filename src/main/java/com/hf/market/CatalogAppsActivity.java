/*
 * Shows a paged list of the apps in one catalog, passed in as an extra, and loads more as the user
 * scrolls to the bottom. init sets up the list with pull gestures turned off, the adapter and a
 * footer loading view, then calls searchAsync. searchAsync waits 200 ms on a background thread,
 * requests the current page filtered by catalog id, and passes the response or the RetrofitError
 * to showSearchResult on the UI thread. showSearchResult updates the footer, replaces or extends
 * the shared apps list and advances page. Reaching the last item, or tapping reload in the footer,
 * calls searchAsync again.
 */
package com.hf.market;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppRankListAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiPageResponse;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.bean.AppCatalog;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EActivity(R.layout.act_catalog_apps)
public class CatalogAppsActivity extends BaseActivity implements FootLoadingView.ReloadingListener, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	/**
	 * The adapter holds this list by reference, so it is changed in place and the adapter
	 * notified, and it must never be reassigned.
	 */
	private final List<App> apps = new ArrayList<App>();

	@Extra
	AppCatalog catalog;

	private ApiService api;
	/**
	 * page is the next page to request and starts at 1. It advances only after a successful reply
	 * that is not an empty first page.
	 */
	private int page = 1, pageSize = 30;

	@ViewById(R.id.prlv)
	PullToRefreshListView prlv;
	private FootLoadingView footLoadingView;
	private ListView lv;

	@Bean
	AppRankListAdapter adapter;
	@ViewById(R.id.tv_nav_title)
	TextView navTitleView;

	@AfterViews
	void init() {
		// Without a catalog there is no id to filter by, and searchAsync would dereference it, so
		// the activity closes instead.
		if (catalog == null) {
			finish();
			return;
		}
		navTitleView.setText(catalog.getTitle());
		api = ApiClient.getInstance().getService();

		adapter.setApps(apps);
		adapter.setShowRank(false);

		footLoadingView = FootLoadingView_.build(this);
		footLoadingView.setListener(this);

		lv = prlv.getRefreshableView();
		// Pull gestures are off; the widget is used for its last-item-visible callback and
		// onRefreshComplete.
		prlv.setMode(PullToRefreshBase.Mode.DISABLED);
		prlv.setShowIndicator(false);
		prlv.setOnLastItemVisibleListener(this);

		// The footer is added with null data and is not selectable; once it is removed,
		// onLastItemVisible treats paging as finished.
		lv.addFooterView(footLoadingView, null, false);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		searchAsync();
	}

	@Override
	public void onLastItemVisible() {
		// With no footer, showSearchResult has already removed it after the final page, so there
		// is nothing more to load.
		if (lv.getFooterViewsCount() == 0) {
			return;
		}

		// Blocks a second request while one is in flight, and blocks automatic retries after an
		// error or end; retrying goes through onReloading.
		if (footLoadingView.isLoadingOrErrorOrEnd())
			return;

		footLoadingView.loading();
		searchAsync();
	}

	@Click(R.id.btn_nav_back)
	void back() {
		finish();
	}

	@Click(R.id.btn_nav_download)
	void gotoDownload() {
		DownloadsActivity_.intent(this).start();
	}

	@Background(delay = 200)
	void searchAsync() {
		Map<String, String> filterMap = new HashMap<String, String>();
		// The catalog id is sent as a string under "cat", so id 5 becomes "5".
		filterMap.put("cat", "" + catalog.getId());
		try {
			ApiPageResponse<App> resp = api.getApps(page, pageSize, filterMap);
			showSearchResult(resp, null);
		} catch (RetrofitError e) {
			showSearchResult(null, e);
		}
	}

	@UiThread
	void showSearchResult(ApiPageResponse<App> resp, RetrofitError e) {
		prlv.onRefreshComplete();
		if (e != null) {
			footLoadingView.error();
		} else {
			footLoadingView.success();
			if (resp.isEnd())
				footLoadingView.end();
			// A final page with results removes the footer; a final page with no results keeps the
			// footer showing its end state.
			if (resp.isEnd() && resp.getResults().size() > 0) {
				lv.removeFooterView(footLoadingView);
			}
			// An empty first page leaves page at 1 and the list unchanged. If page 2 returns 30
			// items, they are appended and page becomes 3.
			if (page == 1 && resp.getResults().size() == 0) {
				footLoadingView.end();
			} else {
				if (page == 1) {
					apps.clear();
					apps.addAll(resp.getResults());
					adapter.notifyDataSetInvalidated();
				} else {
					apps.addAll(resp.getResults());
					adapter.notifyDataSetChanged();
				}
				page += 1;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer positions return the null data they were added with, so the null check skips
		// them.
		App app = (App) parent.getAdapter().getItem(position);
		if (app != null) {
			AppDetailActivity_.intent(CatalogAppsActivity.this).app(app).start();
		}
	}

	@Override
	public void onReloading() {
		// Requests the same page again, because page is not advanced after a failure.
		searchAsync();
	}

}
