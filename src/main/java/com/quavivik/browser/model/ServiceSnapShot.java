/*
 * Maps the JSON keys link, title, description and imageUrl to private fields. The class declares
 * no getters or setters, so these values are reached only by reflection, as Gson does.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * 分享内容的数据对象
 */
public class ServiceSnapShot implements BaseJSModelData {

    @SerializedName("link")
    private String mLink;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("imageUrl")
    private String mImageUrl;

}
