/*
 * Chooses which calls apply silence mode: whole activities (GLOBE) or single views (ELEMENT).
 */
package com.quavivik.silence;

public enum SilenceScope {
    /**
     * 全局所有View
     */
    GLOBE,
    /**
     * 元素级的View
     */
    ELEMENT;
}
