/*
 * Data holder for one mobile number's install counts: a running total, per-subject counts, free
 * installs and exchanged installs. It has getters, setters, and a toString that lists every field.
 */
package com.hf.market.bean;

/**
 * 装机信息
 */
public class DownInfo {
	/**
	 * Mobile number the counts belong to; nothing here checks its format or nullness.
	 */
	public String Mobile;
	//TotalCount:累计总数    YuwenCount:语文    EnglishCount:英语    KewaiCount:课外
	public int TotalCount,YuwenCount,ShuxueCount,EnglishCount,KewaiCount;
	//    FreeCount:免费    ChangeCount:兑换数量
	public int FreeCount,ChangeCount;
	/**
	 * Leaves Mobile null and every count at 0, so an instance that was never filled reads the same
	 * as one reporting zero installs.
	 */
	public DownInfo() {
	}
	/**
	 * Sets all eight fields in the order given. The counts are stored as passed, and nothing
	 * checks that the per-subject counts add up to TotalCount.
	 */
	public DownInfo(String mobile, int totalCount, int yuwenCount,
			int shuxueCount, int englishCount, int kewaiCount, int freeCount,
			int changeCount) {
		super();
		Mobile = mobile;
		TotalCount = totalCount;
		YuwenCount = yuwenCount;
		ShuxueCount = shuxueCount;
		EnglishCount = englishCount;
		KewaiCount = kewaiCount;
		FreeCount = freeCount;
		ChangeCount = changeCount;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getYuwenCount() {
		return YuwenCount;
	}
	public void setYuwenCount(int yuwenCount) {
		YuwenCount = yuwenCount;
	}
	public int getShuxueCount() {
		return ShuxueCount;
	}
	public void setShuxueCount(int shuxueCount) {
		ShuxueCount = shuxueCount;
	}
	public int getEnglishCount() {
		return EnglishCount;
	}
	public void setEnglishCount(int englishCount) {
		EnglishCount = englishCount;
	}
	public int getKewaiCount() {
		return KewaiCount;
	}
	public void setKewaiCount(int kewaiCount) {
		KewaiCount = kewaiCount;
	}
	public int getFreeCount() {
		return FreeCount;
	}
	public void setFreeCount(int freeCount) {
		FreeCount = freeCount;
	}
	public int getChangeCount() {
		return ChangeCount;
	}
	public void setChangeCount(int changeCount) {
		ChangeCount = changeCount;
	}
	/**
	 * Prints every field in declaration order. A default instance gives "DownInfo [Mobile=null,
	 * TotalCount=0, YuwenCount=0, ...]" with all counts 0.
	 */
	@Override
	public String toString() {
		return "DownInfo [Mobile=" + Mobile + ", TotalCount=" + TotalCount
				+ ", YuwenCount=" + YuwenCount + ", ShuxueCount=" + ShuxueCount
				+ ", EnglishCount=" + EnglishCount + ", KewaiCount="
				+ KewaiCount + ", FreeCount=" + FreeCount + ", ChangeCount="
				+ ChangeCount + "]";
	}
}
