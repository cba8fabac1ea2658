package com.hf.market.download;

/**
 * 网络状态类
 * 
 */
public class NetworkAccessState {

	/**
	 * A process-wide flag shared by all callers; the network counts as valid until it is set
	 * otherwise.
	 */
	private static boolean isNetworkValid = true;

	/**
	 * 设置当前网络状态
	 * 
	 * @param valid
	 *            true:有效，false:无效
	 */
	public static void setNetWorkValid(boolean valid) {
		isNetworkValid = valid;
	}

	/**
	 * 返回当前网络是否可用
	 * 
	 * @return true是可用 false不可用
	 */
	public static boolean isNetWorkValid() {

		return isNetworkValid;
	}

}
