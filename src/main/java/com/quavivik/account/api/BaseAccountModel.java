/*
 * Gson maps the answer's "code" and "message" keys into the two fields, and the overrides expose
 * them through AbsRequestData's accessors for shared request handling. A code key missing from the
 * answer leaves code at 0, the int default.
 */
package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * Common body of every account API answer: a code (0 is success) and a message.
 */
public class BaseAccountModel extends AbsRequestData
{
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public void setCode(int code)
    {
        this.code = code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public void setMessage(String message)
    {
        this.message = message;
    }
}
