/*
 * Gson-mapped update entry for a resource. The plugin handler downloads from downloadUrl, checks
 * the file against hash, and stores version after a match.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

public class HJResourceUpdateModel {
	@SerializedName("downloadUrl")
	private String mDownloadUrl;
	
	@SerializedName("type")
	private String mType;
	
	/**
	 * Forms the version folder in the plugin's save path and is saved to preferences after
	 * verification.
	 */
	@SerializedName("version")
	private String mVersion;
	
	/**
	 * Compared with the computed file MD5 by exact string equality, so its case must match the
	 * hash utility's output.
	 */
	@SerializedName("hash")
	private String mHash;
	
	@SerializedName("name")
	private String mName;
	
	@SerializedName("baseOnlineUrl")
	private String mBaseOnlineUrl;
	
	/**
	 * Parsed from "force"; the handlers shown here do not read it.
	 */
	@SerializedName("force")
	private boolean mForce;
	
	public String getBaseOnlineUrl() {
		return mBaseOnlineUrl;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	
	public String getHash() {
		return mHash;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getType() {
		return mType;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public boolean isForce() {
		return mForce;
	}
	
	public void setBaseOnlineUrl(String baseOnlineUrl) {
		this.mBaseOnlineUrl = baseOnlineUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.mDownloadUrl = downloadUrl;
	}
	
	public void setForce(boolean isForce) {
		this.mForce = isForce;
	}
	
	public void setHash(String hash) {
		this.mHash = hash;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
	
	public void setVersion(String version) {
		this.mVersion = version;
	}
}
