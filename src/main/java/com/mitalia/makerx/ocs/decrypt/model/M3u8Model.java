/*
 * A record for one playlist entry holding its URL, resource ID, content text and key. toString
 * quotes each field, so a null field prints as 'null'.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public class M3u8Model {
    public String url;
    public String resourceId;
    public String content;
    public String key;

    @Override
    public String toString() {
        return "M3u8Model{" +
                "url='" + url + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", content='" + content + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
