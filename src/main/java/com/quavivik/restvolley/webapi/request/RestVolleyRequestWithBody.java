/*
 * Builds the body of a request that carries one, and picks a content type to match it. body() and
 * bodyContentType() check the same sources in the same order (entity, raw bytes, string, then
 * params), so the first one set wins and the type always describes the bytes sent. Params land in
 * paramsList only when the subclass passed paramsInBody; otherwise the superclass keeps them.
 * paramsToMultipartEntity turns paramsList into an entity when it is called, so params added after
 * that call are left out of the multipart body.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request that sends a body: an entity, raw bytes or a string when one is set, else its params
 * as a form (or as multipart after {@link #paramsToMultipartEntity()}).
 */
public abstract class RestVolleyRequestWithBody<T extends RestVolleyRequestWithBody<T>> extends RestVolleyRequest<T> {

    /**
     * Fixed by the subclass; when false, addParams defers to the superclass and paramsList stays
     * empty.
     */
    private final boolean paramsInBody;
    /**
     * Insertion order is kept, so form fields and multipart parts follow the order of addParams; a
     * repeated key replaces the earlier value in its old position.
     */
    private final Map<String, Object> paramsList = new LinkedHashMap<>();
    private HttpEntity entity;
    private byte[] bodyBytes;
    private String bodyString;

    protected RestVolleyRequestWithBody(Context context, int method, boolean paramsInBody) {
        super(context, method);
        this.paramsInBody = paramsInBody;
    }

    @Override
    public T addParams(String key, Object value) {
        if (!paramsInBody) {
            return super.addParams(key, value);
        }
        paramsList.put(key, value);
        return self();
    }

    public Map<String, Object> getParamsList() {
        return paramsList;
    }

    /**
     * The setters never clear each other, so when several are set, body() sends only the first of
     * entity, bytes and string.
     */
    public T setBody(HttpEntity entity) {
        this.entity = entity;
        return self();
    }

    public T setBody(byte[] body) {
        this.bodyBytes = body;
        return self();
    }

    public T setBody(String body) {
        this.bodyString = body;
        return self();
    }

    /** Makes the params a multipart body: files and streams as binary parts, the rest as text. */
    public T paramsToMultipartEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Text parts are encoded in the request's charset, the same one the form and string bodies
        // use.
        ContentType text = ContentType.create("text/plain", Charset.forName(charset));
        for (Map.Entry<String, Object> e : paramsList.entrySet()) {
            Object value = e.getValue();
            if (value instanceof File) {
                builder.addBinaryBody(e.getKey(), (File) value);
            } else if (value instanceof InputStream) {
                builder.addBinaryBody(e.getKey(), (InputStream) value);
            } else {
                // A null value becomes the text "null" here, while the form body sends it as an
                // empty value.
                builder.addTextBody(e.getKey(), String.valueOf(value), text);
            }
        }
        entity = builder.build();
        return self();
    }

    @Override
    protected byte[] body() {
        // The whole entity, files and streams included, is written into memory; a stream part is
        // used up by the first write.
        if (entity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                entity.writeTo(out);
            } catch (IOException e) {
                // The IOException is wrapped unchecked so that it surfaces from body() as a
                // failure instead of an empty body.
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        if (bodyBytes != null) {
            return bodyBytes;
        }
        if (bodyString != null) {
            return bodyString.getBytes(Charset.forName(charset));
        }
        // With nothing set and no params, no body is sent.
        if (paramsList.isEmpty()) {
            return null;
        }
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, Object> e : paramsList.entrySet()) {
            // appendQueryParameter percent-encodes keys and values, so {a=1, b="x y"} gives
            // "a=1&b=x%20y".
            form.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return form.build().getEncodedQuery().getBytes(Charset.forName(charset));
    }

    @Override
    protected String bodyContentType() {
        if (entity != null) {
            // An entity without its own content type gives null rather than a default.
            return entity.getContentType() != null ? entity.getContentType().getValue() : null;
        }
        if (bodyBytes != null) {
            return contentType != null ? contentType : "application/octet-stream";
        }
        if (bodyString != null) {
            // A string body is taken as JSON unless a content type was set.
            return contentType != null ? contentType : "application/json; charset=" + charset;
        }
        // The form type is returned even when body() returns null because no params were added.
        return "application/x-www-form-urlencoded; charset=" + charset;
    }
}
