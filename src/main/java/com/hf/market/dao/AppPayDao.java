/*
 * Singleton ORMLite access to AppPay rows, set up like AppDao. init must be called with a Context
 * before any other method. SQLExceptions are printed and swallowed, so writes fail silently.
 */
package com.hf.market.dao;

import android.content.Context;

import com.hf.market.bean.AppPay;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AppPayDao{
	private Context context;
	private Dao<AppPay, Integer> dao;
	private static AppPayDao msgDao;
	
	public static AppPayDao getInstance(){
		if (msgDao == null) {
			msgDao = new AppPayDao();
		}
		return msgDao;
	}
	
	private AppPayDao () {
		
	}
	
	public void init(Context context) {
		this.context = context;
		try {
			dao = OpenHelperManager.getHelper(this.context, DatabaseHelper.class).getAppPayDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts only when no row with the same id exists; unlike createOrUpdate, an existing row is
	 * left unchanged.
	 */
	public void createIfNotExists(AppPay msg) {
		try {
			dao.createIfNotExists(msg);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createOrUpdate(AppPay msg) {
		try {
			dao.createOrUpdate(msg);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public AppPay get(int ID) {
		AppPay msg = null;
		try {
			msg = dao.queryForId(ID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Matches on the appID column, not on the primary key that get and delete use.
	 */
	public Boolean isExist(int appID) {
		Boolean isExist = false;
		try {
			isExist = dao.queryBuilder().where().eq("appID", appID).countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	public void  update(AppPay app) {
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
	 * Returns rows whose isRead column equals the flag. On SQLException it returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public List<AppPay> listByisRead(Boolean isRead) {
		try {
			return dao.queryBuilder().where().eq("isRead", isRead).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
