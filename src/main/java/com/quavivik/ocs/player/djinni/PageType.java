/*
 * Lists the page kinds a lesson can have, UNKNOWN among them.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Page type.
 */
public enum PageType {
    NORMAL,
    QUESTION,
    SUMMARY,
    /**
     * Lesson introduction page.
     */
    INTRO,
    /**
     * Page opened from an element, outside the page sequence.
     */
    EXTEND,
    UNKNOWN;
}
