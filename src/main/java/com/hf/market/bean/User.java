/*
 * The market account returned by login: its id and access token, both read-only.
 */
package com.hf.market.bean;

/**
 * 市场登录用户
 */
public class User {
	private int id;
	private String accessToken;

	public int getId() {
		return id;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
