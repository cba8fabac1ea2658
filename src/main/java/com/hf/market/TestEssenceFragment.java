/*
 * Shows a paged list of apps in a pull-to-refresh list, under a header of recommended items, with
 * the adapter laying rows out in three columns. Each load runs getDataAsync on a background thread
 * and hands the reply to showGetData on the UI thread. Pulling down resets the page counter to 1.
 * Pulling up, or reaching the last item while more pages exist, requests the next page. The apps
 * and recommends lists are shared by reference with the adapter and header, so they are filled in
 * place, and init must run first because it sets the api used by every load.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppGridViewAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.api.AppSubjectResult;
import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;
import com.hf.market.viewholder.AppRecommendHeaderView;
import com.hf.market.viewholder.AppRecommendHeaderView_;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_essence_test)
public class TestEssenceFragment extends Fragment
	implements AdapterView.OnItemClickListener
	, PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	public static final int APP_TYPE_ESSENCE = 0;
	public static final int APP_TYPE_APPLICATION = 1;
	public static final int APP_TYPE_GAME = 2;
	/**
	 * Injected from the fragment's arguments by the annotation processing; APP_TYPE_ESSENCE is
	 * used when no argument is given.
	 */
	@FragmentArg
	int appType = APP_TYPE_ESSENCE;
	@ViewById(R.id.prgv)
	PullToRefreshListView prgv;
	@Bean
	AppGridViewAdapter adapter;

	private ApiService api;
	/**
	 * One-based number of the next page to request; it advances only after a successful reply.
	 */
	private int page = 1;
	/**
	 * Eighteen items per page fill six rows of three columns.
	 */
	private int pageSize = 18;
	private AppRecommendHeaderView recommendHeaderView;
	/**
	 * Both lists are handed to the adapter in init and are only cleared and refilled after that,
	 * never replaced, so the adapter keeps seeing the current data.
	 */
	private List<App> apps = new ArrayList<App>();
	private List<AppRecommend> recommends = new ArrayList<>();
	private ViewPager parentPager;

	@AfterViews
	void init() {
		api = ApiClient.getInstance().getService();

		adapter.setRecommends(recommends);
		adapter.setApps(apps);
		adapter.setParentPager(parentPager);
		adapter.setParentAdapterView(prgv.getRefreshableView());
		adapter.setNumColumns(3);

		prgv.setShowIndicator(false);
		// The header is added before setAdapter, which older ListView versions require for header
		// views to be accepted.
		recommendHeaderView = AppRecommendHeaderView_.build(getActivity());
		prgv.getRefreshableView().addHeaderView(recommendHeaderView);

		prgv.getRefreshableView().setDividerHeight(0);
		prgv.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));

		prgv.getRefreshableView().setOnItemClickListener(this);

		// This only shows the refreshing indicator; the first load is started explicitly at the
		// end of init.
		prgv.setRefreshing();
		prgv.getRefreshableView().setAdapter(adapter);
		prgv.setOnRefreshListener(this);

		prgv.setOnLastItemVisibleListener(this);
		prgv.getRefreshableView().setSelector(R.drawable.transparent);

		getDataAsync();
	}

	public void setParentPager(ViewPager parentPager) {
		this.parentPager = parentPager;
	}

	@Background
	void getDataAsync() {
		Map<String, String> params = new HashMap<>();
		params.put("essence", "1");
		params.put("is_game", "True");
		try {
			// Any RetrofitError becomes a null result so the UI thread still ends the refresh and
			// resets the mode.
			AppSubjectResult result = api.getAppAndRecommend(page, pageSize, params);

			showGetData(result);
		} catch (RetrofitError e) {
			showGetData(null);
		}
	}

	@UiThread
	void showGetData(AppSubjectResult result) {
		prgv.onRefreshComplete();
		// Once the server reports the end, only pull-down remains, so no further page can be
		// requested until a refresh. A failed request (null) leaves both open, to try again.
		if (result != null && result.isEnd()) {
			prgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			prgv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (result == null)
			return;
		// The first page replaces recommends and apps, and later pages append: after page 1 (18
		// apps, page becomes 2) a pull-up adds page 2 for 36 apps, and page becomes 3.
		if (page == 1) {
			recommends.clear();
			recommends.addAll(result.getRecommends());
			recommendHeaderView.setRecommends(recommends);

			apps.clear();
		}
		apps.addAll(result.getResults());
		adapter.notifyDataSetChanged();
		// A failed load returns before this, so the same page is requested again next time.
		page++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions that map to no item, such as the recommend header, give null and are skipped.
		App app = (App) parent.getItemAtPosition(position);
		if (app != null)
			Log.d("xxx", app.getName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the counter first makes showGetData treat the reply as a first page and
		// replace the lists.
		page = 1;
		getDataAsync();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps the current page, so the reply is appended.
		getDataAsync();
	}

	@Override
	public void onLastItemVisible() {
		// Auto-loads the next page only while more pages exist and no load is running; switching
		// to PULL_FROM_END shows the refreshing view at the end (setRefreshing(true) calls no
		// listener), and showGetData sets the mode back.
		if (prgv.getMode() == PullToRefreshBase.Mode.BOTH)
			if (!prgv.isRefreshing()) {
				prgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				prgv.setRefreshing(true);
				getDataAsync();
			}
	}


}
