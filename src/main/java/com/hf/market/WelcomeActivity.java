/*
 * Acts as a splash screen. It sets up the dimension provider and then requests the welcome data
 * through the inherited api. A successful reply stores its config and keywords in DataProvider,
 * falling back to an empty AppConfig when none is given. Either outcome goes to the Login screen,
 * but only once at least one second has passed since the request started.
 */
package com.hf.market;

import android.content.Intent;
import android.os.Handler;

import com.hf.market.api.WelcomeResponse;
import com.hf.market.bean.AppConfig;
import com.hf.market.provider.DataProvider;
import com.hf.market.provider.DimenProvider;
import com.hf.mkqdkt.R;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.act_welcome)
public class WelcomeActivity extends BaseActivity implements Callback<WelcomeResponse> {
	private Handler handler = new Handler();
	private long startTime;
	private long endTime;

	DataProvider dataProvider;

	@AfterViews
	void init() {
		DimenProvider.getInstance().init(this);

		dataProvider = DataProvider.getInstance();
		getDatas();
	}

	private void getDatas() {
		// Recorded just before the request, so the minimum splash time counts from the request's
		// start.
		startTime = Calendar.getInstance().getTimeInMillis();
		api.getWelcomeDataAsync(this);
	}

	@Override
	public void failure(RetrofitError error) {
		// A failed request still moves on, leaving DataProvider unchanged.
		redirectToMainActivity();
	}

	@Override
	public void success(WelcomeResponse data, Response response) {
		AppConfig config = data.getConfig();
		if (config == null)
			config = new AppConfig();
		dataProvider.setConfig(config);
		dataProvider.setKeywords(data.getKeywords());
		redirectToMainActivity();
	}

	private void redirectToMainActivity() {
		endTime = Calendar.getInstance().getTimeInMillis();
		long diff = endTime - startTime;
		// The splash lasts at least 1000 ms from startTime,
		// e.g. a reply after 300 ms waits 700 ms more and one after 1500 ms waits 0.
		long totalDelayTime = 1000;
		if (diff > totalDelayTime)
			totalDelayTime = 0;
		else
			totalDelayTime -= diff;
		// The handler was created on the main thread, so the Runnable runs there after the
		// computed delay.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Finishing after starting Login takes the splash out of the back stack.
				startActivity(new Intent(WelcomeActivity.this,Login.class));
				finish();
			}
		}, totalDelayTime);
	}
}
