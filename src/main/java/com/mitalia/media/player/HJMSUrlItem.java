/*
 * Holds one entry of a multi-URL playlist: a URL, the start and end times it covers in the stream,
 * an attached byte buffer and a play mode. Items are built through the constructor or refilled in
 * place through initUrlItem.
 */
package com.mitalia.media.player;

import java.nio.ByteBuffer;

public class HJMSUrlItem {
    private String mURL;
    private int mStartTime;
    private int mEndTime;
    private ByteBuffer mBuffer;
    private int mPlaymode;

    public HJMSUrlItem(String urlItem, int startTime, int endTime, ByteBuffer URLItemBuffer, int playmode){
        mURL = urlItem;
        mStartTime = startTime;
        mEndTime = endTime;
        mBuffer = URLItemBuffer;
        mPlaymode = playmode;
    }

    public ByteBuffer getUrlItemBuffer(){
        return mBuffer;
    }

    public int getUrlItemEndtime() {
        return mEndTime;
    }

    public int getUrlItemPlaymode() {
        return mPlaymode;
    }

    public int getUrlItemStarttime() {
        return mStartTime;
    }

    public String getUrlItemUrl(){
        return mURL;
    }

    /**
     * Overwrites every field, so one instance can be reused for another entry without being
     * rebuilt.
     */
    public void initUrlItem(String urlItem, int startTime, int endTime, ByteBuffer URLItemBuffer, int playmode){
        mURL = urlItem;
        mStartTime = startTime;
        mEndTime = endTime;
        mBuffer = URLItemBuffer;
        mPlaymode = playmode;        
    }

}
