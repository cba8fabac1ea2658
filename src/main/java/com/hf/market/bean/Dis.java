package com.hf.market.bean;

/**
 * 游戏评论
 */
public class Dis {
	// ID	int	是	评论ID
	public int ID;
	// GameID	int	是	游戏ID
	public int GameID;
	// Ename	string	是	用户名
	public String EName;
	// HeadImage	string	否	头像
	public String HeadImage;
	// Comment	string	是	内容
	public String Comment;
	// Laud	int	是	赞数
	public int Laud;
	// Time	string	是	评论时间
	public String Time;
	// isLaund	string	是	是否点过赞
	public String isLaund;

	/**
	 * Leaves every int at 0 and every string null until set.
	 */
	public Dis() {
		super();
	}

	/**
	 * @param iD
	 * @param gameID
	 * @param eName
	 * @param headImage
	 * @param comment
	 * @param laud
	 * @param time
	 * @param isLaund
	 */
	public Dis(int iD, int gameID, String eName, String headImage,
			String comment, int laud, String time, String isLaund) {
		// Fields are public and also have accessors, so writes through either path change the same
		// state.
		super();
		ID = iD;
		GameID = gameID;
		EName = eName;
		HeadImage = headImage;
		Comment = comment;
		Laud = laud;
		Time = time;
		// isLaund is a string, not a boolean, so callers have to compare its text; it is stored
		// exactly as given.
		this.isLaund = isLaund;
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
	 * @return the gameID
	 */
	public int getGameID() {
		return GameID;
	}

	/**
	 * @param gameID
	 *            the gameID to set
	 */
	public void setGameID(int gameID) {
		GameID = gameID;
	}

	/**
	 * @return the eName
	 */
	public String getEName() {
		return EName;
	}

	/**
	 * @param eName
	 *            the eName to set
	 */
	public void setEName(String eName) {
		EName = eName;
	}

	/**
	 * @return the headImage
	 */
	public String getHeadImage() {
		return HeadImage;
	}

	/**
	 * @param headImage
	 *            the headImage to set
	 */
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return Comment;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		Comment = comment;
	}

	/**
	 * @return the laud
	 */
	public int getLaud() {
		return Laud;
	}

	/**
	 * @param laud
	 *            the laud to set
	 */
	public void setLaud(int laud) {
		Laud = laud;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return Time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		Time = time;
	}

	/**
	 * @return the isLaund
	 */
	public String getIsLaund() {
		return isLaund;
	}

	/**
	 * @param isLaund
	 *            the isLaund to set
	 */
	public void setLaund(String isLaund) {
		this.isLaund = isLaund;
	}

}
