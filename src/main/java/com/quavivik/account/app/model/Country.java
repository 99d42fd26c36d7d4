/*
 * Holds one country entry read from JSON by Gson, with each field bound to its key through
 * @SerializedName. It is Serializable, so it can travel through Java serialization, for example as
 * an Intent extra.
 */
package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

	@SerializedName ("cName")
	private String cName;

	@SerializedName ("eName")
	private String eName;

	/**
	 * The JSON key "py" fills the pinyin field, and the other keys match their field names.
	 */
	@SerializedName ("py")
	private String pinyin;

	@SerializedName ("code")
	private String code;

	@SerializedName ("area")
	private String area;

	public String getArea() {
		return area;
	}

	public String getCode() {
		return code;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getcName() {
		return cName;
	}

	public String geteName() {
		return eName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	@Override
	public String toString() {
		// A null field prints as the text null: a country with only code "1" set gives
		// Country{cName='null', eName='null', pinyin='null', code='1', area='null'}.
		StringBuffer sb = new StringBuffer("Country{");
		sb.append("cName='").append(cName).append('\'');
		sb.append(", eName='").append(eName).append('\'');
		sb.append(", pinyin='").append(pinyin).append('\'');
		sb.append(", code='").append(code).append('\'');
		sb.append(", area='").append(area).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
