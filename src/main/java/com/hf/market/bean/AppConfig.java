package com.hf.market.bean;

/**
 * 市场配置 (/market/config/ 的 config); the app reads none of its values yet.
 */
public class AppConfig {
}
