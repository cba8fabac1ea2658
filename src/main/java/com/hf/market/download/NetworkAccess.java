package com.hf.market.download;

/**
 * 表示一种网络接入类型
 */
public abstract class NetworkAccess {
	/**
	 * Both fields start null, and getIpAddress returns null until a subclass assigns ipAddress.
	 */
	protected String ipAddress = null;

	protected String type = null;

	/**
	 * 网络接通
	 * 
	 * @param name
	 *            接入点名
	 */
	public abstract void connect(String name);

	/**
	 * 断开网络
	 */
	public abstract void disconnect();

	/**
	 * 获取接入点的名字
	 * 
	 * @return 接入点名字
	 */
	public abstract String getNetworkName();

	/**
	 * 获取当前网络接入方式
	 * 
	 * @return String 接入方式
	 */

	public abstract String getType();

	/**
	 * 获取本机IP地址
	 * 
	 * @return String 本机IP地址
	 */
	public String getIpAddress() {
		return ipAddress;
	}
}
