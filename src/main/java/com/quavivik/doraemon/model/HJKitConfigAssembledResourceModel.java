/*
 * Carries an assembled configuration resource: a JSON config, the file path and the raw text
 * content.
 */
package com.quavivik.doraemon.model;

import org.json.JSONObject;

public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {
	private JSONObject config;
	private String mPath;
	private String content;
	
	/**
	 * Uses optString, so a missing key yields an empty string. setConfig must be called first, or
	 * the null config throws.
	 */
	public String getConfig(String key) {
		return this.config.optString(key);
	}
	
	public String getContent() {
		return this.content;
	}
	
	public String getPath() {
		return this.mPath;
	}
	
	public void setConfig(JSONObject config) {
		this.config = config;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setPath(String path) {
		this.mPath = path;
	}
}
