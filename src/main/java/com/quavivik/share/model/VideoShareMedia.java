package com.quavivik.share.model;

/**
 * A video shared by its address.
 */
public class VideoShareMedia extends BaseShareMedia
{
}
