/*
 * A single constant, so every ExerciseType value is DRAGDROP.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Exercise type.
 */
public enum ExerciseType {
    DRAGDROP;
}
