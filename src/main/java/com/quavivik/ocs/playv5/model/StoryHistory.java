/*
 * Public mutable fields set by the constructor; toString prints all three, for example
 * StoryHistory{storyId=s1, pageIndex=2, time=1500}.
 */
package com.quavivik.ocs.playv5.model;

import java.io.Serializable;

/**
 * One entry of the story stack: the story, the page in it and the play position there.
 */
public class StoryHistory implements Serializable {
    public String storyId;
    public int pageIndex;
    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }

    @Override
    public String toString() {
        return "StoryHistory{storyId=" + storyId + ", pageIndex=" + pageIndex + ", time=" + time + "}";
    }
}
