/*
 * Maps the server's JSON "status" and "message" fields onto RestVolleyModel's code and message. A
 * status of 0 counts as success.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

public class BaseDoraemonModel extends RestVolleyModel {
	@SerializedName("status")
	private int mCode;
	
	@SerializedName("message")
	private String mMessage;

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Compared against getCode by the web API layer to decide success.
	 */
	@Override
	public int successCode() {
		return 0;
	}

	@Override
	public void setCode(int code) {
		mCode = code;

	}

	@Override
	public void setMessage(String message) {
		mMessage = message;

	}

}
