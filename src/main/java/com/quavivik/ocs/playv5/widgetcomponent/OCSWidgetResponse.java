/*
 * Reply sent to widgets: a numeric code plus a status word.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

public class OCSWidgetResponse{
    public int code;
    public String success;
}
