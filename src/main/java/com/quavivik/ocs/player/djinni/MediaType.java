/*
 * Enumerates the two kinds of main media a lesson may have.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Main media type of a lesson.
 */
public enum MediaType {
    AUDIO,
    VIDEO;
}
