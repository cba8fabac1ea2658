/*
 * Pairs an installed package's PackageInfo with an optional App record, decides whether that
 * record offers a newer version, and supplies the title and icon to display.
 */
package com.hf.market.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppUpgradeInfo implements Serializable{
	private static final long serialVersionUID = 5366566723893146723L;
	private PackageInfo packageInfo;
	private App app;
	public PackageInfo getPackageInfo() {
		return packageInfo;
	}
	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
	public App getApp() {
		return app;
	}
	public void setApp(App app) {
		this.app = app;
	}
	
	public AppUpgradeInfo(PackageInfo packageInfo){
		this.packageInfo = packageInfo;
	}
	
	/**
	 * True only when an App is set and its version code is strictly greater than the installed
	 * one. For example, 12 against 10 gives true; equal codes, or no App, give false.
	 */
	public boolean isNeedUpdate(){
		if(app!=null && app.getVersionCode()>packageInfo.versionCode){
			return true;
		}
		return false;
	}
	
	/**
	 * Prefers the App's name; without an App, falls back to the label the PackageManager loads for
	 * the installed application.
	 */
	public CharSequence getTitle(Context con){
		if(app!=null){
			return app.getName();
		}
		PackageManager pm = con.getPackageManager(); 
		return packageInfo.applicationInfo.loadLabel(pm);
	}
	
	public Drawable getIcon(Context con){
		PackageManager pm = con.getPackageManager(); 
		return packageInfo.applicationInfo.loadIcon(pm);
	}
}
