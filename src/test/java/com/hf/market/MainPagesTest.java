/*
 * Drives the main screen's eight-page ViewPager and checks each page against the stub server's
 * seed data. Expected lists are built as sorted id sets from the server JSON and compared with id
 * sets read from the page adapters. Grid cells are found by walking the view tree for a list_name
 * label with the app's name. Download buttons are judged by whether the download core's resource
 * list holds the app id afterwards.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hf.market.adapter.BaseFragmentPageAdapter;
import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.ui.ChildViewPager;
import com.hf.mkqdkt.R;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainPagesTest extends JobTestBase {

	/**
	 * Reads the fragment straight from the pager's adapter at index i. Callers cast it to the type
	 * shown at that position, as the casts in count show.
	 */
	static Fragment page(Activity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return ((BaseFragmentPageAdapter) pager.getAdapter()).getItem(i);
	}

	/** Ids of the server's apps of a subject (免费: price 0). */
	private Set<Integer> serverIds(String subject) {
		// A TreeSet makes the comparison ignore order and duplicates.
		Set<Integer> ids = new TreeSet<>();
		for (JsonElement e : server.data().getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			// For 免费 the filter is isFree equal to 0, not the subject field. For example, an app
			// with isFree 0 and subject 数学 counts for both 免费 and 数学.
			if ("免费".equals(subject) ? a.get("isFree").getAsInt() == 0 : subject.equals(a.get("subject").getAsString()))
				ids.add(a.get("id").getAsInt());
		}
		return ids;
	}

	private static Set<Integer> ids(List<App> apps) {
		Set<Integer> ids = new TreeSet<>();
		for (App a : apps)
			ids.add(a.getId());
		return ids;
	}

	/**
	 * Counts a page's items whatever its adapter type. A catalog page counts the first list of its
	 * child pager and reads 0 until that pager has an adapter, which is how an unloaded page shows
	 * up.
	 */
	private static int count(Fragment f) {
		if (f instanceof EssenceFragment2) return ((EssenceFragment2) f).adapter.getItemCount();
		if (f instanceof EssenceFragment) return ((EssenceFragment) f).adapter.getItemCount();
		if (f instanceof RankFragment) return ((RankFragment) f).adapter.getCount();
		if (f instanceof SpecialFragment) return ((SpecialFragment) f).adapter.getCount();
		// Any fragment not matched above is taken as CatalogPageFragment, so a new page type fails
		// here with a ClassCastException.
		ViewPager child = ((CatalogPageFragment) f).pager;
		return child.getAdapter() == null ? 0
				: ((CatalogListFragment) ((BaseFragmentPageAdapter) child.getAdapter()).getItem(0)).adapter.getCount();
	}

	@Test
	public void eachPageLoadsItsListWhenFirstShown() {
		Activity main = signIn("13800000005", "123456");
		// Gives the first page's list and the version check time to finish.
		host.run(2000);
		assertEquals(serverIds("免费"), ids(((EssenceFragment2) page(main, 0)).adapter.getApps()));
		assertNull("no update offered for the same version", ShadowAlertDialog.getLatestAlertDialog());
		// The index matches the pager page, so page 1 is 语文 through page 4 课外. Slot 0 is unused
		// because page 0 was checked against 免费 above.
		String[] subjects = {null, "语文", "数学", "英语", "课外"};
		for (int i = 1; i < 8; i++) {
			if (i > 1) // page i is made beside page i-1, but it waits until shown
				assertEquals("page " + i, 0, count(page(main, i)));
			((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(i);
			host.run(1500);
			// After being shown, every page from 1 to 7 must hold at least one item.
			assertTrue("page " + i, count(page(main, i)) > 0);
			if (i <= 4)
				assertEquals(serverIds(subjects[i]), ids(((EssenceFragment) page(main, i)).adapter.getApps()));
		}
		for (int i : new int[] {0, 2}) { // back to pages shown before: their banners keep what they loaded
			((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(i);
			host.run(500);
			ViewPager banner = (ViewPager) AppDetailTest.find(page(main, i).getView(), ChildViewPager.class);
			assertTrue("page " + i, banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		}
		AppDetailTest.find(page(main, 2).getView(), ChildViewPager.class).findViewById(R.id.list_img).performClick();
		Activity detail = host.runUntil(AppDetailActivity.class, 3000); // 数学's first recommend: 185
		host.run(1000);
		assertEquals("小小钟表", ((TextView) detail.findViewById(R.id.text_nav_title)).getText().toString());
		detail.finish();
		// Each return to MainActivity is awaited before the next click, because click acts on
		// whatever host.top() reports.
		host.runUntil(MainActivity.class, 1000);
		click(R.id.btn_downloads);
		host.runUntil(DownloadsActivity.class, 3000).finish();
		host.runUntil(MainActivity.class, 1000);
		click(R.id.btn_my);
		assertTrue(host.runUntil(MyInfo.class, 3000) instanceof MyInfo);
	}

	@Test
	public void newerServerVersionOffersUpdate() {
		// Holds the same lock the other tests take around server.data(), since the server's
		// request threads read that JSON.
		synchronized (server) {
			// A version above the installed one makes the start offer an update instead of staying
			// silent.
			server.data().getAsJsonObject("appVersion").addProperty("VersionNo", "2.0");
		}
		signIn("13800000005", "123456");
		host.run(2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		dialog.findViewById(R.id.bdl_updata_ok).performClick();
		host.run(2000);
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mkqdkt.apk");
		// The update download must reach its full 204800 bytes within the two seconds run above.
		assertEquals(204800, apk.length());
	}

	/**
	 * Searches depth-first in child order and returns the first list_name TextView whose text
	 * equals name exactly, or null.
	 */
	private static View find(View root, String name) {
		if (root instanceof TextView && root.getId() == R.id.list_name && name.equals(((TextView) root).getText().toString()))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), name);
			if (v != null)
				return v;
		}
		return null;
	}

	/** The grid cell (a row's child) that shows the app of that name. */
	private static View gridCell(Fragment f, String name) {
		View v = find(f.getView(), name);
		// Climbs until the grandparent is the ListView, so v ends as a direct child of a row. A
		// name that isn't found gives a NullPointerException here.
		while (!(v.getParent().getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	/**
	 * True while the download core holds a resource with that id. The tests call it after a click
	 * to see whether a download was queued.
	 */
	private static boolean downloading(int appId) {
		for (App a : Core.getInstance().getFileDownloadManager().getResourceList())
			if (a.getId() == appId)
				return true;
		return false;
	}

	@Test
	public void freeGridShowsFourColumnsAndDownloadsButPricedButtonDoesNothing() {
		Activity main = signIn("13800000005", "123456");
		host.run(2000);
		for (String name : new String[] {"认识笔画", "比一比", "盖房子", "在社区"}) {
			View c = gridCell(page(main, 0), name);
			// On screen means laid out with a width and not reaching past the row's right edge, so
			// all four columns fit.
			assertTrue(name + " on screen", c.getWidth() > 0 && c.getRight() <= ((View) c.getParent()).getWidth());
		}
		// Tapping the download button of the free app queues id 33, while tapping the cell itself,
		// as below, opens its details.
		gridCell(page(main, 0), "认识笔画").findViewById(R.id.list_download).performClick();
		host.run(1000);
		assertTrue(downloading(33));
		gridCell(page(main, 0), "比一比").performClick();
		assertEquals(8, ((AppDetailActivity) host.runUntil(AppDetailActivity.class, 3000)).app.getId());
		host.top().finish();

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		host.run(1500);
		// The paid app shows its price on the button, and clicking it must leave id 199 out of the
		// download core.
		Button paid = (Button) gridCell(page(main, 1), "雪孩子").findViewById(R.id.list_download);
		assertEquals("￥3", paid.getText().toString());
		paid.performClick();
		host.run(500);
		assertFalse(downloading(199));
	}

	@Test
	public void freeAppOnSubjectGridDownloads() {
		Activity main = signIn("13800000005", "123456");
		host.run(1000);
		// Switches to the 语文 page by tapping its tab label instead of setting the pager, so the
		// tab wiring is exercised.
		AppDetailTest.tap(host, "语文");
		host.run(2000);
		TextView free = (TextView) AppDetailTest.near(page(main, 1).getView(), "认识笔画", R.id.list_download);
		assertEquals("免费", free.getText().toString());
		free.performClick();
		// Waits up to 10 s for app 33 to reach state 4, the finished state, as the file download
		// tests also treat it.
		AppDetailTest.awaitState(host, 33, 4, 10000);
	}
}
