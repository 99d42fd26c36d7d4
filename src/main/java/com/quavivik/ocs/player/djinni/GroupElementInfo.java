/*
 * Holds one final flag for a group element: whether it starts hidden. Because the flag is final,
 * any change in visibility at run time is kept outside this object.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Group element.
 */
public class GroupElementInfo {
    public final boolean mIsDefaultHidden;

    public GroupElementInfo(
            boolean isDefaultHidden) {
        this.mIsDefaultHidden = isDefaultHidden;
    }

    public boolean getIsDefaultHidden() {
        return mIsDefaultHidden;
    }

    @Override
    public String toString() {
        return "GroupElementInfo{" +
                "mIsDefaultHidden=" + mIsDefaultHidden +
        "}";
    }
}
