/*
 * Runs each app-level test against one stub server that is reset to its seed data, with a fresh
 * AndroidHost for every test, and tears down the download core and database helper afterwards so
 * nothing carries into the next test. Subclasses reach the main screen through signIn, which goes
 * from launch through Login to MainActivity. click always acts on host.top(), so each screen
 * change must finish before the next click.
 */
package com.hf.market;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.hf.host.AndroidHost;
import com.hf.market.download.Core;
import com.hf.mkqdkt.R;
import com.hf.stubserver.StubServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each job from the app's start, through the host stand-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/** One server for the run, as the real one outlives the app; each test starts from its seed. */
	private static StubServer shared;
	protected StubServer server;
	protected AndroidHost host;

	@Before
	public void startServer() throws Exception {
		// The first test pays for the start. Later tests only reset the server, so data edits made
		// by one test never reach the next.
		if (shared == null)
			shared = StubServer.start();
		else
			shared.reset();
		server = shared;
		// Called on every test after the reset, so each test's requests reach this server.
		server.useAsProxy();
		host = new AndroidHost();
	}

	@After
	public void endProcess() {
		// the next test is a new process: no download core and no database left from this one
		Core.terminate();
		OpenHelperManager.setHelper(null);
	}

	/** Starts the app and signs in on its Login screen; returns the main screen. */
	protected Activity signIn(String phone, String password) {
		host.launch();
		// runUntil waits up to the given milliseconds. If a different screen is on top when it
		// returns, the assert fails.
		Activity login = host.runUntil(Login.class, 5000);
		assertTrue(login instanceof Login);
		((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Sign-in makes a server round trip, hence the longer wait than for Login.
		Activity main = host.runUntil(MainActivity.class, 10000);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	protected void click(int id) {
		View v = host.top().findViewById(id);
		// Fails with the id in the message rather than a NullPointerException when the top screen
		// lacks that view.
		assertTrue("no view " + id, v != null);
		v.performClick();
	}
}
