/*
 * Tests FileDownloadManager, as set up by DownloadService, against an in-test HTTP server reached
 * through the http.proxyHost and http.proxyPort settings. The server answers only the path /x.apk
 * with a fixed 300 KB body and honours Range requests, recording every Range header it sees. The
 * slow flag paces the transfer so tests can pause, queue or restart downloads mid-transfer.
 * EventBus collects download events, and each test ends by destroying the service and restoring
 * the proxy port.
 */
package com.hf.market.download;

import static org.junit.Assert.*;

import com.hf.market.bean.App;
import com.hf.market.dao.AppDao;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** The engine under DownloadService, against an in-test server reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {
	/**
	 * Refilled with Random(1) in every setUp, so its content is the same in each test.
	 */
	static final byte[] DATA = new byte[300 * 1024];
	HttpServer server;
	/**
	 * Range headers in arrival order, with "null" recorded when a request had none.
	 */
	List<String> ranges = new CopyOnWriteArrayList<String>();
	List<Integer> events = new CopyOnWriteArrayList<Integer>();
	/**
	 * When set, the server sleeps 30 ms after each 4096-byte chunk. 300 KB makes 75 chunks, about
	 * 2.25 s in all.
	 */
	volatile boolean slow;
	ServiceController<DownloadService> service;
	FileDownloadManager fdm;
	String proxyPort;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(DATA);
		// Port 0 takes a free port, which is then read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			if (!ex.getRequestURI().getPath().equals("/x.apk")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			// Keeps the first digit run before the dash. For example, "bytes=12288-" gives 12288,
			// and the reply is the remaining 294912 bytes.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
			// The body length is the rest of the file from the start offset. The status is 206
			// only when a Range was sent.
			ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
			try (OutputStream out = ex.getResponseBody()) {
				// A pause closes the connection mid-write. The resulting exception ends the loop,
				// and the exchange is still closed below.
				for (int i = from; i < DATA.length; i += 4096) {
					out.write(DATA, i, Math.min(4096, DATA.length - i));
					if (slow) Thread.sleep(30);
				}
			} catch (Exception e) {
			}
			ex.close();
		});
		server.start();
		// Keeps the earlier proxy port so tearDown can restore it.
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		EventBus.getDefault().register(this);
		// Drops any core left by a previous test, so startService builds a fresh one.
		Core.terminate();
		startService();
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		service.destroy();
		server.stop(0);
		// back to the stub server other tests started, which the app's clients may still call
		if (proxyPort != null)
			System.setProperty("http.proxyPort", proxyPort);
		com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null); // the next test has its own database
	}

	/**
	 * EventBus delivers to this method by its onEvent name once the test is registered.
	 */
	public void onEvent(AppDownloadEvent e) {
		events.add(e.getEvent());
	}

	void startService() {
		// Creating the service sets up Core, so fdm can only be read after this call.
		service = Robolectric.buildService(DownloadService.class).create();
		fdm = Core.getInstance().getFileDownloadManager();
	}

	App app(int id, String path) {
		App app = new App();
		app.setId(id);
		app.setPackageName("p" + id);
		// The host part is never contacted, because requests go to the proxy and the server
		// answers by path alone.
		app.setResourceUrl("http://203.0.113.1:9929" + path);
		app.setFileName("a" + id + ".apk");
		app.setFileDirectory(RuntimeEnvironment.getApplication().getFilesDir() + "/dl");
		return app;
	}

	File file(App app) {
		return new File(app.getFileDirectory(), app.getFileName());
	}

	void await(App app, int state) throws Exception {
		// Polls every 50 ms, up to 200 times, which allows 10 s.
		for (int i = 0; i < 200 && app.getState() != state; i++) Thread.sleep(50);
		assertEquals(state, app.getState());
	}

	void assertDone(App app) throws Exception {
		await(app, 4);
		assertTrue(app.isFinished());
		assertEquals(DATA.length, app.getSize());
		assertEquals(DATA.length, app.getCurLength());
		assertArrayEquals(DATA, Files.readAllBytes(file(app).toPath()));
	}

	App pauseMidway(App app) throws Exception {
		slow = true;
		fdm.startResourceDownload(app, fdm.isTaskWait());
		// Waits up to 4 s for the first bytes, so the pause lands mid-transfer.
		for (int i = 0; i < 200 && app.getCurLength() == 0; i++) Thread.sleep(20);
		fdm.pauseResouseDownload(app);
		assertEquals(3, app.getState());
		// Lets writes already in flight settle before the pace returns to normal.
		Thread.sleep(300);
		slow = false;
		return app;
	}

	@Test
	public void downloadsToTheEnd() throws Exception {
		App app = app(1, "/x.apk");
		fdm.startResourceDownload(app, false);
		assertDone(app);
		assertSame(app, fdm.findTaksByUUID(1));
		assertSame(app, fdm.getByPackageName("p1"));
		// The first download sends no Range header.
		assertEquals("null", ranges.get(0));
		assertNotNull(AppDao.getInstance().get(1));
		// A finished download starts an activity, the install request.
		assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pauseThenResumeContinues() throws Exception {
		App app = pauseMidway(app(2, "/x.apk"));
		long len = file(app).length();
		assertTrue(len > 0 && len < DATA.length);
		fdm.resumeResourceDownload(app);
		assertDone(app);
		// The resume asks for bytes from the partial file's length onward.
		assertEquals("bytes=" + len + "-", ranges.get(ranges.size() - 1));
	}

	@Test
	public void failsThenRedownloads() throws Exception {
		App app = app(3, "/missing.apk");
		fdm.startResourceDownload(app, false);
		// A 404 puts the app in state 5, the failed state, with nothing finished.
		await(app, 5);
		assertFalse(app.isFinished());
		app.setResourceUrl("http://203.0.113.1:9929/x.apk");
		fdm.reDownloadResource(app);
		assertDone(app);
		// reDownloadResource restarts the same App after its URL is fixed and announces
		// EVENT_REDOWNLOADING.
		assertTrue(events.contains(AppDownloadEvent.EVENT_REDOWNLOADING));
	}

	@Test
	public void deleteRemovesFileAndRow() throws Exception {
		App app = app(4, "/x.apk");
		fdm.startResourceDownload(app, false);
		assertDone(app);
		fdm.deleteResouseDownload(app);
		assertFalse(file(app).exists());
		assertNull(AppDao.getInstance().get(4));
		assertNull(fdm.findTaksByUUID(4));
		assertTrue(events.contains(AppDownloadEvent.EVENT_REMOVE));
	}

	@Test
	public void waitsForAFreeSlot() throws Exception {
		slow = true;
		App[] apps = new App[3];
		for (int i = 0; i < 3; i++) {
			apps[i] = app(10 + i, "/x.apk");
			// isTaskWait decides whether each start must queue. While the earlier slow downloads
			// hold the slots, the third stays in state 0.
			fdm.startResourceDownload(apps[i], fdm.isTaskWait());
		}
		assertEquals(0, apps[2].getState());
		slow = false;
		for (App app : apps) assertDone(app);
	}

	@Test
	public void restoresAfterRestart() throws Exception {
		App app = pauseMidway(app(5, "/x.apk"));
		service.destroy();
		startService();
		// The restarted core loads the task from its table as a new object, in the paused state 3
		// that AppDao reports for unfinished rows.
		App back = fdm.findTaksByUUID(5);
		assertNotSame(app, back);
		assertEquals(3, back.getState());
		fdm.resumeResourceDownload(back);
		assertDone(back);
	}
}
