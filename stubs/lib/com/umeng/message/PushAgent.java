// Stand-in for Umeng's push SDK (no push service here): one agent per process.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean started;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Here this only sets a flag; Umeng's onAppStart reports the app's start to its push service.
     */
    public void onAppStart() {
        started = true;
    }
}
