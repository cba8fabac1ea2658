/*
 * Opens the SQLite database through ORMLite and creates the App and AppPay tables the first time.
 * When the version number changes it drops both tables and recreates them, so any upgrade discards
 * every stored row. Each DAO getter builds its DAO on the first call and returns the same one
 * afterwards.
 */
package com.hf.market.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hf.market.bean.App;
import com.hf.market.bean.AppPay;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "market.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<App, Integer> appDao;
	private Dao<AppPay, Integer> appPayDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, App.class);
			TableUtils.createTable(connectionSource, AppPay.class);
		} catch (SQLException e) {
			// onCreate cannot declare SQLException, so a failed table creation is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, App.class, true);
			TableUtils.dropTable(connectionSource, AppPay.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Recreation runs only after both drops; the true flag makes ORMLite ignore drop errors
		// such as a missing table.
		onCreate(database, connectionSource);
	}

	public Dao<App, Integer> getAppDao() throws SQLException {
		if (appDao == null) {
			appDao = getDao(App.class);
		}
		return appDao;
	}

	public Dao<AppPay, Integer> getAppPayDao() throws SQLException {
		if (appPayDao == null) {
			appPayDao = getDao(AppPay.class);
		}
		return appPayDao;
	}
}
