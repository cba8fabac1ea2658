/*
 * Holds both what the market sends about an app and its local download record. Fields marked
 * @DatabaseField are stored in the app table and id is its primary key, so each app id has at most
 * one row. Unmarked fields are not stored and come back at their defaults when an app is read from
 * the table. installed is transient, so Java serialization and Gson, by default, skip it too.
 */
package com.hf.market.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An app of the market (catalogue fields) and its download record (download fields), kept in the
 * "app" table. Market API keys are these names in lower_case_with_underscores, QAPI keys are the
 * names as they stand.
 */
@DatabaseTable(tableName = "app")
public class App implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key: one row per market app id.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String packageName;
	@DatabaseField
	private int versionCode;
	@DatabaseField
	private String versionName;
	@DatabaseField
	private String picUrl;
	@DatabaseField
	private String fileUrl;
	/**
	 * The size given in the catalogue. The download's own byte count is kept in size.
	 */
	@DatabaseField
	private long fileSize;
	@DatabaseField
	private float star;
	/**
	 * Not stored: an app read from the table has 0 for every one of these.
	 */
	private int star1, star2, star3, star4, star5;
	@DatabaseField
	private int downloads;
	/**
	 * Not stored: an app read from the table has 0 comments.
	 */
	private int comments;
	@DatabaseField
	private String desc;
	/** the price; 0 = free */
	@DatabaseField
	private int isFree;
	/**
	 * Not stored: an app read from the table has images null.
	 */
	private List<AppImage> images;
	/**
	 * DATE_LONG stores the date as epoch milliseconds in a long column.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date apkUpdateTime;
	@DatabaseField
	private String updateContent;

	/** 6 not started (shows the price), 0 waiting, 1 connecting, 2 downloading, 3 paused, 4 finished, 5 failed */
	@DatabaseField
	private int state = 6;
	/** bytes of the whole file */
	@DatabaseField
	private long size;
	/** bytes downloaded */
	@DatabaseField
	private int curLength;
	/** KB/s */
	private float speed;
	@DatabaseField
	private String resourceUrl;
	@DatabaseField
	private String fileName;
	@DatabaseField
	private String fileDirectory;
	@DatabaseField
	private boolean finished;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date downloadSuccessTime;

	/**
	 * Set only from outside. It is false after reading from the table or deserializing.
	 */
	private transient boolean installed;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public float getStar() {
		return star;
	}

	public int getStar1() {
		return star1;
	}

	public int getStar2() {
		return star2;
	}

	public int getStar3() {
		return star3;
	}

	public int getStar4() {
		return star4;
	}

	public int getStar5() {
		return star5;
	}

	public int getDownloads() {
		return downloads;
	}

	public int getComments() {
		return comments;
	}

	public String getDesc() {
		return desc;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public List<AppImage> getImages() {
		return images;
	}

	public Date getApkUpdateTime() {
		return apkUpdateTime;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getCurLength() {
		return curLength;
	}

	public void setCurLength(int curLength) {
		this.curLength = curLength;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDirectory() {
		return fileDirectory;
	}

	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public Date getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	public void setDownloadSuccessTime(Date downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
