/*
 * Shows a paged, pull-to-refresh list of App items loaded from a remote endpoint, with a footer
 * view that reports loading, error or end state. Loading starts once, when the pager first
 * displays the fragment. getAppsAsync posts the request from a background thread, and the reply
 * arrives as a string on mHandler, which parses it and passes the list to showGetAppsResult. That
 * method is the only place page advances: it replaces the shared apps list on page 1 and appends
 * on later pages. EventBus events for downloads and package changes redraw the adapter; init
 * registers for them and onDestroyView unregisters.
 */
package com.hf.market;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppRankListAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_rank)
public class RankFragment extends Fragment implements ViewPageFragmentStartLoadingListener,
		AdapterView.OnItemClickListener, FootLoadingView.ReloadingListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

    @Bean
    AppRankListAdapter adapter;

    @ViewById(R.id.prlv)
    PullToRefreshListView prlv;

    private ApiService api;
    private FootLoadingView loadingView;
    private ListView lv;
    /**
     * The adapter is given this same list instance in init, so changes here appear after a notify
     * call. The copy-on-write list lets findNeedUpdateApp iterate it on a background thread while
     * the UI thread clears or appends.
     */
    private List<App> apps = new CopyOnWriteArrayList<App>();
    /**
     * page is the next page number to request. It starts at 1, pull-down resets it to 1, and it
     * rises only after a reply is shown.
     */
    private int page = 1, pageSize = 10;
    /**
     * Guards onViewPageFirstDisplay so repeated pager displays load only once.
     */
    private boolean isFirstDisplay = false;

    /**
     * Runs after the views are bound. The mode allows only pull-from-start, so loading further
     * pages is driven by onLastItemVisible rather than a pull-up gesture.
     */
    @AfterViews
    void init() {
        api = ApiClient.getInstance().getService();
        loadingView = FootLoadingView_.build(getActivity());
        loadingView.setListener(this);
        lv = prlv.getRefreshableView();
        lv.setOnItemClickListener(this);
        // The footer is added before setAdapter; older Android versions reject addFooterView once
        // an adapter is set.
        lv.addFooterView(loadingView, null, true);
        adapter.setApps(apps);
        lv.setAdapter(adapter);
        prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prlv.setShowIndicator(false);
        prlv.setOnRefreshListener(this);
        prlv.setOnLastItemVisibleListener(this);
        // Registration is the last step, so event callbacks never see the adapter or views unset;
        // onDestroyView balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Download events cause a rescan only while the fragment is visible to the user, so hidden
     * pager pages skip the work.
     */
    public void onEventMainThread(AppDownloadEvent event) {
        if (this.getUserVisibleHint()) {
            findNeedUpdateApp();
        }
    }

    public void onEventMainThread(PackageChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first download task whose id matches any listed app, then refreshes the adapter
     * once. The isFind flag carries that break out of the inner loop to the outer one.
     */
    @Background
    void findNeedUpdateApp() {
        boolean isFind = false;
        for (App task : Core.getInstance()
                .getFileDownloadManager().getResourceList()) {
            if (isFind)
                break;
            for (App app : apps) {
                if (task.getId() == app.getId()) {
                    isFind = true;
                    break;
                }
            }
        }
        if (isFind)
            notifyDataSetChanged();
    }

    /**
     * REUSE runs the body directly when the caller is already on the UI thread and posts it there
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the current page and pageSize as form fields, for example page 3 gives pageNo "3" and
     * pageSize "10". The reply reaches mHandler with what 0. page is not changed here, so a retry
     * requests the same page again.
     */
    @Background
    void getAppsAsync() {
        Map<String, String> map=new HashMap<>();
        map.put("pageNo",""+page);
        map.put("pageSize",""+pageSize);
        map.put("Subject","数学");
        map.put("token","123");
        try {
            HttpUtils.doPostAsyn(
                    getActivity(),
                    "http://203.0.113.10:9929/QAPI.asmx/gamelist",
                    map, mHandler,0);
        } catch (Exception e) {

        }

    }

    /**
     * The field initializer runs while the fragment is constructed, so replies are handled on that
     * thread's looper.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String res=(String) msg.obj;
                    try {
                        JSONObject obj=new JSONObject(res);
                        String isSuccess=obj.getString("IsSuccess");
                        // Rst is read before IsSuccess is checked, so a reply without Rst goes to
                        // the JSONException branch and shows the footer error state.
                        JSONArray rst=obj.getJSONArray("Rst");
                        // A failure reply ends both the refresh spinner and the footer, so
                        // onLastItemVisible stops requesting more pages.
                        if(isSuccess.equals("false")){
                            prlv.onRefreshComplete();
                            loadingView.end();
                            return;
                        }
                        List<App> apps=JsonUtils.stringToArray(rst.toString(),App[].class);
                        showGetAppsResult(apps,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        prlv.onRefreshComplete();
                        loadingView.error();
                        return;
                    } catch (RetrofitError error) {
                        showGetAppsResult(null,error);
                    }
                    break;
            }
        }
    };

    /**
     * The spinner always stops first. Page 1 replaces the list and invalidates the adapter; later
     * pages append. The footer shows end only when a later page comes back empty. For example,
     * page 2 with 0 items gives end and page becomes 3; an empty page 1 still shows success.
     */
    @UiThread
    void showGetAppsResult(List<App> result, RetrofitError error) {
        prlv.onRefreshComplete();
        if (error != null) {
            loadingView.error();
        } else {
            if (page == 1) {
                apps.clear();
                apps.addAll(result);
                adapter.notifyDataSetInvalidated();
            } else {
                apps.addAll(result);
                adapter.notifyDataSetChanged();
            }
            if (page > 1 && result.size() == 0)
                loadingView.end();
            else
                loadingView.success();
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The item is read through the ListView's own adapter, so the position matches the list as
        // displayed. The item is handed to the detail screen.
        App app = (App) lv.getAdapter().getItem(arg2);
        AppDetailActivity_.intent(getActivity()).app(app).start();
    }

    /**
     * Footer retry re-requests the current page, which did not advance after the failure.
     */
    @Override
    public void onReloading() {
        getAppsAsync();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes showGetAppsResult replace the list instead of appending to it.
        page = 1;
        getAppsAsync();
    }

    @Override
    public void onLastItemVisible() {
        // Skips the request while the footer is busy, in error or at the end, or while a pull
        // refresh is in flight. This avoids duplicate requests for the same page.
        if (!loadingView.isLoadingOrErrorOrEnd() && !prlv.isRefreshing()) {
            getAppsAsync();
        }
    }

    @Override
    public void onViewPageFirstDisplay() {
        if (!isFirstDisplay) {
            isFirstDisplay = true;
            getAppsAsync();
        }
    }
}
