package com.hf.market.bean;

/**
 * 点卡信息
 */
public class GInfo {
	//regCount:注册用户   regTotalCount:注册累计   lastCount:上期余额     chargeCount:充值金额    
	public int regCount, regTotalCount, lastCount, chargeCount;

	//unChangeCount:未兑换金额   PTotal:兑换总金额   DownTotal:装机总金额
	public int unChangeCount, PTotal, DownTotal;

	/**
	 * All counts start at 0.
	 */
	public GInfo() {
	}

	/**
	 * @param regCount
	 * @param regTotalCount
	 * @param lastCount
	 * @param chargeCount
	 * @param unChangeCount
	 * @param pTotal
	 * @param downTotal
	 */
	public GInfo(int regCount, int regTotalCount, int lastCount,
			int chargeCount, int unChangeCount, int pTotal, int downTotal) {
		// Seven int arguments in field order. Mixing two of them up still compiles, so keep call
		// sites aligned. The amounts are int, so they hold whole units only and stop at
		// 2,147,483,647. Nothing here keeps the balances consistent with one another.
		super();
		this.regCount = regCount;
		this.regTotalCount = regTotalCount;
		this.lastCount = lastCount;
		this.chargeCount = chargeCount;
		this.unChangeCount = unChangeCount;
		// PTotal and DownTotal need no "this." because their names differ in case from the
		// parameters.
		PTotal = pTotal;
		DownTotal = downTotal;
	}

	/**
	 * @return the regCount
	 */
	public int getRegCount() {
		return regCount;
	}

	/**
	 * @param regCount
	 *            the regCount to set
	 */
	public void setRegCount(int regCount) {
		this.regCount = regCount;
	}

	/**
	 * @return the regTotalCount
	 */
	public int getRegTotalCount() {
		return regTotalCount;
	}

	/**
	 * @param regTotalCount
	 *            the regTotalCount to set
	 */
	public void setRegTotalCount(int regTotalCount) {
		this.regTotalCount = regTotalCount;
	}

	/**
	 * @return the lastCount
	 */
	public int getLastCount() {
		return lastCount;
	}

	/**
	 * @param lastCount
	 *            the lastCount to set
	 */
	public void setLastCount(int lastCount) {
		this.lastCount = lastCount;
	}

	/**
	 * @return the chargeCount
	 */
	public int getChargeCount() {
		return chargeCount;
	}

	/**
	 * @param chargeCount
	 *            the chargeCount to set
	 */
	public void setChargeCount(int chargeCount) {
		this.chargeCount = chargeCount;
	}

	/**
	 * @return the unChangeCount
	 */
	public int getUnChangeCount() {
		return unChangeCount;
	}

	/**
	 * @param unChangeCount
	 *            the unChangeCount to set
	 */
	public void setUnChangeCount(int unChangeCount) {
		this.unChangeCount = unChangeCount;
	}

	/**
	 * @return the pTotal
	 */
	public int getPTotal() {
		return PTotal;
	}

	/**
	 * @param pTotal
	 *            the pTotal to set
	 */
	public void setPTotal(int pTotal) {
		PTotal = pTotal;
	}

	/**
	 * @return the downTotal
	 */
	public int getDownTotal() {
		return DownTotal;
	}

	/**
	 * @param downTotal
	 *            the downTotal to set
	 */
	public void setDownTotal(int downTotal) {
		DownTotal = downTotal;
	}

	@Override
	public String toString() {
		return "GInfo [regCount=" + regCount + ", regTotalCount="
				+ regTotalCount + ", lastCount=" + lastCount
				+ ", chargeCount=" + chargeCount + ", unChangeCount="
				+ unChangeCount + ", PTotal=" + PTotal + ", DownTotal="
				+ DownTotal + "]";
	}

}
