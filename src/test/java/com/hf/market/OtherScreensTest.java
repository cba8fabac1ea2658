package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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
		host.start(new Intent(host.app, TestActivity_.class));
		host.run(2000);
		String shown = host.visibleText();
		// app-subject with essence=1 and is_game=True: the essence games, not the essence lessons
		assertTrue(shown.contains("比一比") && shown.contains("动物乐园"));
		assertFalse(shown.contains("认识笔画"));
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		WXAPIFactory.registeredAppId = null;
		host.app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		host.run(200);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
