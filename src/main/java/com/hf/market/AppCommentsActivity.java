/*
 * Shows a paged, pull-to-refresh list of comments and a star-rating breakdown for the App passed
 * as an extra. init fills the header, sets up the list with a footer that shows the load state,
 * then requests page 1. getComments runs on a background thread and hands the page or
 * RetrofitError to showGetCommentsResult on the UI thread. That method replaces the list for page
 * 1, appends for later pages and advances page. Pull-down resets to page 1, while reaching the
 * last row or tapping the footer's reload fetches the next page.
 */
package com.hf.market;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.CommentAdapter;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiPageResponse;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.bean.Comment;
import com.hf.market.provider.DataProvider;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.utils.StringUtils;
import com.hf.market.utils.UIRedirectHelper;
import com.hf.mkqdkt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

@EActivity(R.layout.act_app_comments)
public class AppCommentsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        FootLoadingView.ReloadingListener, PullToRefreshBase.OnLastItemVisibleListener {

    @ViewById(R.id.prlv)
    PullToRefreshListView prlv;
    @ViewById(R.id.text_nav_title)
    TextView titleView;
    @ViewById(R.id.text_comment_count)
    TextView commentCountView;
    @ViewById(R.id.rating_progressbar_1)
    ProgressBar pb1;
    @ViewById(R.id.rating_progressbar_2)
    ProgressBar pb2;
    @ViewById(R.id.rating_progressbar_3)
    ProgressBar pb3;
    @ViewById(R.id.rating_progressbar_4)
    ProgressBar pb4;
    @ViewById(R.id.rating_progressbar_5)
    ProgressBar pb5;
    @ViewById(R.id.rating_percent_1)
    TextView rp1;
    @ViewById(R.id.rating_percent_2)
    TextView rp2;
    @ViewById(R.id.rating_percent_3)
    TextView rp3;
    @ViewById(R.id.rating_percent_4)
    TextView rp4;
    @ViewById(R.id.rating_percent_5)
    TextView rp5;
    @ViewById(R.id.text_rating)
    TextView ratingView;

    @Bean
    CommentAdapter adapter;

    private ApiService api;

    private ListView lv;
    /**
     * Next page to request, counting from 1; it advances only after a successful response.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Backing list shared with the adapter and mutated in place, so a notify call is enough to
     * show changes.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    @Extra
    App app;

    private DecimalFormat format = new DecimalFormat("#.##");
    private FootLoadingView footLoadingView;

    @AfterViews
    void init() {
        // Without the App extra there is nothing to load, and every later step dereferences app,
        // so the screen closes at once.
        if (app == null) {
            finish();
            return;
        } else {
            api = ApiClient.getInstance().getService();
            commentCountView.setText(app.getComments() + "");
            ratingView.setText(format.format(app.getStar()));
            titleView.setText("评论：" + app.getName());
            updateRatingViews();
            prlv.setShowIndicator(false);
            // Only pull-down from the top is enabled; further pages load through onLastItemVisible
            // and the footer instead of pull-up.
            prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            prlv.setOnRefreshListener(this);
            prlv.setOnLastItemVisibleListener(this);
            lv = prlv.getRefreshableView();
            footLoadingView = FootLoadingView_.build(this);
            footLoadingView.setListener(this);
            // The footer is added before setAdapter, which ListView requires on older Android
            // versions.
            lv.addFooterView(footLoadingView);
            adapter.setComments(comments);
            lv.setAdapter(adapter);
            getComments();
        }
    }

    private void updateRatingViews() {
        // Example: star counts 2,0,1,0,7 give a total of 10, so bar 5 gets max 10 and progress 7,
        // and its label is StringUtils.formatPercent(7, 10, 2).
        int total = app.getStar1() + app.getStar2() + app.getStar3() + app.getStar4() + app.getStar5();
        rp1.setText(getRatingPercent(total, app.getStar1()));
        rp2.setText(getRatingPercent(total, app.getStar2()));
        rp3.setText(getRatingPercent(total, app.getStar3()));
        rp4.setText(getRatingPercent(total, app.getStar4()));
        rp5.setText(getRatingPercent(total, app.getStar5()));
        // With a total of 0 the bars keep their layout defaults, and getRatingPercent returns a
        // fixed label instead of dividing by zero.
        if (total > 0) {
            pb1.setMax(total);
            pb2.setMax(total);
            pb3.setMax(total);
            pb4.setMax(total);
            pb5.setMax(total);
            pb1.setProgress(app.getStar1());
            pb2.setProgress(app.getStar2());
            pb3.setProgress(app.getStar3());
            pb4.setProgress(app.getStar4());
            pb5.setProgress(app.getStar5());
        }
    }

    @Background
    void getComments() {
        // The page number is captured before the network call, so the result is tagged with the
        // page it was requested for even if onRefresh resets page meanwhile.
        int p = page;
        try {
            // A synchronous Retrofit call on this background thread that fetches comments of type
            // 0 for this app; any failure surfaces as RetrofitError.
            showGetCommentsResult(p, api.getComments(p, pageSize, app.getId(), 0), null);
        } catch (RetrofitError error) {
            showGetCommentsResult(p, null, error);
        }
    }

    @UiThread
    void showGetCommentsResult(int p, ApiPageResponse<Comment> response, RetrofitError error) {
        // Runs for every outcome, so the pull indicator stops even after an error.
        prlv.onRefreshComplete();
        if (error != null) {
            // On error, page is not advanced, so a footer reload retries the same page.
            footLoadingView.error();
        } else {
            if (response.isEnd()) {
                footLoadingView.end();
            } else {
                footLoadingView.success();
            }
            // Page 1 means a fresh load or refresh, so it replaces the contents and invalidates
            // the adapter; later pages only append.
            if (p == 1) {
                comments.clear();
                comments.addAll(response.getResults());
                adapter.notifyDataSetInvalidated();
            } else {
                comments.addAll(response.getResults());
                adapter.notifyDataSetChanged();
            }
            // Derived from p rather than incremented. For example, a reply for page 3 always sets
            // 4, even if page changed while the request ran.
            page = p + 1;
        }
    }

    @Click(R.id.btn_post_comment)
    void gotoPostComment() {
        // Posting needs a logged-in user; the post screen receives comment type 0 and the app id,
        // the same values used to fetch comments.
        if (DataProvider.getInstance().isLogin()) {
            PostCommentActivity_.intent(this).commentType(0).commentObjectId(app.getId()).start();
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
        } else {
            UIRedirectHelper.redirectToLogin(this);
        }
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is reset first, so getComments captures 1 and the result replaces the list.
        page = 1;
        getComments();
    }

    @Override
    public void onReloading() {
        getComments();
    }

    private String getRatingPercent(int total, int rate) {
        return total == 0 ? "0.0%" : StringUtils.formatPercent(rate, total, 2);
    }

    @Override
    public void onLastItemVisible() {
        // This check skips paging while a pull refresh runs or when the footer is already loading,
        // in error or at the end. An error therefore needs an explicit reload through onReloading.
        if (!prlv.isRefreshing() && !footLoadingView.isLoadingOrErrorOrEnd()) {
            footLoadingView.loading();
            getComments();
        }
    }
}
