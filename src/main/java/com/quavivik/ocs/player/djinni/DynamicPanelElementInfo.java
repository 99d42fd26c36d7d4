/*
 * Describes a dynamic panel element: border color, width and line style, draggable and closeable
 * flags, a default state name, a state map and a BackgroundInfo. Each field is final, but the map
 * and the background are the objects passed in. Mutating the HashMap after construction therefore
 * changes what getStateNameMap returns.
 */
package com.quavivik.ocs.player.djinni;

import java.util.HashMap;

/**
 * 动态面板元素
 */
public class DynamicPanelElementInfo {
    public final String mBorderColor;
    /**
     * Stored as a float, unlike the string border color; no unit is attached and negative values
     * are not rejected.
     */
    public final float mBorderWidth;
    public final ElementShapeLineType mBorderStyle;
    public final boolean mDraggable;
    public final boolean mCloseable;
    /**
     * Stored independently of mStateNameMap, so nothing guarantees that the default name appears
     * among the map's values.
     */
    public final String mDefaultStateName;
    public final HashMap<String, String> mStateNameMap;
    /**
     * The nested BackgroundInfo holds its own url and color, separate from mBorderColor.
     */
    public final BackgroundInfo mBackground;

    public DynamicPanelElementInfo(
            String borderColor,
            float borderWidth,
            ElementShapeLineType borderStyle,
            boolean draggable,
            boolean closeable,
            String defaultStateName,
            HashMap<String, String> stateNameMap,
            BackgroundInfo background) {
        this.mBorderColor = borderColor;
        this.mBorderWidth = borderWidth;
        this.mBorderStyle = borderStyle;
        this.mDraggable = draggable;
        this.mCloseable = closeable;
        this.mDefaultStateName = defaultStateName;
        this.mStateNameMap = stateNameMap;
        this.mBackground = background;
    }

    /**
     * @return background info
     */
    public BackgroundInfo getBackground() {
        return mBackground;
    }

    /**
     * @return border color
     */
    public String getBorderColor() {
        return mBorderColor;
    }

    /**
     * @return border style
     */
    public ElementShapeLineType getBorderStyle() {
        return mBorderStyle;
    }

    /**
     * @return border width
     */
    public float getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * @return closeable
     */
    public boolean getCloseable() {
        return mCloseable;
    }

    /**
     * @return default state name
     */
    public String getDefaultStateName() {
        return mDefaultStateName;
    }

    /**
     * @return draggable
     */
    public boolean getDraggable() {
        return mDraggable;
    }

    /**
     * @return to get the map that saves state's id -> state's name
     */
    public HashMap<String, String> getStateNameMap() {
        return mStateNameMap;
    }

    @Override
    public String toString() {
        // mStateNameMap prints via HashMap.toString, whose entry order follows hashing rather than
        // insertion.
        return "DynamicPanelElementInfo{" +
                "mBorderColor=" + mBorderColor +
                "," + "mBorderWidth=" + mBorderWidth +
                "," + "mBorderStyle=" + mBorderStyle +
                "," + "mDraggable=" + mDraggable +
                "," + "mCloseable=" + mCloseable +
                "," + "mDefaultStateName=" + mDefaultStateName +
                "," + "mStateNameMap=" + mStateNameMap +
                "," + "mBackground=" + mBackground +
                "}";
    }
}
