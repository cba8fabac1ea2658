/*
 * Runs a paged keyword search and lists the matching apps, loading more as the user scrolls.
 * search() resets to page 1 and calls searchAsync(), which posts the page number, page size and
 * keyword with what code 0. mHandler parses the reply and hands it to showSearchResult(), which
 * updates the shared apps list and the footer state and advances page. The footer acts as loading
 * indicator, retry control and end marker, and whether it is attached decides if
 * onLastItemVisible() loads anything.
 */
package com.hf.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppRankListAdapter;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * 搜索结果界面
 * 
 */
@EActivity(R.layout.act_search_result)
public class SearchResultActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, FootLoadingView.ReloadingListener {

    @ViewById(R.id.edit_search)
    EditText editSearch;

    @ViewById(R.id.prlv)
    PullToRefreshListView prlv;

    @Bean
    AppRankListAdapter adapter;

    /**
     * Filled from the launching intent; if it is empty, init() does not start a search.
     */
    @Extra
    String keyword = "";

    private FootLoadingView footLoadingView;

    private ListView lv;
    private ApiService api;
    /**
     * Handed to the adapter in init(), so every change here must be followed by a notify call.
     */
    private List<App> apps = new ArrayList<App>();
    /**
     * The 1-based page to request next; it advances only after a successful reply.
     */
    private int page = 1;
    private int pageSize = 20;

    @AfterViews
    void init() {
        editSearch.setText(keyword);
        adapter.setApps(apps);
        adapter.setShowRank(false);

        footLoadingView = FootLoadingView_.build(this);
        footLoadingView.setLoadingText("正在搜索中...");
        footLoadingView.setListener(this);
        lv = prlv.getRefreshableView();
        prlv.setMode(PullToRefreshBase.Mode.DISABLED);
        prlv.setShowIndicator(false);
        prlv.setOnLastItemVisibleListener(this);
        // Added before setAdapter, which older Android versions require. false makes the footer
        // row unselectable.
        lv.addFooterView(footLoadingView, null, false);
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);

        if (keyword.length() > 0) {
            search();
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only while the footer is attached and idle, so scrolling during a
        // pending, failed or finished load does nothing.
        if (lv.getFooterViewsCount() != 0 && !footLoadingView.isLoadingOrErrorOrEnd()) {
            footLoadingView.loading();
            searchAsync();
        }
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Click(R.id.btn_search)
    void search() {
        String word = editSearch.getText().toString();
        if (word.length() == 0) {
            toastHelper.show("请输入搜索关键字");
        } else {
            keyword = word;
            // A new search restarts at page 1 and empties the list at once so old results vanish.
            // The footer is re-added if an earlier first page removed it.
            page = 1;
            apps.clear();
            adapter.notifyDataSetChanged();
            footLoadingView.loading();
            if (lv.getFooterViewsCount() == 0) {
                lv.addFooterView(footLoadingView, null, false);
            }
            searchAsync();
        }
    }

    /**
     * Runs off the UI thread after a 200 ms delay; the reply still comes back through mHandler.
     */
    @Background(delay = 200)
    void searchAsync() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", page + "");
        params.put("pageSize", pageSize + "");
        params.put("keyw", keyword);
        try {
            HttpUtils.doPostAsyn(SearchResultActivity.this, "http://203.0.113.10:9929/QAPI.asmx/gameSearch", params, mHandler, 0);
        } catch (Exception e) {
        }
    }

    @UiThread
    void showSearchResult(List<App> appsl, RetrofitError error) {
        // Outcomes by page and count. Page 1 with results removes the footer, replaces the list
        // and moves to page 2. Page 1 with none shows the no-data text and stays on page 1. A
        // later page appends its rows and advances, and an empty later page also marks the end.
        prlv.onRefreshComplete();
        if (error != null) {
            footLoadingView.error();
        } else {
            footLoadingView.success();
            if (page > 1 && appsl.size() == 0) {
                footLoadingView.end();
            }

            if (page == 1 && appsl.size() > 0) {
                // With the footer detached, onLastItemVisible loads nothing more until search()
                // adds it back.
                lv.removeFooterView(footLoadingView);
            }

            if (page == 1 && appsl.size() == 0) {
                footLoadingView.setNoDataText("未能搜索到任何结果!");
                footLoadingView.end();
            } else {
                if (page == 1) {
                    this.apps.clear();
                    apps.addAll(appsl);
                    adapter.notifyDataSetInvalidated();
                } else {
                    this.apps.addAll(appsl);
                    adapter.notifyDataSetChanged();
                }
                page++;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because of the footer, the ListView wraps the adapter, so the item comes from the
        // wrapper. The footer row yields null, which the check skips.
        App app = (App)parent.getAdapter().getItem(position);
        if (app != null) {
            AppDetailActivity_.intent(this).app(app).start();
        }
    }

    @Override
    public void onReloading() {
        // Retries the same page, because page only advances on success.
        searchAsync();
    }

    /**
     * Created on the main thread, so replies are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                String res = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(res);
                    String isSuccess = obj.getString("IsSuccess");
                    // Rst is read before IsSuccess is checked, so a reply without Rst takes the
                    // JSONException path and shows the error footer.
                    JSONArray rst = obj.getJSONArray("Rst");
                    // Any IsSuccess other than the exact text false counts as success.
                    if (!isSuccess.equals("false")) {
                    	List<App> appsl = JsonUtils.stringToArray(rst.toString(), App[].class);
                    	showSearchResult(appsl,null);
					} else {
						footLoadingView.error();
					}
                } catch (JSONException e) {
                	e.printStackTrace();
                	footLoadingView.error();
				}catch (RetrofitError error) {
                    showSearchResult(null, error);
                }
                break;
            default:
                break;
            }
        }
    };
}
