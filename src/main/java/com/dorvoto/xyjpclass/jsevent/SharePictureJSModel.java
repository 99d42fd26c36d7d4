/*
 * Data holder for a JS share-picture request: a base64 image plus string parameters.
 */
package com.dorvoto.xyjpclass.jsevent;

import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class SharePictureJSModel implements BaseJSModelData {


    public HashMap<String, String> biParams;
    public String base64Image;
}
