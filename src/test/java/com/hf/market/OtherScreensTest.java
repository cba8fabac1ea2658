/*
 * Covers screens reached outside the main pages: the children's desktop row on the my page,
 * TestActivity started directly by intent, and the WeChat refresh broadcast. TestActivity is
 * tested both against seed data and against the server going down and coming back, with paging
 * driven by calling onLastItemVisible directly. The broadcast test watches
 * WXAPIFactory.registeredAppId, which it clears first.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.Myinfo_item_adapter.ItemInfo;
import com.hf.mkqdkt.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** Job 12: the children's desktop, TestActivity and the WeChat registration receiver. */
public class OtherScreensTest extends JobTestBase {

	@Test
	public void childrensDesktopFromMyPage() {
		signIn("13800000005", "123456");
		click(R.id.btn_my);
		// The loop clicks whichever row carries the 儿童桌面 title. A null view is enough because the
		// ListView dispatches by position.
		ListView rows = (ListView) host.runUntil(MyInfo.class, 3000).findViewById(R.id.lv_myinfo);
		for (int i = 0; i < rows.getCount(); i++)
			if ("儿童桌面".equals(((ItemInfo) rows.getItemAtPosition(i)).getItemTitle()))
				rows.performItemClick(null, i, i);
		assertTrue(host.runUntil(ChildrensDesktopActivtiy.class, 3000) instanceof ChildrensDesktopActivtiy);
		assertTrue(host.visibleText().contains("儿童桌面"));
	}

	/** Nothing in the app starts TestActivity; the manifest declares it, so the system may. */
	@Test
	public void testActivityListsEssenceGames() {
		// Started by explicit intent with no sign-in and no launch, as the system could start it.
		host.start(new Intent(host.app, TestActivity_.class));
		host.run(2000);
		String shown = host.visibleText();
		// app-subject with essence=1 and is_game=True: the essence games, not the essence lessons
		assertTrue(shown.contains("比一比") && shown.contains("动物乐园"));
		assertFalse(shown.contains("认识笔画"));
	}

	@Test
	public void testActivityListRecoversFromAFailedLoadAndLoadsTheNextPage() {
		synchronized (server) { // 20 essence games: a second page of 18
			JsonArray apps = server.data().getAsJsonArray("apps");
			for (int i = 0; i < 16; i++) {
				JsonObject game = apps.get(0).getAsJsonObject().deepCopy();
				// Ids 900 to 915 keep the sixteen copies distinct from each other. essence and
				// isGame are set so that each copy counts as an essence game.
				game.addProperty("id", 900 + i);
				game.addProperty("essence", 1);
				game.addProperty("isGame", 1);
				apps.add(game);
			}
		}
		host.launch(); // the start measures the screen for the grid
		host.runUntil(Login.class, 5000);
		// With the server down the first load fails, and the refresh spinner must still stop.
		server.down(true);
		Activity a = host.start(new Intent(host.app, TestActivity_.class));
		host.run(1500);
		PullToRefreshListView prgv = (PullToRefreshListView) a.findViewById(R.id.prgv);
		assertFalse("the failed load ends its refresh", prgv.isRefreshing());
		server.down(false);
		// Pulls the list down by 600 to start a new load now that the server answers again.
		CommentsTest.pull(prgv, 600);
		host.run(1500);
		TestEssenceFragment f = (TestEssenceFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
		// The first page holds 18 of the 20 games, and the end-of-list load below brings the
		// remaining 2.
		assertEquals(18, f.adapter.getItemCount());
		f.onLastItemVisible(); // scrolled to the end
		host.run(1500);
		assertEquals(20, f.adapter.getItemCount());
		assertFalse(prgv.isRefreshing());
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		// Cleared first so the assert sees only the registration this broadcast causes.
		WXAPIFactory.registeredAppId = null;
		host.app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		host.run(200);
		// The receiver registers the app id the app is configured with.
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
