/*
 * Tests the my page reached through signIn and the 我的 button. Rows are found by title from the
 * list adapter's ItemInfo entries and tapped by position, and each screen a row opens is finished
 * to come back to MyInfo. An ordinary account walks profile edit, downloads, the desktop and
 * sign-out, and an admin account must see the extra 管理 row.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hf.market.adapter.Myinfo_item_adapter.ItemInfo;
import com.hf.market.provider.DataProvider;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the my page, opened from the main screen's 我的 button. */
public class MyPageTest extends JobTestBase {

	private Activity openMyPage(String phone) {
		signIn(phone, "123456");
		click(R.id.btn_my);
		Activity my = host.runUntil(MyInfo.class, 3000);
		assertTrue(my instanceof MyInfo);
		return my;
	}

	/**
	 * Returns titles in adapter order, so indexOf gives the position that tap clicks.
	 */
	private List<String> titles() {
		ListView lv = (ListView) host.top().findViewById(R.id.lv_myinfo);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(((ItemInfo) lv.getAdapter().getItem(i)).getItemTitle());
		return titles;
	}

	/** Taps the row with that title and runs until the wanted screen is on top. */
	private Activity tap(String title, Class<?> screen) {
		ListView lv = (ListView) host.top().findViewById(R.id.lv_myinfo);
		int i = titles().indexOf(title);
		// Passes the laid-out child at that index, so the row must be on screen. A missing title
		// gives -1 and the runUntil assert then fails with the title as its message.
		lv.performItemClick(lv.getChildAt(i), i, 0);
		Activity a = host.runUntil(screen, 3000);
		assertTrue(title, screen.isInstance(a));
		return a;
	}

	private void back(Activity a) {
		a.finish();
		// Waiting for MyInfo makes the next tap read the my page's list, not the closed screen's.
		host.runUntil(MyInfo.class, 2000);
	}

	@Test
	public void editProfileOpenDownloadsAndDesktopThenSignOut() {
		openMyPage("13800000005");
		// This account is not an admin, so the 管理 row must be absent.
		assertFalse(titles().contains("管理"));
		Activity edit = tap("编辑资料", EditMyInfo.class);
		EditText name = (EditText) edit.findViewById(R.id.myinfo_ename);
		assertEquals("小明妈妈", name.getText().toString());
		name.setText("明明妈妈");
		click(R.id.tijiao);
		host.run(1500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Checks that the edit reached the server's record, the fifth entry in its users array,
		// and not just the screen.
		synchronized (server) {
			assertEquals("明明妈妈", server.data().getAsJsonArray("users").get(4).getAsJsonObject().get("Ename").getAsString());
		}
		back(edit);
		// The my page shows the new name after coming back, and reopening the editor loads it
		// again.
		assertEquals("明明妈妈", ((TextView) host.top().findViewById(R.id.text_user_name)).getText().toString());
		edit = tap("编辑资料", EditMyInfo.class);
		assertEquals("明明妈妈", ((EditText) edit.findViewById(R.id.myinfo_ename)).getText().toString());
		back(edit);
		back(tap("我的下载", DownloadsActivity.class));
		back(tap("儿童桌面", ChildrensDesktopActivtiy.class));
		tap("退出登录", Login.class);
		// Signing out must clear both the provider's login and the userId saved in the user
		// preferences.
		assertFalse(DataProvider.getInstance().isLogin());
		assertNull(host.app.getSharedPreferences("user", 0).getString("userId", null));
	}

	@Test
	public void adminEntryOnlyForAdmins() {
		// The admin account's page has a 管理 row that opens AdminActivity; tap's assert fails if it
		// does not.
		openMyPage("13800000002");
		tap("管理", AdminActivity.class);
	}
}
