/*
 * Three plain constants with no fields; their ordinals follow declaration order.
 */
package com.quavivik.ocs.constant;

/**
 * The hosts a courseware's files come from: its elements (images, fonts...), its media, and where
 * feedback uploads go.
 */
public enum HostType {
    ELEMENT,
    MEDIA,
    UPLOAD
}
