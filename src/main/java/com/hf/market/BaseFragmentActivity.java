/*
 * FragmentActivity counterpart of the base activity: after super.onCreate it provides the shared
 * API service and a toast helper, but no push reporting or finish animation.
 */
package com.hf.market;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.utils.ToastHelper;

public class BaseFragmentActivity extends FragmentActivity {
	protected ApiService api;
	protected ToastHelper toastHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = ApiClient.getInstance().getService();
		toastHelper = new ToastHelper(this);
	}
}
