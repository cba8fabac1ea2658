package com.hf.market.bean;

/**
 * 装机
 */
public class SaleActive {
	public int ID;
	/**
	 * Ename and UserName are separate strings. The constructor takes ename first, and swapping the
	 * two still compiles.
	 */
	public String Ename, UserName;
	public int PayCount, DownCount;

	/**
	 * Counts start at 0 and names null until set.
	 */
	public SaleActive() {
		super();
	}

	/**
	 * @param iD
	 * @param ename
	 * @param userName
	 * @param payCount
	 * @param downCount
	 */
	public SaleActive(int iD, String ename, String userName, int payCount,
			int downCount) {
		super();
		ID = iD;
		Ename = ename;
		UserName = userName;
		PayCount = payCount;
		DownCount = downCount;
	}

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * @return the ename
	 */
	public String getEname() {
		return Ename;
	}

	/**
	 * @param ename
	 *            the ename to set
	 */
	public void setEname(String ename) {
		Ename = ename;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * @return the payCount
	 */
	public int getPayCount() {
		return PayCount;
	}

	/**
	 * @param payCount
	 *            the payCount to set
	 */
	public void setPayCount(int payCount) {
		PayCount = payCount;
	}

	/**
	 * @return the downCount
	 */
	public int getDownCount() {
		return DownCount;
	}

	/**
	 * @param downCount
	 *            the downCount to set
	 */
	public void setDownCount(int downCount) {
		DownCount = downCount;
	}

}
