/*
 * Page of apps from the app-subject endpoint, with the recommendation list Gson fills from the
 * recommends field beside it.
 */
package com.hf.market.api;

import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;

import java.util.List;

public class AppSubjectResult extends ApiPageResponse<App> {
    private List<AppRecommend> recommends;

    public List<AppRecommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<AppRecommend> recommends) {
        this.recommends = recommends;
    }
}
