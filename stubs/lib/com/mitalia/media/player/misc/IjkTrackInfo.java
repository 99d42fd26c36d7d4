// Stand-in for ijkplayer's IjkTrackInfo (renamed into com.mitalia.media.player.misc).
package com.mitalia.media.player.misc;

/**
 * Empty here; the library's class describes one track of the stream, such as its type and
 * language.
 */
public class IjkTrackInfo {
}
