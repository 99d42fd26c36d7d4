/*
 * Six directions; the last two are rotation senses rather than edges.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Effect direction.
 */
public enum EffectDirectionType {
    UP,
    DOWN,
    LEFT,
    RIGHT,
    CLOCKWISE,
    ANTICLOCKWISE;
}
