/*
 * Tests registration and password reset, both opened from Login. open carries the typed phone into
 * the new screen. Both flows end on Login with a toast, and signInHere then signs in on that same
 * Login screen with no new launch. Toast texts and the server's users array show the outcome of
 * each step.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.hf.mkqdkt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2's register and reset-password screens, opened from Login and leading back to it. */
public class RegisterTest extends JobTestBase {

	/**
	 * Launches the app, types the phone on Login and taps the given button. It then asserts that
	 * the opened screen shows the same phone in its number field.
	 */
	private Activity open(String phone, int button, Class<?> screen) {
		host.launch();
		host.runUntil(Login.class, 5000);
		type(R.id.edit_phone, phone);
		click(button);
		Activity a = host.runUntil(screen, 3000);
		assertTrue(screen.isInstance(a));
		assertEquals(phone, ((TextView) a.findViewById(R.id.bdl_login_number_text)).getText().toString());
		return a;
	}

	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	/**
	 * Fills the password and its confirmation, which the screen compares before sending anything.
	 */
	private void fill(String password, String again) {
		type(R.id.bdl_login_password_text, password);
		type(R.id.bdl_login_password_text_sure, again);
	}

	/**
	 * Signs in on the Login screen already on top and does not check the result. Callers assert
	 * host.top() or the toast themselves.
	 */
	private void signInHere(String phone, String password) {
		type(R.id.edit_phone, phone);
		type(R.id.edit_password, password);
		click(R.id.btn_login);
		host.runUntil(MainActivity.class, 10000);
	}

	@Test
	public void registerWithInvitationCodeThenSignIn() {
		open("13800000009", R.id.btn_reg, RegActivity.class);
		fill("abc123", "abc123");
		// Registers under the invitation code A001, which the server stores as the user's RegCode.
		type(R.id.bdl_login_code_text_sure, "A001");
		click(R.id.bdl_reg_but);
		assertTrue(host.runUntil(Login.class, 5000) instanceof Login);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		synchronized (server) { // the eighth user, registered under salesman A001
			assertEquals("A001", server.data().getAsJsonArray("users").get(7).getAsJsonObject().get("RegCode").getAsString());
		}
		signInHere("13800000009", "abc123");
		assertTrue(host.top() instanceof MainActivity);
		host.top().finish(); // Back on the main screen leaves the app: no second Login is below it
		host.run(300);
		assertNull(host.top());
	}

	@Test
	public void resetPasswordThenSignInWithTheNewOne() {
		open("13800000006", R.id.btn_forget, ReSetPwdActivity.class);
		fill("654321", "654321");
		click(R.id.bdl_reg_but);
		assertTrue(host.runUntil(Login.class, 5000) instanceof Login);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The old password is refused, so Login stays on top and the next signInHere types into
		// the same screen.
		signInHere("13800000006", "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		signInHere("13800000006", "654321");
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void mismatchedPasswordsAndATakenPhoneAreRefused() {
		// This phone already belongs to a seeded user, so the second submit below is refused by
		// the server.
		open("13800000005", R.id.btn_reg, RegActivity.class);
		fill("abc123", "abc124");
		click(R.id.bdl_reg_but);
		// A short wait is enough here because the mismatch is caught before any request. The
		// taken-phone case below needs a server round trip.
		host.run(300);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		fill("abc123", "abc123");
		click(R.id.bdl_reg_but);
		host.run(1500);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// A refused registration stays on RegActivity rather than returning to Login.
		assertTrue(host.top() instanceof RegActivity);
	}
}
