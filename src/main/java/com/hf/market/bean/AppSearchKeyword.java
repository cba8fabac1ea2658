/*
 * One hot search keyword; keyword is null if the server sent none.
 */
package com.hf.market.bean;

/**
 * 热搜关键字
 */
public class AppSearchKeyword {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
