package com.hf.market.utils;

public class Const {
	/** the page where the app can be downloaded (the share target) */
	public static final String APP_Down_URL = "http://203.0.113.10:9929/";
}
