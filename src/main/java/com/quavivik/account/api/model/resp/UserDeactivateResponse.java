package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of DELETE /user/deactivate. Only code and message.
 */
public class UserDeactivateResponse extends BaseAccountModel
{
}
