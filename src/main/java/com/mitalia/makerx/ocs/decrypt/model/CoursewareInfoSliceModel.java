/*
 * A serializable record of content and key strings with paging counters. It declares no
 * serialVersionUID, so the JVM computes one from the class shape, and adding or removing fields
 * changes it.
 */
package com.mitalia.makerx.ocs.decrypt.model;

import java.io.Serializable;

public class CoursewareInfoSliceModel implements Serializable {
    public String data ;
    public String dataVerion;
    public String publicKey;
    public String cipherKey;
    public long period;
    public boolean isEncrypt;
    public int currentPage;
    public int currentSize;
    public boolean isEnd;
    public int totalNumber;
    public String lastModified;

    public int errorCode;

    public CoursewareInfoSliceModel(){dataVerion = null;}
}
