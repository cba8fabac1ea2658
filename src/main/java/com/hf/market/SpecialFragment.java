/*
 * Shows a paged list of specials below a header and fetches nothing until the fragment is first
 * shown in its pager. Each page is requested on a background thread and applied on the UI thread;
 * page 1 fills both header and list and replaces old content, while later pages append. page
 * advances only on success and is reset by pull-down, and the footer's state decides whether
 * reaching the list end asks for more. Tapping a special opens its detail activity.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppSpecialAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiPageResponse;
import com.hf.market.api.ApiService;
import com.hf.market.bean.AppSpecial;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.market.viewholder.SpecialListHeaderView;
import com.hf.market.viewholder.SpecialListHeaderView_;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_speical)
public class SpecialFragment extends Fragment implements ViewPageFragmentStartLoadingListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, FootLoadingView.ReloadingListener {

	@ViewById(R.id.prlv) PullToRefreshListView prlv;
	@Bean AppSpecialAdapter adapter;

	private ApiService api;
	private SpecialListHeaderView headerView;
	private FootLoadingView footLoadingView;
	private List<AppSpecial> topAppSpecials = new ArrayList<AppSpecial>();
	private List<AppSpecial> specials = new ArrayList<AppSpecial>();
	/**
	 * Next page to request: reset to 1 by pull-down, incremented after each successful reply and
	 * left unchanged on error, so a retry asks for the same page.
	 */
	private int page = 1;
	private int pageSize = 20;

	@AfterViews
	void init() {

		api = ApiClient.getInstance().getService();
		headerView = SpecialListHeaderView_.build(getActivity());
		footLoadingView = FootLoadingView_.build(getActivity());
		footLoadingView.setListener(this);

		prlv.getRefreshableView().setSelector(R.drawable.transparent);
		prlv.getRefreshableView().addHeaderView(headerView, null, true);
		prlv.getRefreshableView().addFooterView(footLoadingView, null, true);
		prlv.getRefreshableView().setOnItemClickListener(this);

		prlv.getRefreshableView().setDividerHeight(0);
		prlv.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));

		// Only pull-down refreshes; further pages load when the last item becomes visible.
		prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		prlv.setOnLastItemVisibleListener(this);
		prlv.setOnRefreshListener(this);
		prlv.setShowIndicator(false);

		// The adapter gets the specials list itself, so filling that list and notifying is enough
		// to update the rows.
		adapter.setSepcials(specials);
		prlv.getRefreshableView().setAdapter(adapter);

	}

	@Background
	void getDataAsync() {
		// Empty map: no filters are sent beyond page and size.
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			showGetDataResult(api.getSpecials(page, pageSize, params), null);
		} catch (RetrofitError error) {
			showGetDataResult(null, error);
		}
	}

	@UiThread
	void showGetDataResult(ApiPageResponse<AppSpecial> response, RetrofitError error) {
		prlv.onRefreshComplete();
		if (error != null) {
			footLoadingView.error();
		} else {
			if (page == 1) {
				topAppSpecials.clear();
				specials.clear();
				// the first four specials go to the header, the rest to the list
				for (int i = 0; i < response.getResults().size(); i++) {
					AppSpecial special = response.getResults().get(i);
					// For example, a first page of 20 gives 4 header specials and 16 list rows;
					// with 4 or fewer results the list stays empty.
					if (i < 4) {
						topAppSpecials.add(special);
					} else {
						specials.add(special);
					}
				}

				headerView.bind(topAppSpecials);
				// Invalidated rather than changed, because the list was rebuilt instead of
				// extended.
				adapter.notifyDataSetInvalidated();
			} else {
				specials.addAll(response.getResults());
				adapter.notifyDataSetChanged();

			}

			// isEnd sets the footer to end, which stops onLastItemVisible from asking for more.
			if (!response.isEnd()) {
				footLoadingView.success();
			} else {
				footLoadingView.end();
			}

			page++;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's adapter wraps the header and footer, which return null because they were
		// added with null data, so taps on them are ignored.
		AppSpecial appSpecial = (AppSpecial) parent.getAdapter().getItem(position);
		if (appSpecial != null) {
			SpecialDetailActivity_.intent(getActivity()).special(appSpecial).start();
		}
	}

	@Override
	public void onLastItemVisible() {

		// Skipped while a pull-down is running or the footer already shows loading, error or end,
		// so reaching the list end cannot start duplicate requests.
		if (!prlv.isRefreshing() && !footLoadingView.isLoadingOrErrorOrEnd()) {
			footLoadingView.loading();
			getDataAsync();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh starts again from page 1, whose reply replaces both the header and the list.
		page = 1;
		getDataAsync();
	}

	@Override
	public void onReloading() {
		// A failed request did not advance page, so this asks for the same page again.
		if (!footLoadingView.isLoadingOrErrorOrEnd()) {
			getDataAsync();
		}
	}

	private boolean isFirstDisplay = false;

	@Override
	public void onViewPageFirstDisplay() {
		// The flag lets only the first display start the initial load; later displays keep what
		// was loaded.
		if (!isFirstDisplay) {
			isFirstDisplay = true;
			getDataAsync();
		}
	}
}
