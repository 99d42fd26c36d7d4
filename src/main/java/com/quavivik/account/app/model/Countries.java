/*
 * Gson target for the list of countries and regions.
 */
package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The list of countries and regions a phone number can belong to ({"data": [Country...]}).
 */
public class Countries implements Serializable {

	/**
	 * Null when the answer has no data key.
	 */
	@SerializedName ("data")
	private List<Country> countries;

	public List<Country> getCountries() {
		return countries;
	}
}
