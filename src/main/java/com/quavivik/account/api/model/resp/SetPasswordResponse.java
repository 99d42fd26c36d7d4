package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /password/quick/set. Only code and message.
 */
public class SetPasswordResponse extends BaseAccountModel
{
}
