/*
 * Lists the apps whose downloads have finished, taken from the shared FileDownloadManager's
 * resource list. apps is handed to the adapter once, and updateApps refills that same list in
 * place; on download events it then calls notifyDataSetChanged. The fragment subscribes to
 * EventBus after its views are injected and unsubscribes in onDestroyView.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppDownloadedListAdapter;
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
public class DownloadedFragment extends Fragment {
    @Bean
    AppDownloadedListAdapter adapter;
    private List<App> apps = new ArrayList<App>();

    @ViewById(R.id.prlv)
    PullToRefreshListView prlv;
    private FileDownloadManager fileDownloadManager;
    private ListView lv;

    @ViewById(R.id.tv_empty_view)
    TextView tvEmptyView;
    @ViewById(R.id.empty_view)
    ViewGroup emptyView;

    @AfterViews
    void init() {
        fileDownloadManager = Core.getInstance().getFileDownloadManager();
        // Pulling is disabled, so the list changes only through download events.
        prlv.setMode(PullToRefreshBase.Mode.DISABLED);
        lv = prlv.getRefreshableView();

        // The adapter holds this exact list instance. Filling it before setAdapter means the first
        // layout needs no notify.
        adapter.setApps(apps);
        updateApps();

        lv.setEmptyView(emptyView);
        tvEmptyView.setText("没有软件包");

        lv.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread. Only success, redownload and remove events
     * rebuild the list, and any other event code is ignored.
     */
    public void onEventMainThread(AppDownloadEvent event) {
        switch (event.getEvent()) {
            case AppDownloadEvent.EVENT_DOWNLOAD_SUCCESS:
            case AppDownloadEvent.EVENT_REDOWNLOADING:
            case AppDownloadEvent.EVENT_REMOVE:
                updateApps();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void updateApps() {
        // The list is cleared and refilled instead of replaced, so the adapter's reference stays
        // valid. Example: of three resources with one finished, the list ends with one entry.
        apps.clear();
        for (App app : fileDownloadManager.getResourceList()) {
            if (app.isFinished()) {
                apps.add(app);
            }
        }
    }
}
