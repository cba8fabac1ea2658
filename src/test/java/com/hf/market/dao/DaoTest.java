/*
 * Tests AppDao and AppPayDao round trips through their tables, set up before each test and torn
 * down after it along with the download core. AppDao's list of all downloads must report
 * unfinished rows as paused while leaving the stored rows unchanged. AppPayDao must look records
 * up by app id.
 */
package com.hf.market.dao;

import static org.junit.Assert.*;

import com.hf.market.bean.App;
import com.hf.market.bean.AppPay;
import com.hf.market.download.Core;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Round trips through DatabaseHelper's tables, the DAOs set up as MyApplication does. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Before
	public void init() {
		AppDao.getInstance().init(RuntimeEnvironment.getApplication());
		AppPayDao.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void reset() {
		Core.terminate();
		OpenHelperManager.setHelper(null);
	}

	/**
	 * Builds an App with package name "p" plus the id, so lookups by package name can be checked.
	 */
	App app(int id, int state, boolean finished) {
		App a = new App();
		a.setId(id);
		a.setPackageName("p" + id);
		a.setState(state);
		a.setFinished(finished);
		return a;
	}

	@Test
	public void unfinishedDownloadsComeBackPaused() {
		AppDao dao = AppDao.getInstance();
		dao.createOrUpdate(app(1, 2, false));
		dao.createOrUpdate(app(2, 4, true));
		// Writing id 2 twice must still leave a single row.
		dao.createOrUpdate(app(2, 4, true));
		List<App> all = dao.getAllDownload();
		assertEquals(2, all.size());
		for (App a : all)
			assertEquals(a.getId() == 1 ? 3 : 4, a.getState());
		assertEquals(2, dao.get(1).getState()); // the row itself is untouched
		assertEquals(2, dao.get("p2").getId());
		assertFalse(dao.isExist("p3"));
	}

	@Test
	public void payRecordMatchesTheAppId() {
		AppPayDao dao = AppPayDao.getInstance();
		assertFalse(dao.isExist(199));
		dao.createOrUpdate(new AppPay(1, 199, false));
		assertTrue(dao.isExist(199));
		// isExist matches the second constructor argument, 199, and not the first, 1.
		assertFalse(dao.isExist(1));
	}
}
