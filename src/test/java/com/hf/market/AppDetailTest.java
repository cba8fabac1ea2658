/*
 * Tests an app's detail page under Robolectric. It opens the page from the recommend banner,
 * downloads the app so the server records it and the system installer starts, then tries sharing,
 * comments and discussion. A paid app downloads only once a local payment record exists.
 * awaitState, tap, near and find are shared with DownloadsTest and find views as a user sees them.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.hf.host.AndroidHost;
import com.hf.market.bean.App;
import com.hf.market.bean.AppPay;
import com.hf.market.dao.AppPayDao;
import com.hf.market.download.Core;
import com.hf.market.ui.ChildViewPager;
import com.hf.mkqdkt.R;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppDetailTest extends JobTestBase {

	@Test
	public void recommendOpensDetailByIdDownloadsRecordedAndShares() {
		Activity main = signIn("13800000005", "123456");
		host.run(2000);
		ViewGroup banner = (ViewGroup) find(main.getWindow().getDecorView(), ChildViewPager.class);
		banner.getChildAt(0).findViewById(R.id.list_img).performClick(); // the first recommend: 111
		Activity detail = host.runUntil(AppDetailActivity.class, 3000);
		host.run(1000);
		assertEquals("快乐节日", ((TextView) detail.findViewById(R.id.text_nav_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.detail_desc)).getText().length() > 0);
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

		click(R.id.btn_download_red);
		App app = awaitState(host, 111, 4, 10000);
		// 221184 bytes is 216 KB, the length the download must reach.
		assertEquals(221184, app.getCurLength());
		// Only records made since this test began are counted, so earlier tests' downloads of app
		// 111 are excluded.
		assertEquals(1, downloads(5, 111));
		// The first intent the app sent to the system has the apk mime type that
		// PackageUtils.installPackage sets.
		assertEquals("application/vnd.android.package-archive", host.systemIntents.get(0).getType());
		assertEquals("安装", ((TextView) detail.findViewById(R.id.btn_download_red)).getText().toString());

		click(R.id.btn_share);
		assertNotNull(ShareAction.last);
		assertEquals(detail.getString(R.string.qdkt_title), ShareAction.last.getTitle());
		click(R.id.btn_comments);
		assertTrue(host.runUntil(AppCommentsActivity.class, 3000) instanceof AppCommentsActivity);
		host.top().finish();
		host.runUntil(AppDetailActivity.class, 1000);
		click(R.id.btn_discuss);
		assertTrue(host.runUntil(DisDetails.class, 3000) instanceof DisDetails);
	}

	@Test
	public void paidAppDownloadsOnlyWithPaymentRecord() {
		signIn("13800000005", "123456");
		host.run(1000);
		tap(host, "语文");
		host.run(2000);
		tap(host, "雪孩子");
		host.runUntil(AppDetailActivity.class, 3000);
		click(R.id.btn_download_red);
		host.run(500);
		assertEquals("请付费后下载", ShadowToast.getTextOfLatestToast());
		// The download is refused before any task exists: the download manager has no entry for
		// 199, and the server has no record.
		assertNull(Core.getInstance().getFileDownloadManager().findTaksByUUID(199));
		assertEquals(0, downloads(5, 199));

		AppPayDao.getInstance().createOrUpdate(new AppPay(1, 199, false));
		click(R.id.btn_back);
		host.run(500);
		tap(host, "雪孩子");
		host.runUntil(AppDetailActivity.class, 3000);
		click(R.id.btn_download_red);
		awaitState(host, 199, 4, 10000);
		assertEquals(1, downloads(5, 199));
	}

	/**
	 * JUnit builds a new instance for each test method, so this is that test's start time.
	 */
	private final long start = System.currentTimeMillis();

	/** User_DownAdd records the server made during this test for the user and app. */
	private int downloads(int user, int game) {
		int n = 0;
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("downloads"))
				if (e.getAsJsonObject().get("at").getAsLong() >= start
						&& e.getAsJsonObject().get("UserID").getAsInt() == user && e.getAsJsonObject().get("GameID").getAsInt() == game)
					n++;
		}
		return n;
	}

	/** Runs the app until the download of an app reaches a state; returns its task. */
	static App awaitState(AndroidHost host, int appId, int state, long ms) {
		// Polls in 100 ms slices of app time until the task exists and has the state, or until the
		// wall-clock deadline passes. The asserts then report which of the two failed, and 200 ms
		// more lets the UI catch up.
		long end = System.currentTimeMillis() + ms;
		App app;
		do {
			host.run(100);
			app = Core.getInstance().getFileDownloadManager().findTaksByUUID(appId);
		} while ((app == null || app.getState() != state) && System.currentTimeMillis() < end);
		assertNotNull(app);
		assertEquals(state, app.getState());
		host.run(200);
		return app;
	}

	/** Taps the visible text as a person does: the nearest view holding it that takes clicks. */
	static void tap(AndroidHost host, String text) {
		View v = find(host.top().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// Climbs from the text to the first ancestor with a click listener, as a touch on a label
		// reaches its row.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** The view of the id in the row or cell that shows the text. */
	static View near(View root, String text, int id) {
		View v = find(root, text);
		// Climbing only until an ancestor contains the id keeps the result inside the same row or
		// cell, not in another row's view with that id.
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** The first visible view showing the text (a String) or of the class. */
	static View find(View v, Object what) {
		// Hidden or gone views are skipped with their whole subtree. The search is depth first,
		// and a String matches only the whole text.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (what instanceof Class ? ((Class<?>) what).isInstance(v)
				: v instanceof TextView && what.toString().contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), what);
				if (r != null)
					return r;
			}
		return null;
	}
}
