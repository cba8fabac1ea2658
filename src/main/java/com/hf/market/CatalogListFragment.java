/*
 * Shows a grid of app or game catalogs, chosen by the isGame argument, and opens
 * CatalogAppsActivity for the catalog the user taps. init configures the grid and pull-down
 * refresh, points the adapter at the shared catalogs list and starts getCatalogsAsync. That
 * fetches every catalog in one call on a background thread and passes the list or the
 * RetrofitError to showGetCatalogsResult on the UI thread. Pull-to-refresh and the loading view's
 * reload both run the same fetch again.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.market.adapter.AppCatalogGridViewAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.AppCatalog;
import com.hf.market.provider.DimenProvider;
import com.hf.market.ui.FootLoadingView;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_catalog_list)
public class CatalogListFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, FootLoadingView.ReloadingListener {
    /**
     * Picks the catalog type sent to the API: true requests type 1, false requests type 0.
     */
    @FragmentArg
    boolean isGame = false;
    private ApiService api;
    @ViewById(R.id.prgv)
    PullToRefreshGridView prgv;
    @Bean
    AppCatalogGridViewAdapter adapter;
    @ViewById(R.id.loading_view)
    FootLoadingView loadingView;
    /**
     * The adapter holds this list by reference, and each successful load refills it in place.
     */
    List<AppCatalog> catalogs = new ArrayList<AppCatalog>();
    private GridView gv;

    @AfterViews
    void init() {
        api = ApiClient.getInstance().getService();
        gv = prgv.getRefreshableView();
        // Each column is the catalog icon width plus 30, in the pixel units setColumnWidth takes;
        // an icon width of 120 gives 150-wide columns, and spare space is spread evenly between
        // them.
        gv.setColumnWidth(DimenProvider.getInstance().getCatalogIconWidth() + 30);
        gv.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        gv.setOnItemClickListener(this);
        adapter.setCatalogs(catalogs);
        gv.setAdapter(adapter);
        prgv.setShowIndicator(false);
        prgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prgv.setOnRefreshListener(this);
        prgv.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.transparent));
        loadingView.setListener(this);
        getCatalogsAsync();
    }

    @Background
    void getCatalogsAsync() {
        try {
            List<AppCatalog> res = api.getAppCatalogs(isGame ? 1 : 0);
            showGetCatalogsResult(res, null);
        } catch (RetrofitError e) {
            showGetCatalogsResult(null, e);
        }
    }

    @UiThread
    void showGetCatalogsResult(List<AppCatalog> res, RetrofitError e) {
        prgv.onRefreshComplete();
        if (e != null) {
            // The error state is shown only while the first loading view is still visible. After
            // one success that view is gone, so a failed refresh just ends the spinner and keeps
            // the old grid.
            if (loadingView.getVisibility() == View.VISIBLE)
                loadingView.error();
        } else {
            // After the first success the loading view stays hidden, because nothing here makes it
            // visible again.
            loadingView.setVisibility(View.GONE);
            // Every success replaces the whole list, so repeated refreshes never duplicate
            // entries.
            catalogs.clear();
            catalogs.addAll(res);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppCatalog it = (AppCatalog) parent.getAdapter().getItem(position);
        // Guards against positions whose item is null.
        if (it != null) {
            CatalogAppsActivity_.intent(getActivity()).catalog(it).start();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        getCatalogsAsync();
    }

    @Override
    public void onReloading() {
        getCatalogsAsync();
    }
}
