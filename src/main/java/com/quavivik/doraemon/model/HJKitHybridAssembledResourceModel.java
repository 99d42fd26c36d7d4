/*
 * Describes an assembled hybrid web resource by pairing online URLs with local paths. It carries
 * the package config and a flag that forces the online version.
 */
package com.quavivik.doraemon.model;

public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {
	// 线上base url
	private String mBaseOnlineUrl;
	// 线上主页面Url
	private String mMainOnlineUrl;
	// 本地 base url
	private String mBaseLocalPath;
	// 本地 主页面 路径
	private String mMainPagePath;
	// 是否必须走线上Online Url
	private boolean mIsMustOnline;
	
	/**
	 * Parsed package metadata; its entries map names such as "index" to the main page file.
	 */
	private HJKitHybridPackageConfig mHJKitHybridPackageConfig;
	
	public HJKitHybridAssembledResourceModel() {}
	
	/**
	 * Sets only the main page path and online base URL; the other fields stay null or false until
	 * set.
	 */
	public HJKitHybridAssembledResourceModel(String mainPagePath,String baseOnlineUrl) {
		this.mMainPagePath = mainPagePath;
		this.mBaseOnlineUrl = baseOnlineUrl;
	}
	
	public String getBaseLocalPath() {
		return this.mBaseLocalPath;
	}
	
	public String getBaseOnlineUrl() {
		return this.mBaseOnlineUrl;
	}
	
	public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
		return this.mHJKitHybridPackageConfig;
	}
	
	public String getMainOnlineUrl() {
		return this.mMainOnlineUrl;
	}
	
	public String getMainPagePath() {
		return this.mMainPagePath;
	}
	
	public boolean isMustOnline() {
		return this.mIsMustOnline;
	}
	
	public void setBaseLocalPath(String baseLocalPath) {
		this.mBaseLocalPath = baseLocalPath;
	}
	
	public void setBaseOnlineUrl(String baseOnlineUrl) {
		this.mBaseOnlineUrl = baseOnlineUrl;
	}
	
	public void setHJKitHybridPackageConfig(HJKitHybridPackageConfig hjKitHybridPackageConfig) {
		this.mHJKitHybridPackageConfig = hjKitHybridPackageConfig;
	}
	
	public void setMainOnlineUrl(String mainOnlineUrl) {
		this.mMainOnlineUrl = mainOnlineUrl;
	}
	
	public void setMainPagePath(String mainPagePath) {
		this.mMainPagePath = mainPagePath;
	}
	
	public void setMustOnline(boolean isMustOnline) {
		this.mIsMustOnline = isMustOnline;
	}
}
