package com.hf.market.adapter;

import android.content.Context;

/**
 * Each getInstance_ call makes a new instance; rebind only swaps the stored context, since init_
 * does nothing.
 */
public final class AppRecommendPageAdapter_
    extends AppRecommendPageAdapter
{

    private Context context_;

    private AppRecommendPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppRecommendPageAdapter_ getInstance_(Context context) {
        return new AppRecommendPageAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
