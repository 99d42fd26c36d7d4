package com.quavivik.share.model;

/**
 * An audio shared by its address.
 */
public class AudioShareMedia extends BaseShareMedia
{
}
