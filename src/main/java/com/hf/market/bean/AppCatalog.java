/*
 * A category as the server sends it: id, title and picture URL, all read-only. It is Serializable
 * so it can be passed in an Intent extra.
 */
package com.hf.market.bean;

import java.io.Serializable;

/**
 * 应用分类
 */
public class AppCatalog implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String picUrl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
