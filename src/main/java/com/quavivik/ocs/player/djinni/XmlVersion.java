/*
 * Enumerates the three courseware XML versions: third, fourth and fifth.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Courseware XML version.
 */
public enum XmlVersion {
    THIRD,
    FOURTH,
    FIFTH;
}
