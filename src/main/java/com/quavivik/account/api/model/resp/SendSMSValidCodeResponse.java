package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of POST /sms (send a code). Only code and message.
 */
public class SendSMSValidCodeResponse extends BaseAccountModel
{
}
