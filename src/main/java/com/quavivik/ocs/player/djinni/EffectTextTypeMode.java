/*
 * Two modes: effects step either by letter or by word.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Text effect mode.
 */
public enum EffectTextTypeMode {
    BY_LETTER,
    BY_WORD;
}
