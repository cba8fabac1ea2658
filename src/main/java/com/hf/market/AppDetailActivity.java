/*
 * Shows one app's details: an App passed as an extra is shown at once, otherwise it is fetched by
 * appId on a background thread and then shown on the UI thread. showApp stores the app in the
 * field that the event handler and both buttons read, so those do nothing until an app has been
 * shown. The activity is registered on the default EventBus from init until onDestroy, and every
 * AppDownloadEvent binds the same app to the bottom toolbar again.
 */
package com.hf.market;

import android.content.Intent;
import android.widget.TextView;

import com.hf.market.bean.App;
import com.hf.market.dao.AppPayDao;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.ui.AppDetailBottomToolBar;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

/**
 * 应用详情：介绍、截图，底部下载栏（免费或已付费才能下载）
 */
@EActivity(R.layout.act_app_detail)
public class AppDetailActivity extends BaseFragmentActivity {
	@Extra
	App app;

	@Extra
	int appId;

	@ViewById(R.id.text_nav_title)
	TextView titleView;

	@ViewById(R.id.toolbar)
	AppDetailBottomToolBar toolBar;

	@AfterViews
	void init() {
		// Registering before showApp runs means no AppDownloadEvent is missed. The matching
		// unregister in onDestroy keeps the bus from holding this activity after it closes.
		EventBus.getDefault().register(this);
		if (app != null) {
			showApp(app);
		} else {
			getAppAsync();
		}
	}

	@Background
	void getAppAsync() {
		try {
			// If the request throws a RetrofitError, nothing is shown and app stays null. The two
			// buttons then do nothing.
			showApp(api.getApp(appId));
		} catch (RetrofitError error) {
		}
	}

	/**
	 * With REUSE, the call from init, already on the UI thread, runs at once. The call from
	 * getAppAsync is posted to the UI thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void showApp(App a) {
		app = a;
		titleView.setText(app.getName());
		// replace rather than add, so a second showApp swaps the detail fragment instead of
		// stacking another one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.detail_container, AppDetailFragment_.builder().app(app).build()).commit();
		toolBar.bindApp(app);
		// 免费或已付费的应用才能下载
		if (app.getIsFree() == 0 || AppPayDao.getInstance().isExist(app.getId())) {
			toolBar.setBtnBg();
		}
	}

	public void onEventMainThread(AppDownloadEvent event) {
		if (app != null) {
			toolBar.bindApp(app);
		}
	}

	@Click(R.id.btn_comments)
	void gotoComments() {
		if (app != null) {
			AppCommentsActivity_.intent(this).app(app).start();
		}
	}

	@Click(R.id.btn_discuss)
	void gotoDiscuss() {
		if (app != null) {
			startActivity(new Intent(this, DisDetails.class).putExtra("gameID", app.getId()));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
