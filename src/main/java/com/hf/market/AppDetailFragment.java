/*
 * Shows one app's HTML description and a pager of its images. initViews passes the fragment
 * argument to bind once the views are injected, and a host can call bind again later to show a
 * different App. The pager height is set to the second value that BitmapUtils.getDrawableWH
 * returns for bj_app_jietu.
 */
package com.hf.market;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.TextView;

import com.hf.market.adapter.AppDetailImagePageAdapter;
import com.hf.market.bean.App;
import com.hf.market.utils.BitmapUtils;
import com.hf.mkqdkt.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_app_detail)
public class AppDetailFragment extends Fragment {

    @FragmentArg
    App app;

    @ViewById(R.id.detail_desc)
    TextView descView;

    @ViewById(R.id.pager)
    ViewPager pager;

    private AppDetailImagePageAdapter imageAdapter;

    @AfterViews
    void initViews() {
        bind(app);
    }

    /**
     * A null app is ignored and the current content stays. bind must only run after the views are
     * injected, because it dereferences descView and pager.
     */
    public void bind(App app) {
        if (app != null) {
            this.app = app;
            descView.setText(Html.fromHtml(app.getDesc()));
            imageAdapter = new AppDetailImagePageAdapter(getActivity(), app.getImages());
            pager.getLayoutParams().height = BitmapUtils.getDrawableWH(getActivity(), R.drawable.bj_app_jietu)[1];
            pager.setAdapter(imageAdapter);
        }
    }
}
