/*
 * Tests the start and the Login screen. A plain launch must load the configuration keywords and
 * open Login exactly once. A successful sign-in saves the user in preferences and in a store that
 * a fresh DataProvider restores. Empty fields and a wrong password keep the user on Login, each
 * with its own toast.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hf.market.provider.DataProvider;
import com.hf.mkqdkt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartAndSignInTest extends JobTestBase {

	@Test
	public void startLoadsConfigAndOpensLoginOnce() {
		host.launch();
		host.run(3000);
		assertTrue(host.top() instanceof Login);
		assertNotNull(DataProvider.getInstance().getKeywords());
		assertFalse(DataProvider.getInstance().getKeywords().isEmpty());
		// No further activity is queued, so the start opened Login only once.
		assertEquals(null, org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void signInSavesUserAndOpensMain() {
		signIn("13800000005", "123456");
		// The user id is saved as the string "5" under userId in the user preferences.
		assertEquals("5", host.app.getSharedPreferences("user", 0).getString("userId", null));
		assertTrue(DataProvider.getInstance().isLogin());
		// the market login is saved encrypted and restored by the next process's start
		DataProvider next = new DataProvider();
		// A new DataProvider initialised on the same app reads what the sign-in stored.
		next.init(host.app);
		assertEquals(DataProvider.getInstance().getUser().getId(), next.getUser().getId());
		assertEquals(DataProvider.getInstance().getUser().getAccessToken(), next.getUser().getAccessToken());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		host.launch();
		host.runUntil(Login.class, 5000);
		click(R.id.btn_login);
		// Empty fields are refused before any request, so the toast is checked without running the
		// host.
		assertEquals("请填写手机号和密码", ShadowToast.getTextOfLatestToast());
		((EditText) host.top().findViewById(R.id.edit_phone)).setText("13800000005");
		((EditText) host.top().findViewById(R.id.edit_password)).setText("wrong");
		click(R.id.btn_login);
		host.run(1500);
		assertTrue(host.top() instanceof Login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
