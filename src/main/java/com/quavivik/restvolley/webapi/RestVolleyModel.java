/*
 * Abstract model for response bodies. RestVolleyRequest compares getCode with successCode, and
 * when an error carries no parsable body it builds an instance through the no-argument
 * constructor.
 */
package com.quavivik.restvolley.webapi;

/**
 * A response body that carries its own result code. A body whose code is not
 * {@link #successCode()} is a failure; on a failure without a body the callback gets a new
 * instance holding the HTTP status and the error message.
 */
public abstract class RestVolleyModel {

    public abstract int getCode();

    public abstract String getMessage();

    public abstract int successCode();

    public abstract void setCode(int code);

    public abstract void setMessage(String message);
}
