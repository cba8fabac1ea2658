/*
 * Holds one special and its apps. getApps returns a new empty list when apps is absent, while
 * getSpecial may return null.
 */
package com.hf.market.api;

import com.hf.market.bean.App;
import com.hf.market.bean.AppSpecial;

import java.util.ArrayList;
import java.util.List;

public class SpecialAppsResponse {
    private AppSpecial special;
    private List<App> apps;

    public AppSpecial getSpecial() {
        return special;
    }

    public List<App> getApps() {
        return apps == null ? new ArrayList<App>() : apps;
    }
}
