/*
 * Gson fills the token and image path from the service's answer; the bitmap is set later by the
 * code that loads the image.
 */
package com.quavivik.account.api.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A captcha from the captcha service: its token and the image path (without scheme); the loaded
 * image is kept beside them.
 */
public class MaskCode implements Serializable
{
    @SerializedName("token")
    private String token;

    @SerializedName("img")
    private String img;

    /**
     * Transient, so both Java serialization and Gson skip it: a deserialized copy has no bitmap
     * until one is set again.
     */
    private transient Bitmap bitmap;

    public String getToken()
    {
        return token;
    }

    public String getImg()
    {
        return img;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
