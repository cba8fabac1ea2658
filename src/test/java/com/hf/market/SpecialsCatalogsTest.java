/*
 * Tests the specials page (pager index 6) and the catalogs page (index 7) of the main screen. Each
 * tapped entry opens a detail or list screen, which showsApps checks by visible text and then
 * closes. The last check compares the whole catalog list with the server data, so it fails if any
 * app is shown or missing by mistake.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hf.market.adapter.BaseFragmentPageAdapter;
import com.hf.mkqdkt.R;

import org.junit.Test;

public class SpecialsCatalogsTest extends JobTestBase {

	/**
	 * Gives the screen 1.5 s to load and asserts each name is in its visible text, then finishes
	 * it and returns the text for further checks.
	 */
	private String showsApps(Activity detail, String... names) {
		host.run(1500);
		String text = host.visibleText();
		for (String name : names)
			assertTrue(name + " in\n" + text, text.contains(name));
		detail.finish();
		host.run(300);
		return text;
	}

	@Test
	public void specialsAndCatalogsOpenTheirApps() {
		Activity main = signIn("13800000005", "123456");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(6);
		host.run(1500);
		SpecialFragment specials = (SpecialFragment) MainPagesTest.page(main, 6);
		// the first four specials are header buttons, the rest list rows
		specials.getView().findViewById(R.id.btn_speical_top_1).performClick();
		showsApps(host.runUntil(SpecialDetailActivity.class, 3000), "认识笔画", "雪孩子", "汉字真有趣");
		ListView lv = specials.prlv.getRefreshableView();
		// Positions count the list's header views, so the header count plus 1 is the second list
		// row.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0); // 新品上架
		showsApps(host.runUntil(SpecialDetailActivity.class, 3000), "长度单位", "动物乐园");

		pager.setCurrentItem(7);
		host.run(1500);
		CatalogPageFragment catalogs = (CatalogPageFragment) MainPagesTest.page(main, 7);
		catalogs.getView().findViewById(R.id.btn_catalog_game).performClick();
		host.run(500);
		// The game button switches the child pager to page 1, whose fragment holds the game
		// catalogs.
		assertEquals(1, catalogs.pager.getCurrentItem());
		CatalogListFragment games = (CatalogListFragment) ((BaseFragmentPageAdapter) catalogs.pager.getAdapter()).getItem(1);
		games.prgv.getRefreshableView().performItemClick(null, 0, 0); // 益智游戏
		ListView rows = ((CatalogAppsActivity) host.runUntil(CatalogAppsActivity.class, 3000)).prlv.getRefreshableView();
		host.run(1500);
		// The first row after the headers is app 10.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		assertEquals(10, ((AppDetailActivity) host.runUntil(AppDetailActivity.class, 3000)).app.getId());
		host.top().finish();
		String text = showsApps(host.runUntil(CatalogAppsActivity.class, 1000), "益智游戏");
		// Each server app's name must appear exactly when its cat is 4, so the list shows that
		// category and nothing else.
		for (JsonElement e : server.data().getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			assertEquals(a.get("name").getAsString(), a.get("cat").getAsInt() == 4, text.contains(a.get("name").getAsString()));
		}
	}
}
