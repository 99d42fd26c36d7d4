/*
 * Wraps the avatar-upload answer around its data object, from which CropImageActivity takes the
 * new avatar URL once the upload succeeds.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of POST /user/avatar: the address of the user's new avatar.
 */
public class AvatarUploadResponse extends BaseAccountModel
{
    @SerializedName("data")
    private AvatarUploadResponseData data;

    public AvatarUploadResponseData getData()
    {
        return data;
    }
}
