/*
 * A resource that adds an online URL and a local folder path to the base name and type.
 */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitHybridResource extends HJKitResource {
	// 线上路径
	private String mUrl;
	// 文件夹路径
	private String mFolderPath;
	
	/**
	 * Leaves the name and type null, so base methods such as getFolderName or getLowerCaseName
	 * would throw until setName is called.
	 */
	public HJKitHybridResource(String folderPath) {
		this.mFolderPath = folderPath;
	}
	
	public HJKitHybridResource(String name,HJKitResourceType hJKitResourceType) {
		super(name, hJKitResourceType);
	}
	
	public String getFolderPath() {
		return mFolderPath;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setFolderPath(String folderPath) {
		this.mFolderPath = folderPath;
	}
	
	public void setUrl(String url) {
		this.mUrl = url;
	}
}
