/*
 * The start command (README): Robolectric as the Android host launches the app with the stub
 * server running, as Android would, prints the visible text of the screen it reaches and saves
 * a screenshot of it to target/screen.png. Not a test: surefire runs it only when asked by name.
 */
package com.hf.host;

import com.hf.stubserver.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server runs until the process ends, so no request of the app's finds it gone.
		StubServer.start().useAsProxy();
		AndroidHost host = new AndroidHost();
		host.launch();
		host.run(Long.getLong("start.millis", 5000));
		File png = new File("target/screen.png");
		host.screenshot(png);
		System.out.println("== " + host.top().getClass().getName() + " ==");
		System.out.print(host.visibleText());
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}
}
