/*
 * Holds the barrage server's reply fields as public data. isSuccess reads only status, so any
 * nonzero value, including an HTTP failure code, counts as failure.
 */
package com.quavivik.ocs.bullethell.http;

/**
 * The barrage server's answer: {"status":0,"message":"...","data":...}. A status of 0 is success;
 * HttpClient keeps the raw body as data and puts a failed HTTP status in status.
 */
public class HttpResponse<T> {

    public int status;

    public String message;

    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
