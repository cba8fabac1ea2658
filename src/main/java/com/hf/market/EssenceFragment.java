/*
 * Shows one tab of an app catalogue as a pull-to-refresh list: a header with up to three fixed
 * recommendations above a grid of apps fetched page by page from a remote list service. Loading
 * starts in init when autoLoadData is set, otherwise on the pager's first-display callback, and
 * later on pull-down, on reaching the last row, or from the footer's reload button. getDataAsync
 * posts the request from a background thread, and the reply comes back as message 0 to mHandler.
 * mHandler parses it and passes it to showGetData on the UI thread, which fills the shared apps
 * and recommends lists and advances page. EventBus download and package events only make the
 * adapter redraw from those same lists.
 */
package com.hf.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppGridViewAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;
import com.hf.market.download.Core;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.ui.GridItemClickListener;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.market.utils.CommonProgressDialog;
import com.hf.market.utils.DownLoadManager;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.market.utils.UpdateVersion;
import com.hf.market.viewholder.AppRecommendHeaderView;
import com.hf.market.viewholder.AppRecommendHeaderView_;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * AndroidAnnotations generates a subclass that inflates the layout, injects the annotated views,
 * beans and arguments, and then calls init.
 */
@EFragment(R.layout.frag_essence_test)
public class EssenceFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener,
        FootLoadingView.ReloadingListener, GridItemClickListener,
        ViewPageFragmentStartLoadingListener {

    /**
     * When true, init starts loading at once and onViewPageFirstDisplay never loads.
     */
    @FragmentArg
    boolean autoLoadData = false;

    /**
     * Chooses both the subject sent to the server and the recommendation set built by dataCreate.
     */
    @FragmentArg
    int appType = APP_TYPE_ESSENCE;

    @FragmentArg
    boolean isEssence = false;

    /**
     * getDataAsync and dataCreate compare against these values; any other value leaves the subject
     * at its yuwen default and the recommendation list empty.
     */
    public static final int APP_TYPE_ESSENCE = 0;
    public static final int APP_TYPE_YUWEN = 1;
    public static final int APP_TYPE_SHUXUE = 2;
    public static final int APP_TYPE_ENGLISH = 3;
    public static final int APP_TYPE_KEWAI = 4;

    @ViewById(R.id.prgv)
    PullToRefreshListView prgv;

    @Bean
    AppGridViewAdapter adapter;

    private ViewPager parentPager;
    private ApiService api;
    private AppRecommendHeaderView recommendHeaderView;// 推荐
    private FootLoadingView footLoadingView;
    /**
     * One-based page number sent as pageNo; it is reset to 1 on pull-down and advanced only after
     * a successful response, so page 1 replaces the lists while later pages append.
     */
    private int page = 1;

    /**
     * Fixed number of items requested per page.
     */
    private int pageSize = 100;

    /**
     * Copy-on-write, so findNeedUpdateApp can iterate on a background thread while the UI thread
     * clears or appends without a ConcurrentModificationException.
     */
    private List<App> apps = new CopyOnWriteArrayList<>();
    /**
     * Same instance handed to the adapter and the header view; only showGetData changes it, on the
     * UI thread.
     */
    private List<AppRecommend> recommends = new ArrayList<>();

    /**
     * Ensures the first-display load runs at most once.
     */
    private boolean isFirstDisplay = false;

    /**
     * Image addresses used only by dataCreate, each passed twice to its AppRecommend.
     */
    String iconUrl1 = "http://203.0.113.10:9929/Images/icon_2.jpg";
    String iconUrl2 = "http://203.0.113.10:9929/Images/icon03.png";
    String iconUrl3 = "http://203.0.113.10:9929/Images/icon04.jpg";
    String iconUrl4 = "http://203.0.113.10:9929/Images/icon05.jpg";

    String coverUrl1 = "http://203.0.113.10:9929/Images/shibihua.png";
    String coverUrl2 = "http://203.0.113.10:9929/Images/shiyidaoershiderenshi.jpg";
    String coverUrl3 = "http://203.0.113.10:9929/Images/zaishequ.jpg";
    String coverUrl4 = "http://203.0.113.10:9929/Images/icon05.jpg";

    String detailUrl1 = "http://203.0.113.10:9929/Images/hanzizhenyouqu.jpg";
    String detailUrl2 = "http://203.0.113.10:9929/Images/changdudanwei.jpg";
    String detailUrl3 = "http://203.0.113.10:9929/Images/meilideyifu.jpg";
    String detailUrl4 = "http://203.0.113.10:9929/Images/icon05.jpg";

    /**
     * Builds a fresh list for page 1: exactly three entries (icon, cover, detail, in that order)
     * for the four subject tabs, and an empty list for the essence tab or any unknown type.
     */
    List<AppRecommend> dataCreate() {
        List<AppRecommend> recommends = new ArrayList<>();
        AppRecommend iconRecommend = null, coverRecommend = null, detailRecommend = null;

        if (appType == APP_TYPE_YUWEN) { // yuwen

            iconRecommend = new AppRecommend(199, "雪孩子", 3.6f, 0, 50, 1, true, iconUrl1, iconUrl1, 0, 0);
            coverRecommend = new AppRecommend(33, "认识笔画", 3.6f, 0, 50, 1, true, coverUrl1, coverUrl1, 0, 0);
            detailRecommend = new AppRecommend(206, "汉子真有趣", 3.6f, 0, 50, 1, true, detailUrl1, detailUrl1, 0, 0);


        } else if (appType == APP_TYPE_SHUXUE) {//shu xue

            iconRecommend = new AppRecommend(185, "test1", 3.6f, 0, 50, 1, true, iconUrl2, iconUrl2, 0, 0);
            coverRecommend = new AppRecommend(186, "11-20的认识", 3.6f, 0, 50, 1, true, coverUrl2, coverUrl2, 0, 0);
            detailRecommend = new AppRecommend(201, "长度单位2", 3.6f, 0, 50, 1, true, detailUrl2, detailUrl2, 0, 0);
        } else if (appType == APP_TYPE_ENGLISH) {//english

            iconRecommend = new AppRecommend(108, "test1", 3.6f, 0, 50, 1, true, iconUrl3, iconUrl3, 0, 0);
            coverRecommend = new AppRecommend(241, "在社区", 3.6f, 0, 50, 1, true, coverUrl3, coverUrl3, 0, 0);
            detailRecommend = new AppRecommend(108, "魅力的衣服", 3.6f, 0, 50, 1, true, detailUrl3, detailUrl3, 0, 0);
        } else if (appType == APP_TYPE_KEWAI) {// 课外

            iconRecommend = new AppRecommend(89, "test1", 3.6f, 0, 50, 1, true, iconUrl4, iconUrl4, 0, 0);
            coverRecommend = new AppRecommend(241, "在社区", 3.6f, 0, 50, 1, true, coverUrl3, coverUrl3, 0, 0);
            detailRecommend = new AppRecommend(206, "汉子真有趣", 3.6f, 0, 50, 1, true, detailUrl1, detailUrl1, 0, 0);
        }

        // Checking iconRecommend is enough because every branch sets all three entries together or
        // none of them.
        if (iconRecommend != null) {
            recommends.add(iconRecommend);
            recommends.add(coverRecommend);
            recommends.add(detailRecommend);
        }

        return recommends;
    }

    @AfterViews
    void init() {
        api = ApiClient.getInstance().getService();

        // Passes the fragment's own list instances; showGetData only mutates these lists and then
        // calls notifyDataSetChanged, so new data reaches the grid through these shared
        // references.
        adapter.setRecommends(recommends);
        adapter.setApps(apps);
        // Passes whatever setParentPager stored before the views were bound; a later call to
        // setParentPager does not reach the adapter.
        adapter.setParentPager(parentPager);
        adapter.setParentAdapterView(prgv.getRefreshableView());
        adapter.setNumColumns(3);

        footLoadingView = FootLoadingView_.build(getActivity());
        footLoadingView.setListener(this);

        prgv.setShowIndicator(false);
        recommendHeaderView = AppRecommendHeaderView_.build(getActivity());
        // Footer and header are added before setAdapter below, which older ListView versions
        // require. As a result, list row positions include the header.
        prgv.getRefreshableView().addFooterView(footLoadingView, null, true);
        prgv.getRefreshableView().addHeaderView(recommendHeaderView);
        prgv.getRefreshableView().setDividerHeight(0);
        prgv.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));
        prgv.getRefreshableView().setOnItemClickListener(this);
        // Only pull-down is enabled; further pages load through onLastItemVisible, which is why
        // onPullUpToRefresh is empty.
        prgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prgv.getRefreshableView().setAdapter(adapter);
        prgv.setOnRefreshListener(this);
        prgv.setOnLastItemVisibleListener(this);
        prgv.getRefreshableView().setSelector(R.drawable.transparent);
        adapter.setOnGridClickListener(this);
        if (autoLoadData) {
            getDataAsync();
        }
        // Pairs with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);//注销
        super.onDestroyView();
    }

    /**应用状态改变*/
    public void onEventMainThread(AppDownloadEvent event) {
        // Events are ignored while this tab is hidden. A removal just redraws; any other event
        // first checks whether an active download belongs to this list.
        if (getUserVisibleHint()) {
            if (event.getEvent() == AppDownloadEvent.EVENT_REMOVE) {
                adapter.notifyDataSetChanged();
            } else {
                findNeedUpdateApp();
            }

        }

    }

    /**安装应用改变*/
    public void onEventMainThread(PackageChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs off the UI thread and compares every download resource id with every app id, stopping
     * at the first match. For example, downloads {7, 12} and apps containing 12 cause one redraw,
     * while no match causes none.
     */
    @Background
    void findNeedUpdateApp() {
        boolean isFind = false;
        for (App task : Core.getInstance().getFileDownloadManager().getResourceList()) {
            if (isFind)
                break;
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
     * REUSE runs the call directly when already on the UI thread and posts it otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setParentPager(ViewPager pager) {
        this.parentPager = pager;
    }

    /**
     * Maps appType to a subject and sends page and pageSize as form fields. For example, page 3 on
     * the English tab sends pageNo "3" and pageSize "100". The reply is delivered to mHandler with
     * what 0.
     */
    @Background
    void getDataAsync() {

        String subject = "语文";
        if (appType == APP_TYPE_ESSENCE) {

            subject = "免费";
        } else if (appType == APP_TYPE_YUWEN) {
            subject = "语文";
        } else if (appType == APP_TYPE_SHUXUE) {
            subject = "数学";
        } else if (appType == APP_TYPE_ENGLISH) {
            subject = "英语";
        } else if (appType == APP_TYPE_KEWAI) {
            subject = "课外";
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageNo", page + "");
        map.put("pageSize", pageSize + "");
        map.put("Subject", subject);
        map.put("token", "123");
        try {
            HttpUtils.doPostAsyn(
                    getActivity(),
                    "http://203.0.113.10:9929/QAPI.asmx/gamelist", map, mHandler, 0);
        } catch (Exception e) {

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * replies are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // An IsSuccess of "false" shows a toast and the footer error. Otherwise the Rst
                // array becomes the App list. A missing field or malformed JSON also ends in the
                // error path.
                case 0:// gamelist

                    String res = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(res);
                        String isSuccess = obj.getString("IsSuccess");

                        if(isSuccess.equals("false")){
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            showGetData(null, null);
                            return;
                        }
                        JSONArray rst = obj.getJSONArray("Rst");
                        List<App> appsl = JsonUtils.stringToArray(rst.toString(), App[].class);
                        showGetData(appsl, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showGetData(null, null);
                    } catch (RetrofitError error) {
                        showGetData(null, error);
                    }

                    break;
                // Shows the update dialog only when IsSuccess is "true" and Rst carries VersionNo,
                // Url and Comment; any parsing failure is ignored without a dialog.
                case 201:// 版本更新
                    String json = (String) msg.obj;

                    try {
                        JSONObject jo = new JSONObject(json);
                        String IsSuccess = jo.getString("IsSuccess");
                        jo.getString("ErrorMsg");
                        JSONObject j = jo.getJSONObject("Rst");

                        if ("true".equals(IsSuccess)) {
                            if (!"null".equals(j) && !"".equals(j)) {
                                String VersionNo = j.getString("VersionNo");
                                final String Url = j.getString("Url");
                                String Comment = j.getString("Comment");
                                showDialogRefresh(VersionNo, Url, Comment);
                            }

                        } else {
                            return;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        private void showhong() {
        }
    };

    @UiThread
    void showGetData(List<App> result, RetrofitError error) {
        prgv.onRefreshComplete();
        if (error != null || result == null) {
            footLoadingView.error();
        } else {
            footLoadingView.end();
            if (page == 1) {
                recommends.clear();
                List<AppRecommend> recommendsData = dataCreate();
                recommends.addAll(recommendsData);
                recommendHeaderView.setRecommends(recommends);
                apps.clear();
            }
            // On the essence tab every fetched app is stamped with state -1 before being added;
            // other tabs keep the state from the server.
            if (appType == APP_TYPE_ESSENCE) {

                for (App app : result) {
                    app.setState(-1);
                }
            }
            apps.addAll(result);
            adapter.notifyDataSetChanged();

            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Uses getItemAtPosition because the row position counts the header; the click is only
        // logged.
        App app = (App) arg0.getItemAtPosition(arg2);
        if (app != null)
            Log.d("xxx", app.getName());
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes showGetData replace the lists instead of appending a duplicate
        // page.
        page = 1;
        getDataAsync();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLastItemVisible() {
        // Avoids a second request while the footer is busy or finished, or while a pull refresh is
        // running.
        if (!footLoadingView.isLoadingOrErrorOrEnd() && !prgv.isRefreshing()) {
            footLoadingView.loading();
            getDataAsync();
        }
    }

    @Override
    public void onReloading() {
        // Retries the same page, because page only advances on success.
        getDataAsync();
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        // The position is used directly as an index into apps, so the grid listener must report
        // apps indices, not ListView rows.
        App app = apps.get(position);

        AppDetailActivity_.intent(this).app(app).start();
    }

    @Override
    public void onViewPageFirstDisplay() {
        // Starts the first load the first time the tab is shown, unless init already loaded
        // because of autoLoadData.
        if (!isFirstDisplay && !autoLoadData) {
            isFirstDisplay = true;
            getDataAsync();
        }
    }


    // 更新提示
    protected void showDialogRefresh(String versionNo, final String url, String comment) {
        // When OK is pressed, the dialog closes, a progress dialog appears, and the download runs
        // on a new thread.
        final AlertDialog dialog = UpdateVersion.ShowAlertDialog(getActivity(), R.layout.updata_item, comment, versionNo);
        dialog.show();
        dialog.findViewById(R.id.bdl_updata_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //下载好了跳转到安装
                try {
                    final CommonProgressDialog cd = UpdateVersion.getAPK(getActivity(), url);
                    cd.setCancelable(true);
                    cd.show();
                    new Thread() {
                        public void run() {
                            try {
                                // Downloads the file, waits three seconds and then opens the
                                // installer. The progress dialog is dismissed whether this
                                // succeeds or throws.
                                File file = DownLoadManager.getFileFromServer(url, cd);
                                sleep(3000);
                                installApk(file);
                                cd.dismiss();
                            } catch (Exception e) {
                                cd.dismiss();

                            }
                        }
                    }.start();
                } catch (Exception e) {

                }
            }
        });

    }

    //安装apk
    private void installApk(File file) {
        // Hands the downloaded file to the system package installer as an APK view intent;
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
