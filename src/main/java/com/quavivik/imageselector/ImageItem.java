/*
 * A plain serializable record of one picture: its id, original and thumbnail paths, size, and
 * whether it is selected.
 */
package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * One picture of the device's media store, as the picker lists it.
 */
public class ImageItem implements Serializable
{
    public String imageId;
    public String originPath;
    public String thumbnailPath;
    public long size;
    public boolean isSelected;
}
