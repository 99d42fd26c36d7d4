package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

/**
 * Names a resource and its type. It derives the names used in offline paths: a lowercase folder
 * name before the first dot, and a fully lowercased name.
 */
public class HJKitResource {
	private String mName;
	private String mVersion;
	private HJKitResourceType mHJKitResourceType;
	
	public HJKitResource() {}
	
	public HJKitResource(String name,HJKitResourceType resourceType) {
		this.mHJKitResourceType = resourceType;
		this.mName = name;
	}
	
	/**
	 * "Chat.Plugin.apk" becomes "chat". A name that starts with a dot, like ".cfg", keeps its
	 * whole text because index 0 is not cut. The name must be non-null.
	 */
	public String getFolderName() {
		String outName = this.mName;

		int index = outName.indexOf(".");
		if (index > 0) {
			outName = outName.substring(0, index);
		}

		return outName.toLowerCase();
	}
	
	public HJKitResourceType getHJKitResourceType() {
		return this.mHJKitResourceType;
	}
	
	/**
	 * Used in the patch file name, for example "3_fix.jar"; the original case is kept only by
	 * getOriginalName.
	 */
	public String getLowerCaseName() {
		return this.mName.toLowerCase();
	}
	
	public String getOriginalName() {
		return this.mName;
	}
	
	public String getVersion() {
		return this.mVersion;
	}
	
	public void setHJKitResourceType(HJKitResourceType HJBoxResourceType) {
		this.mHJKitResourceType = HJBoxResourceType;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public void setVersion(String apkVersion) {
		this.mVersion = apkVersion;
	}
}
