/*
 * Enumerates the value kinds a global variable may hold: text, number or boolean.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Global variable type.
 */
public enum VariableType {
    TEXT,
    NUMBER,
    BOOLEAN;
}
