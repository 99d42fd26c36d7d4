/*
 * Request with a single source string, written by Gson as source and built through a Builder that
 * takes the value in its constructor. Unlike most of the sibling requests, its field is not final,
 * though no method here changes it after construction.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateAnonymousUserRequest implements Serializable
{
    @SerializedName("source")
    private String source;

    private CreateAnonymousUserRequest(Builder builder)
    {
        source = builder.source;
    }

    public String getSource()
    {
        return source;
    }

    @Override
    public String toString()
    {
        return "CreateAnonymousUserRequest{" + "source='" + source + '\'' + '}';
    }

    public static class Builder
    {
        public String source;

        public Builder(String source)
        {
            this.source = source;
        }

        public CreateAnonymousUserRequest build()
        {
            return new CreateAnonymousUserRequest(this);
        }
    }
}
