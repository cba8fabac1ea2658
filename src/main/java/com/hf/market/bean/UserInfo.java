/*
 * The QAPI user profile, parsed by a plain Gson in Login. Gson matches field names exactly, so
 * these capitalised names must equal the QAPI keys. It is Serializable so MyInfo can pass it to
 * EditMyInfo as an extra.
 */
package com.hf.market.bean;

import java.io.Serializable;

/**
 * 用户信息 (QAPI)
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// ID	int	用户ID
	private int ID;
	// Ename	string	昵称
	private String Ename;
	// UserName	string	手机号
	private String UserName;
	// HeadImage	string	头像
	private String HeadImage;
	// UserRole	int	角色: 2 管理员, 3 超级管理员
	public int UserRole;
	// Code	string	邀请码
	private String Code;
	// Mark	int	用该邀请码注册的人数
	private int Mark;
	/**
	 * Sex, Age and Signature are kept as the strings sent, Age included.
	 */
	private String Sex;
	private String Age;
	private String Signature;

	public int getID() {
		return ID;
	}

	public String getEname() {
		return Ename;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public int getUserRole() {
		return UserRole;
	}

	public String getCode() {
		return Code;
	}

	public int getMark() {
		return Mark;
	}

	public String getSex() {
		return Sex;
	}

	public String getAge() {
		return Age;
	}

	public String getSignature() {
		return Signature;
	}
}
