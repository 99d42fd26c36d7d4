package com.quavivik.ocs.player.djinni;

/**
 * Time condition type.
 */
public enum TimeConditionType {
    /**
     * Element appears at this effective time.
     */
    APPEAR,
    /**
     * Element appears and disappears following this duration time.
     */
    DURATION,
    /**
     * Element disappears at this effective time.
     */
    DISAPPEAR,
    /**
     * Element identified by neither APPEAR nor DURATION.
     */
    SEGMENT
}
