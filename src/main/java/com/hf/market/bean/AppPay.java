/*
 * A payment record stored in app_pay, with id as its key and appID naming the paid app. The
 * no-argument constructor is what ORMLite uses to build rows it reads.
 */
package com.hf.market.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 付费记录: a row for appID lets that app be downloaded.
 */
@DatabaseTable(tableName = "app_pay")
public class AppPay {
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int appID;
	/**
	 * A Boolean object rather than boolean, so it can also be null.
	 */
	@DatabaseField
	private Boolean isRead;

	public AppPay() {
	}

	public AppPay(int id, int appID, Boolean isRead) {
		this.id = id;
		this.appID = appID;
		this.isRead = isRead;
	}
}
