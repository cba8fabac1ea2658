package com.hf.market.bean;

/**
 * 充值记录
 */
public class RecodPay {
	/**
	 * ID is long while EmployeeID and Money are int, so record IDs may exceed the int range.
	 */
	public long ID;
	public int EmployeeID, Money;
	/**
	 * The date and pay type stay plain strings; nothing here parses or checks them.
	 */
	public String content, CreateDate, PayType;

	public RecodPay() {

	}

	/**
	 * @param iD
	 * @param employeeID
	 * @param content
	 * @param money
	 * @param createDate
	 * @param payType
	 */
	public RecodPay(long iD, int employeeID, String content, int money,
			String createDate, String payType) {
		// The parameter order puts content before money, unlike the field declarations.
		super();
		ID = iD;
		EmployeeID = employeeID;
		this.content = content;
		Money = money;
		CreateDate = createDate;
		PayType = payType;
	}

	/**
	 * @return the iD
	 */
	public long getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(long iD) {
		ID = iD;
	}

	/**
	 * @return the employeeID
	 */
	public int getEmployeeID() {
		return EmployeeID;
	}

	/**
	 * @param employeeID
	 *            the employeeID to set
	 */
	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the money
	 */
	public int getMoney() {
		return Money;
	}

	/**
	 * @param money
	 *            the money to set
	 */
	public void setMoney(int money) {
		Money = money;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return CreateDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	/**
	 * @return the payType
	 */
	public String getPayType() {
		return PayType;
	}

	/**
	 * @param payType
	 *            the payType to set
	 */
	public void setPayType(String payType) {
		PayType = payType;
	}

}
