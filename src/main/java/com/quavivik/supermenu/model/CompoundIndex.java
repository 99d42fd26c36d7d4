/*
 * Mutable pair of text positions marking the stretch a note covers.
 */
package com.quavivik.supermenu.model;

/**
 * A note attached to a stretch of text, from startPosition to endPosition.
 */
public class CompoundIndex {

    public int startPosition;

    public int endPosition;
}
