/*
 * Common base for plain activities. onCreate stores the context, the shared API service and a
 * toast helper, and reports the app start to the push agent, so subclasses must call
 * super.onCreate before using these fields. Subclasses may register an animation pair that
 * finish() then applies.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.utils.ToastHelper;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {
    protected ApiService api;
    protected ToastHelper toastHelper;
    private int finishEnterAnimation, finishExitAnimation;

    protected Context context ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        api = ApiClient.getInstance().getService();
        toastHelper = new ToastHelper(this);
        PushAgent.getInstance(context).onAppStart();
    }

    protected void setFinishAnimation(int enterAnimation, int exitAnimation) {
        this.finishEnterAnimation = enterAnimation;
        this.finishExitAnimation = exitAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition applies only when both ids are nonzero; the default of 0 keeps the
        // system transition. It is called right after super.finish(), as overridePendingTransition
        // requires.
        if (finishEnterAnimation != 0 && finishExitAnimation != 0)
            overridePendingTransition(finishEnterAnimation, finishExitAnimation);
    }
}
