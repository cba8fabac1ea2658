/*
 * Lists the downloads that are not yet finished, filtered from the shared FileDownloadManager's
 * resource list into a list the adapter holds. Any AppDownloadEvent, whatever its code, makes
 * updateApps refill that list in place and then notify the adapter. The fragment registers with
 * EventBus after views are injected and unregisters in onDestroyView.
 */
package com.hf.market;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppDownloadingListAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.event.AppDownloadEvent;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_listview)
public class DownloadingFragment extends Fragment {
    @Bean
    AppDownloadingListAdapter adapter;
    private FileDownloadManager fileDownloadManager;
    private ApiService api;
    private List<App> apps = new ArrayList<App>();

    @ViewById(R.id.prlv)
    PullToRefreshListView prlv;
    private Handler handler = new Handler();
    private ListView lv;

    @ViewById(R.id.tv_empty_view)
    TextView tvEmptyView;
    @ViewById(R.id.empty_view)
    ViewGroup emptyView;

    @AfterViews
    void init() {
        tvEmptyView.setText("没有下载任务");

        fileDownloadManager = Core.getInstance().getFileDownloadManager();
        api = ApiClient.getInstance().getService();
        // The adapter gets the list instance before it is filled, so later refills in updateApps
        // are seen after a notify.
        adapter.setApps(apps);
        updateApps();
        prlv.setMode(PullToRefreshBase.Mode.DISABLED);
        lv = prlv.getRefreshableView();

        lv.setEmptyView(emptyView);
        lv.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }

    void updateApps() {
        apps.clear();
        for (App app : fileDownloadManager.getResourceList()) {
            // This is the opposite filter to DownloadedFragment, so each resource appears in
            // exactly one of the two tabs.
            if (!app.isFinished()) {
                apps.add(app);
            }
        }
    }

    /**
     * Unlike DownloadedFragment, every event code triggers a refill here, not just success,
     * redownload and remove.
     */
    public void onEventMainThread(AppDownloadEvent event) {
        updateApps();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
