/*
 * Holds one image or audio upload: its source path, compressed path and resulting URL, with type
 * telling the kind.
 */
package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * 上传音频或图片的实体
 */
public class UploadData implements Serializable
{
    /*
         * 0=图片
         * 1=音频
         */
    public int type;

    /**
     * 采用哪张图片上传
     */
    public String originPath;

    /**
     * 上传完成后结果url
     */
    public String onlineUrl;

    public String compressPath;

    public boolean isAudio()
    {
        // Types other than 0 and 1 make both checks false.
        return type == 1;
    }

    public boolean isImage()
    {
        return type == 0;
    }

}
