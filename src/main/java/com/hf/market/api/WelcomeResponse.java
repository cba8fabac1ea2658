/*
 * Welcome-screen payload from the config endpoint, filled by Gson with the app config and the
 * search keywords.
 */
package com.hf.market.api;

import com.hf.market.bean.AppConfig;
import com.hf.market.bean.AppSearchKeyword;

import java.util.ArrayList;
import java.util.List;

public class WelcomeResponse {
    private AppConfig config;
    private List<AppSearchKeyword> keywords;

    public AppConfig getConfig() {
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public List<AppSearchKeyword> getKeywords() {
        // A missing keywords field yields a new empty list on each call, so items added to it are
        // not kept.
        return keywords == null ? new ArrayList<AppSearchKeyword>() : keywords;
    }

    public void setKeywords(List<AppSearchKeyword> keywords) {
        this.keywords = keywords;
    }
}
