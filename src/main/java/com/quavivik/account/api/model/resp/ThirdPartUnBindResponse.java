package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of DELETE /thirdparty. Only code and message.
 */
public class ThirdPartUnBindResponse extends BaseAccountModel
{
}
