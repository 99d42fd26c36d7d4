/*
 * Holds a shared media item's address and duration; subclasses add only the kind.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * A media item shared instead of a plain link: its address and its length in seconds.
 */
public class BaseShareMedia implements Serializable
{
    public String url;
    public long duration;
}
