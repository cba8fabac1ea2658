/*
 * A recommendation (banner) entry that keeps all eleven values given to its constructor. Only id,
 * picUrl and contentType can be read back.
 */
package com.hf.market.bean;

/**
 * 应用推荐 (焦点图); contentType 10 or 50 opens the app whose id is id.
 */
public class AppRecommend {
	private int id;
	private String title;
	private float star;
	private int catalogId;
	private int contentType;
	private int orderNo;
	private boolean enabled;
	private String picUrl;
	private String iconUrl;
	private int isGame;
	private int downloads;

	/**
	 * Takes every field in declaration order. With no setters, an instance never changes after
	 * this.
	 */
	public AppRecommend(int id, String title, float star, int catalogId, int contentType, int orderNo,
			boolean enabled, String picUrl, String iconUrl, int isGame, int downloads) {
		this.id = id;
		this.title = title;
		this.star = star;
		this.catalogId = catalogId;
		this.contentType = contentType;
		this.orderNo = orderNo;
		this.enabled = enabled;
		this.picUrl = picUrl;
		this.iconUrl = iconUrl;
		this.isGame = isGame;
		this.downloads = downloads;
	}

	public int getId() {
		return id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getContentType() {
		return contentType;
	}
}
