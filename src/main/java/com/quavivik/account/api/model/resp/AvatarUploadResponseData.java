/*
 * Holds the new avatar's URL, which CropImageActivity passes to the avatar sheet's callback and
 * puts into its result.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The address of an uploaded avatar.
 */
public class AvatarUploadResponseData implements Serializable
{
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl()
    {
        return avatarUrl;
    }
}
