/*
 * Tests downloads through to installation: a grid cell's download button, the three pages of
 * DownloadsActivity, and the detail toolbar pausing and resuming a slowed download. install fakes
 * a system install on Robolectric's package manager and sends PACKAGE_ADDED. page and text read
 * the visible text of one pager page.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hf.host.AndroidHost;
import com.hf.market.adapter.BaseFragmentPageAdapter;
import com.hf.market.bean.App;
import com.hf.mkqdkt.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class DownloadsTest extends JobTestBase {

	@Test
	public void gridDownloadGoesFromDownloadedToInstalled() {
		Activity main = signIn("13800000005", "123456");
		host.run(2000);
		AppDetailTest.near(main.getWindow().getDecorView(), "认识笔画", R.id.list_download).performClick();
		App app = AppDetailTest.awaitState(host, 33, 4, 10000);
		// 262144 bytes is 256 KB, which matches the "256.0KB" row text checked below.
		assertEquals(262144, new File(app.getFileDirectory(), app.getFileName()).length());
		// The installer intent points at the saved file by its name.
		assertTrue(host.systemIntents.get(0).getData().getPath().endsWith(app.getFileName()));

		click(R.id.btn_downloads);
		Activity downloads = host.runUntil(DownloadsActivity.class, 3000);
		host.run(500);
		assertTrue(text(page(downloads, 0)).contains("没有下载任务"));
		assertTrue(text(page(downloads, 1)).contains("认识笔画\n版本：1.2 | 256.0KB"));
		((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(2);
		host.run(1000);
		assertFalse(text(page(downloads, 2)).contains("认识笔画"));

		// Once the package is installed, the downloaded page empties and the installed page lists
		// the app with 卸载.
		install(host, "com.hf.edu.bihua", "认识笔画", 3, "1.2");
		host.run(1000);
		assertTrue(text(page(downloads, 1)).contains("没有软件包"));
		assertTrue(text(page(downloads, 2)).contains("认识笔画\n1.2\n卸载"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the toolbar's widths from real text
	public void toolbarPausesAndResumes() {
		signIn("13800000005", "123456");
		host.run(2000);
		// Throttling the apk lets the test catch the task at state 2 and pause it partway.
		server.throttleApk(100);
		AppDetailTest.tap(host, "比一比");
		Activity detail = host.runUntil(AppDetailActivity.class, 3000);
		click(R.id.btn_download_red);
		App app = AppDetailTest.awaitState(host, 8, 2, 5000);
		host.run(300);
		click(R.id.btn_start_or_pause);
		host.run(500);
		assertEquals(3, app.getState());
		assertEquals("暂停中", ((TextView) detail.findViewById(R.id.text_percent)).getText().toString());
		for (int id : new int[] {R.id.btn_back, R.id.progress_bar, R.id.btn_start_or_pause, R.id.btn_delete, R.id.btn_share})
			assertTrue("toolbar view " + id + " shows", detail.findViewById(id).getWidth() > 0);
		File file = new File(app.getFileDirectory(), app.getFileName());
		// While the download is paused the file stops growing: it has the same length 500 ms
		// later, above 0 and below the full 229376 bytes.
		long paused = file.length();
		host.run(500);
		assertEquals(paused, file.length());
		assertTrue(paused > 0 && paused < 229376);

		// Lifting the throttle and pressing the button again finishes the file at full length.
		server.throttleApk(0);
		click(R.id.btn_start_or_pause);
		AppDetailTest.awaitState(host, 8, 4, 10000);
		assertEquals(229376, file.length());
		assertEquals("安装", ((TextView) detail.findViewById(R.id.btn_download_red)).getText().toString());
		install(host, "com.hf.edu.biyibi", "比一比", 4, "1.3");
		host.run(500);
		assertEquals("启动", ((TextView) detail.findViewById(R.id.btn_download_red)).getText().toString());
	}

	/** Installs a package as the system does, then tells the app with PACKAGE_ADDED. */
	static void install(AndroidHost host, String name, String label, int versionCode, String versionName) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		pi.versionCode = versionCode;
		pi.versionName = versionName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = name;
		pi.applicationInfo.nonLocalizedLabel = label;
		// Registering the package with the shadow package manager makes it visible to package
		// queries; the broadcast is how the app learns of it.
		shadowOf(host.app.getPackageManager()).installPackage(pi);
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
	}

	static View page(Activity a, int i) {
		return ((BaseFragmentPageAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter()).getItem(i).getView();
	}

	/** The text a view's visible views show, a line each. */
	static String text(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Empty TextViews add no line and hidden subtrees add nothing, so the checks match what a
		// user sees, unlike AdminTest.texts.
		String s = v instanceof TextView && ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
