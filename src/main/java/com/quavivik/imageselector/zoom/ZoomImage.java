package com.quavivik.imageselector.zoom;

import java.io.Serializable;

/**
 * Serializable so a list of these can travel as an intent extra to ZoomImageActivity.
 */
public class ZoomImage implements Serializable
{

    public ZoomImage()
    {
        super();
    }

    public ZoomImage(String url)
    {
        super();
        this.mUrl = url;
    }

    /**
     * Takes priority over mLocalPath when both are set.
     */
    private String mUrl;

    private String mLocalPath;

    /**
     * @return the localPath
     */
    public String getLocalPath()
    {
        return mLocalPath;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath)
    {
        this.mLocalPath = localPath;
    }

    /**
     * @param iD the url to set
     */
    public void setUrl(String iD)
    {
        this.mUrl = iD;
    }

}
