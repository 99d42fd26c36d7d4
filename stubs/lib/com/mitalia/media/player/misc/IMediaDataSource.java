// Stand-in for ijkplayer's IMediaDataSource (renamed into com.mitalia.media.player.misc).
package com.mitalia.media.player.misc;

/**
 * Empty here; the library's interface declares readAt, getSize and close.
 */
public interface IMediaDataSource {
}
