/*
 * Tracks playback position over an ordered list of timed URL items that together make up one
 * stream. Two cursors drive it. getNextUrlItem, getNextUrlItemUrl and the by-time lookups set
 * mNextUrlIndex, and playNextUrl then makes that index current. Time queries assume each item
 * covers a half-open range [start, end) of stream time.
 */
package com.mitalia.media.player;

import java.util.List;

public class HJMSUrlItemList {    
    private List<HJMSUrlItem> mHJMSUrlItemList;
    /**
     * Starts at -1, before the first item, so the first computed next index is 0.
     */
    private int mCurUrlIndex = -1;
    /**
     * Holds a pending choice that only takes effect when playNextUrl copies it into mCurUrlIndex.
     */
    private int mNextUrlIndex = 0;
    private long mDuration;
    public int getCurUrlIndex(){
        return mCurUrlIndex;
    }

    public HJMSUrlItem getCurUrlItem() {
        if((mHJMSUrlItemList != null) && (mCurUrlIndex < mHJMSUrlItemList.size()))
            return mHJMSUrlItemList.get(mCurUrlIndex);
        return null;
    }

    public String getCurUrlItemUrl() {
        if((mHJMSUrlItemList != null) && (mCurUrlIndex < mHJMSUrlItemList.size())){
            return mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemUrl();
        }
        return null;
    };

    public long getDuration(){
        return mDuration;
    }

    /**
     * Wraps past the last item back to 0. With 3 items and current index 2, the next index is 0.
     * From the initial -1 it is 0.
     */
    synchronized public HJMSUrlItem getNextUrlItem(){
        if(null == mHJMSUrlItemList){
            return null;
        }
        mNextUrlIndex = mCurUrlIndex + 1;
        if(mNextUrlIndex >= mHJMSUrlItemList.size()){
            mNextUrlIndex = 0;
        }
        return mHJMSUrlItemList.get(mNextUrlIndex);
    }
    
    synchronized public String getNextUrlItemUrl() {
        if (null == mHJMSUrlItemList) {
            return null;
        }
        
        mNextUrlIndex = mCurUrlIndex + 1;
        if (mNextUrlIndex >= mHJMSUrlItemList.size() )
            mNextUrlIndex = 0;
        
        return mHJMSUrlItemList.get(mNextUrlIndex).getUrlItemUrl();
    }
    
    /**
     * Returns the times through the first slot of each array as out-parameters. It returns false,
     * leaving the arrays untouched, when no item is current.
     */
    public boolean getTimeOfCurrentPlayingUrl(int[] startime, int[] endtime){
        if((mHJMSUrlItemList == null) || (mCurUrlIndex < 0) ||(mCurUrlIndex >= mHJMSUrlItemList.size()) ||(startime == null) ||(endtime == null)){
            return false;
        }
        startime[0] = mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemStarttime();
        endtime[0] = mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemEndtime();
        return true;
    }

    /**
     * Finds the first item whose [start, end) holds seekTime and stores its index as the next one
     * to play. With items [0,10) and [10,25), duration 25: seek 12 gives index 1, seek 25 matches
     * nothing but equals the duration, so it also gives index 1, and seek 30 returns null.
     */
    public HJMSUrlItem getUrlItemByTime(long seekTime){
        if((mHJMSUrlItemList == null) || (mCurUrlIndex >= mHJMSUrlItemList.size()) || (seekTime < 0))
            return null;
        int i;
        for(i = 0; i < mHJMSUrlItemList.size(); i++){
            if((seekTime >= mHJMSUrlItemList.get(i).getUrlItemStarttime()) && (seekTime < mHJMSUrlItemList.get(i).getUrlItemEndtime())){
                break;
            }
        }
        // the very end of the stream maps to the last item
        if(i == mHJMSUrlItemList.size()){
            if(seekTime == getDuration()){
                i--;
            } else {
                return null;
            }
        }
        mNextUrlIndex = i;
        return mHJMSUrlItemList.get(i);
    }

    public int getUrlItemCount(){
        return mHJMSUrlItemList.size();
    }

    /**
     * Uses the same search and end-of-stream rule as getUrlItemByTime, but returns only the URL.
     * It also sets mNextUrlIndex.
     */
    public String getUrlItemUrlByTime(long seekTime){
        if((mHJMSUrlItemList == null) || (mCurUrlIndex >= mHJMSUrlItemList.size()) || (seekTime < 0))
            return null;
        int i;
        for(i = 0; i < mHJMSUrlItemList.size(); i++){
            if((seekTime >= mHJMSUrlItemList.get(i).getUrlItemStarttime()) && (seekTime < mHJMSUrlItemList.get(i).getUrlItemEndtime())){
                break;
            }
        }
        // the very end of the stream maps to the last item
        if(i == mHJMSUrlItemList.size()){
            if(seekTime == getDuration()){
                i--;
            } else {
                return null;
            }
        }
        mNextUrlIndex = i;
        return mHJMSUrlItemList.get(i).getUrlItemUrl();        
    }

    /**
     * Rejects a null or empty list and keeps the state it had before. On success it resets both
     * cursors, so the next playNextUrl selects item 0.
     */
    public boolean initUrlItemList(List<HJMSUrlItem> undefinedList){
        if((null == undefinedList) || undefinedList.isEmpty()){
            return false; 
        }
        mHJMSUrlItemList = undefinedList;
        mCurUrlIndex = -1;
        mNextUrlIndex = 0;
        // Duration is the span from the first item's start to the last item's end. With a first
        // start of 5 and a last end of 25, it is 20.
        mDuration = mHJMSUrlItemList.get(mHJMSUrlItemList.size()-1).getUrlItemEndtime() - mHJMSUrlItemList.get(0).getUrlItemStarttime();
        return true;
    }

    /**
     * True when seekTime falls outside the current item's [start, end), meaning another item must
     * be loaded.
     */
    public boolean isSeekToNextInnerURL(long seekTime){
        if((mHJMSUrlItemList == null) || (mCurUrlIndex >= mHJMSUrlItemList.size()) || (seekTime < 0))
            return false;
        if((seekTime < mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemStarttime()) || 
            (seekTime >= mHJMSUrlItemList.get(mCurUrlIndex).getUrlItemEndtime())){
            return true;
        }
        return false;
    }

    /**
     * Commits the index chosen by a prior next or by-time lookup, and does nothing until a list is
     * set.
     */
    synchronized public void playNextUrl()
    {
        if (null == mHJMSUrlItemList){
            return;
        }
        mCurUrlIndex = mNextUrlIndex;
    }
    
    /**
     * Returns both cursors to their initial state but keeps the list and the duration.
     */
    public void urlListInfoReset() 
    {
        mCurUrlIndex = -1;
        mNextUrlIndex = 0;        
    }

}
