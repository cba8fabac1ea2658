/*
 * A header with a swipeable carousel of recommendations and a circle page indicator. After
 * injection, init creates the adapter, sets the pager height from a drawable and styles the
 * indicator. setRecommends then copies the list, feeds the adapter and attaches pager and
 * indicator, so init must run before it. setParentPager links this nested pager to an enclosing
 * pager and list so that drags inside it stay with it.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hf.market.adapter.AppRecommendPageAdapter;
import com.hf.market.bean.AppRecommend;
import com.hf.market.ui.ChildViewPager;
import com.hf.market.utils.BitmapUtils;
import com.hf.mkqdkt.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_recommend_header)
public class AppRecommendHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener{

    @ViewById(R.id.pager)
    ChildViewPager pager;

    @ViewById(R.id.indicator)
    CirclePageIndicator circlePageIndicator;

    private AppRecommendPageAdapter adapter;

    /**
     * Local copy of the latest recommendations, replaced in full on each setRecommends.
     */
    private List<AppRecommend> recommends = new ArrayList<>();

    public AppRecommendHeaderView(Context context) {
        super(context);
    }

    /**
     * Runs once the views are injected, so pager and indicator are non-null here.
     */
    @AfterViews
    void init(){
        adapter = new AppRecommendPageAdapter();
        pager.setOnPageChangeListener(this);

        // The second element of the drawable's size pair becomes the pager height, so pages match
        // the banner artwork's height.
        final int[] wh = BitmapUtils.getDrawableWH(getContext(), R.drawable.bj_jiaodiantu);
        pager.getLayoutParams().height = wh[1];

        final float density = getResources().getDisplayMetrics().density;

        circlePageIndicator.setStrokeWidth(1);
        // The radius is 3 dp converted to pixels (6 px at density 2.0), while the stroke width is
        // a raw 1.
        circlePageIndicator.setRadius(density * 3);
    }

    public void setRecommends(List<AppRecommend> recommends){
        this.recommends.clear();
        this.recommends.addAll(recommends);

        // The adapter receives the caller's list, not the local copy.
        adapter.setRecommends(recommends);
        pager.setAdapter(adapter);
        // Attaching the indicator needs the pager to already have an adapter, because
        // CirclePageIndicator throws IllegalStateException otherwise.
        circlePageIndicator.setViewPager(pager);
        // Attaching makes the indicator the pager's page-change listener, replacing the one set in
        // init, so this view is registered on the indicator to keep receiving page events.
        circlePageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    public void setParentPager(final ViewPager parentPager, final ViewGroup parentAdapterView){
        // The tag marks the pager as already linked. Later calls, such as on each rebind, do
        // nothing, even when they pass different parents.
        if(pager.getTag() == null) {
            pager.setTag(true);

            pager.setParentViewPager(parentPager, parentAdapterView);

            // keep the parent list from stealing touches while the pager is dragged
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the pager still handle the event itself.
                    parentAdapterView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

        }
    }
}
