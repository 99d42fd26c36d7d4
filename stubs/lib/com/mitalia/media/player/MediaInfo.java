// Stand-in for ijkplayer's MediaInfo (renamed into com.mitalia.media.player): the name of the
// player that plays the stream.
package com.mitalia.media.player;

/**
 * Only the player name here; the library's MediaInfo also carries the decoder names and the
 * stream's metadata.
 */
public class MediaInfo {
    public String mMediaPlayerName;
}
