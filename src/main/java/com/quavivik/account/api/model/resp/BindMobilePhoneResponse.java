package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of POST /mobile (bind a phone). Only code and message.
 */
public class BindMobilePhoneResponse extends BaseAccountModel
{
}
