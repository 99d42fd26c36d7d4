/*
 * Serializable record linking a page number to start and end times; the no-argument constructor
 * leaves all three at 0.
 */
package com.quavivik.ocs.player.entity;

import java.io.Serializable;

public class OCSPageTime implements Serializable {
    public int pageNumber;
    public int startTime;
    public int endTime;

    public OCSPageTime(){
        super();
    }
    public OCSPageTime(int pageNumber, int startTime, int endTime){
        this.pageNumber = pageNumber;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
