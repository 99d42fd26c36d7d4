package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /account/changepassword. Only code and message.
 */
public class ChangePasswordResponse extends BaseAccountModel
{
}
