package com.hf.market.event;

// 安装包改变事件
public class PackageChangeEvent {
}
