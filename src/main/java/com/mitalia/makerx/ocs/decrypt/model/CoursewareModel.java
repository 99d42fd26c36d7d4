/*
 * A data record for one courseware item: identifiers, version strings, media location and
 * duration, publishing state, nested lists of playlist entries, resource URIs and CDN hosts, and a
 * user signature. All fields are public and set directly. toString renders every field in
 * declaration order.
 */
package com.mitalia.makerx.ocs.decrypt.model;

import java.io.Serializable;
import java.util.List;

public class CoursewareModel implements Serializable {
    public long coursewareId;
    public int coursewareType;
    public String coursewareName;
    public String versionMajor;
    public String versionMinor;
    public int mediaType;
    public String mediaUrl;
    public String description;
    public long mediaTotalTime;
    public String createUser;
    public String createAt;
    public int updateUser;
    public String updateAt;
    public boolean isActive;
    public String tenantId;
    public String publishAt;
    public int publishState;
    public String offlineUrl;
    public String copyrightWatermark;
    public String content;
    /**
     * When this model is printed, each element's own toString is used.
     */
    public List<M3u8Model> m3u8s;
    public long ttl;
    /**
     * This nested record is printed through UserSignModel.toString.
     */
    public UserSignModel userSign;
    /**
     * ResourceModel declares no toString, so its elements print as Object's default class name and
     * hash code.
     */
    public List<ResourceModel> resourceUri;
    public List<String> cdnHosts;

    /**
     * Builds the text by concatenation. String fields are wrapped in single quotes, so a null one
     * prints as 'null'. Numbers, booleans and lists print unquoted, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        return "CoursewareModel{" +
                "coursewareId=" + coursewareId +
                ", coursewareType=" + coursewareType +
                ", coursewareName='" + coursewareName + '\'' +
                ", versionMajor='" + versionMajor + '\'' +
                ", versionMinor='" + versionMinor + '\'' +
                ", mediaType=" + mediaType +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", description='" + description + '\'' +
                ", mediaTotalTime=" + mediaTotalTime +
                ", createUser='" + createUser + '\'' +
                ", createAt='" + createAt + '\'' +
                ", updateUser=" + updateUser +
                ", updateAt='" + updateAt + '\'' +
                ", isActive=" + isActive +
                ", tenantId='" + tenantId + '\'' +
                ", publishAt='" + publishAt + '\'' +
                ", publishState=" + publishState +
                ", offlineUrl='" + offlineUrl + '\'' +
                ", copyrightWatermark='" + copyrightWatermark + '\'' +
                ", content='" + content + '\'' +
                ", m3u8s=" + m3u8s +
                ", ttl=" + ttl +
                ", userSign=" + userSign +
                ", resourceUri=" + resourceUri +
                ", cdnHosts=" + cdnHosts +
                '}';
    }
}
