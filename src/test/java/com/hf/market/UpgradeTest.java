/*
 * Tests the installed tab of the downloads screen (page 2). A package installed at an older
 * version than the server's is listed with an upgrade button. Tapping it downloads the newer file
 * and asks the system to install it. Installing the matching version moves the app out of the
 * upgrade list.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.hf.market.bean.App;
import com.hf.mkqdkt.R;

import org.junit.Test;

public class UpgradeTest extends JobTestBase {

	@Test
	public void olderInstalledPackageIsListedUpgradedAndInstallRefreshesLists() {
		DownloadsTest.install(host, "com.hf.edu.huajia", "小小画家", 2, "1.0"); // the server has versionCode 6, "2.1"
		signIn("13800000005", "123456");
		click(R.id.btn_downloads);
		Activity downloads = host.runUntil(DownloadsActivity.class, 3000);
		((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(2);
		host.run(1500);
		String installed = DownloadsTest.text(DownloadsTest.page(downloads, 2));
		// The row reads line by line: name, then "from 更新至 to|size", then date, notes and the
		// button label.
		assertTrue(installed, installed.contains("小小画家\n1.0 更新至 2.1|304.0KB\n2016/05/01\n修复了一些问题\n升级"));

		AppDetailTest.near(DownloadsTest.page(downloads, 2), "小小画家", R.id.btn_upgrade).performClick();
		// Waits up to 10 s for app 89, the server's entry for this package, to finish downloading
		// (state 4).
		App app = AppDetailTest.awaitState(host, 89, 4, 10000);
		// 311296 bytes is 304 × 1024, which matches the listed size of 304.0KB.
		assertEquals(311296, app.getCurLength());
		// The first system intent points at the downloaded file, which is the install request.
		assertTrue(host.systemIntents.get(0).getData().getPath().endsWith(app.getFileName()));
		// Once downloaded, the row's button changes from 升级 to 安装.
		assertTrue(DownloadsTest.text(DownloadsTest.page(downloads, 2)).contains("修复了一些问题\n安装\n"));

		DownloadsTest.install(host, "com.hf.edu.huajia", "小小画家", 6, "2.1");
		host.run(1500);
		installed = DownloadsTest.text(DownloadsTest.page(downloads, 2));
		assertTrue(installed, installed.contains("暂无软件需要升级"));
		// The app is then listed at 2.1 with an uninstall button and no longer offered for
		// upgrade.
		assertTrue(installed, installed.contains("小小画家\n2.1\n卸载"));
	}
}
