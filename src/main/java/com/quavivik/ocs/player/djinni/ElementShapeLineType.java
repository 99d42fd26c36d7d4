/*
 * Three border styles with no fields; their ordinals follow declaration order.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Border line type.
 */
public enum ElementShapeLineType {
    SOLID,
    DASHED,
    DOTTED;
}
