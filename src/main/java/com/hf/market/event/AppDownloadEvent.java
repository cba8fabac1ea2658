/*
 * Holds an App with one of the EVENT_ codes below, readable through the two getters.
 */
package com.hf.market.event;

import com.hf.market.bean.App;

public class AppDownloadEvent {
    public static final int EVENT_DOWNLOADING = 0x01;
    public static final int EVENT_DOWNLOAD_SUCCESS = 0x02;
    public static final int EVENT_DOWNLOAD_ERROR = 0x03;
    public static final int EVENT_REDOWNLOADING = 0x04;
    public static final int EVENT_REMOVE = 0x0A;
    private App app;
    /**
     * A plain int: the constructor does not check that it is one of the EVENT_ constants, so any
     * value is stored as given.
     */
    private int event;

    public AppDownloadEvent(App app, int event) {
        this.app = app;
        this.event = event;
    }

    public App getApp() {
        return app;
    }

    public int getEvent() {
        return event;
    }
}
