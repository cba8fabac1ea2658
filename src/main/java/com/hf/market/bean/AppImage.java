/*
 * One screenshot, just its picture URL. It is Serializable so an App holding a list of these can
 * be serialized.
 */
package com.hf.market.bean;

import java.io.Serializable;

/**
 * 应用截图
 */
public class AppImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
