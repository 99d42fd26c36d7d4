/*
 * Media player that accepts a list of timed URL items and a starting position in the stream.
 */
package com.mitalia.media.player;

import android.content.Context;

import java.util.List;

public interface IHJMSMediaPlayer extends IMediaPlayer {
    void setDataSource(Context context, List<HJMSUrlItem> undefinedList,  long mCurTimeInStream);
}
