/*
 * Gson-mapped metadata of a hybrid package: name, version, and a map of named entry files.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class HJKitHybridPackageConfig implements Serializable {
	@SerializedName("name")
	private String mName;
	@SerializedName("version")
	private String mVersion;
	@SerializedName("entries")
	private HashMap<String,String> mEntries = new HashMap<String, String>();
	
	public HashMap<String,String> getEntries() {
		return mEntries;
	}
	
	/**
	 * Returns the file mapped under "index", or null when there is none. The entries map must not
	 * have been set to null.
	 */
	public String getMainFileName() {
		return this.getEntries().get("index");
	}
	
	public String getName() {
		return this.mName;
	}
	
	public String getVersion() {
		return this.mVersion;
	}
	
	public void setEntries(HashMap<String,String> entries) {
		this.mEntries = entries;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public void setVersion(String version) {
		this.mVersion = version;
	}
}
