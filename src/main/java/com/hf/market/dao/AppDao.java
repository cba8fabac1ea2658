/*
 * Lazily created singleton that wraps an ORMLite Dao for App rows. init must run with a Context
 * before any other call, since dao stays unset until then. Every operation catches SQLException
 * and prints it; methods that return a value then give a fallback (null, false or an empty list)
 * instead of throwing.
 */
package com.hf.market.dao;

import android.content.Context;

import com.hf.market.bean.App;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppDao {
	private Context context;
	private Dao<App, Integer> dao;
	private static AppDao appDao;
	
	/**
	 * Creates the single instance on first call; the instance has no dao until init runs.
	 */
	public static AppDao getInstance(){
		if (appDao == null) {
			appDao = new AppDao();
		}
		return appDao;
	}
	
	private AppDao () {
		
	}
	
	/**
	 * Keeps the Context and asks OpenHelperManager for the shared DatabaseHelper. If getAppDao
	 * throws, dao remains null.
	 */
	public void init(Context context) {
		this.context = context;
		try {
			dao = OpenHelperManager.getHelper(this.context, DatabaseHelper.class).getAppDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void createOrUpdate(App app) {
		try {
			dao.createOrUpdate(app);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public App get(int id) {
		App app = null;
		try {
			app = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	/**
	 * True when at least one row's id column equals the argument; the overload below does the same
	 * for packageName.
	 */
	public Boolean isExist(int id) {
		Boolean isExist = false;
		try {
			isExist = dao.queryBuilder().where().eq("id", id).countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	public Boolean isExist(String packageName) {
		Boolean isExist = false;
		try {
			isExist = dao.queryBuilder().where().eq("packageName", packageName).countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	/**
	 * Returns the first row with a matching packageName, or null when none matches or the query
	 * fails.
	 */
	public App get(String packageName) {
		App app = null;
		try {
			app = dao.queryBuilder().where().eq("packageName", packageName).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	public void  update(App app) {
		try {
			dao.update(app);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(int id) {
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads every row and sets state 3 on each one not finished. Only the returned objects change;
	 * stored rows keep their state unless written back. If the query fails, the empty list created
	 * above is returned.
	 */
	public List<App> getAllDownload() {
		List<App> apps = new ArrayList<App>();
		try {
			apps = dao.queryForAll();
			for(App app : apps) {
				if(!app.isFinished()) {
					app.setState(3);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return apps;
	}
}
