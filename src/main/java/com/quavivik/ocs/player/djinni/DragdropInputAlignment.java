package com.quavivik.ocs.player.djinni;

/**
 * input element 的排列方式
 */
public enum DragdropInputAlignment {
    /**
     * 居中排列
     */
    CENTER_LAYOUT,
    /**
     * 水平排列
     */
    HORIZONTAL_LAYOUT,
    /**
     * 垂直排列
     */
    VERTICAL_LAYOUT;
}
