package com.quavivik.ocs.player.djinni;

/**
 * Input text content type.
 */
public enum InputContentType {
    TEXT,
    NUMBER;
}
