/*
 * Holds the geometry and behaviour shared by pages, layers and elements: position, size, rotation,
 * alpha, an auto-adjust flag, effect and trigger lists, a shadow string and two drag flags. Every
 * field is final and stored by the constructor exactly as passed, so the lists stay shared with
 * the caller.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Layout attributes of a page, layer or element.
 */
public class LayoutAttributes {
    public final String mAttId;
    /**
     * Coordinates, size, rotation and alpha are floats with no range check, so negative or
     * out-of-range values pass through unchanged.
     */
    public final float mX;
    public final float mY;
    public final float mWidth;
    public final float mHeight;
    public final float mRotation;
    public final float mAlpha;
    public final boolean mIsAutoAdjust;
    /**
     * Both lists are kept by reference and stored without a null check; their getters hand back
     * the same list objects.
     */
    public final ArrayList<EffectInfo> mEffects;
    public final ArrayList<Trigger> mTriggers;
    public final String mShadow;
    public final boolean mDragEnabled;
    public final boolean mAcceptDrops;

    /**
     * Parameters are positional, with several floats and booleans in a row. Swapping x and y, or
     * dragEnabled and acceptDrops, compiles without error.
     */
    public LayoutAttributes(
            String attId,
            float x,
            float y,
            float width,
            float height,
            float rotation,
            float alpha,
            boolean isAutoAdjust,
            ArrayList<EffectInfo> effects,
            ArrayList<Trigger> triggers,
            String shadow,
            boolean dragEnabled,
            boolean acceptDrops) {
        this.mAttId = attId;
        this.mX = x;
        this.mY = y;
        this.mWidth = width;
        this.mHeight = height;
        this.mRotation = rotation;
        this.mAlpha = alpha;
        this.mIsAutoAdjust = isAutoAdjust;
        this.mEffects = effects;
        this.mTriggers = triggers;
        this.mShadow = shadow;
        this.mDragEnabled = dragEnabled;
        this.mAcceptDrops = acceptDrops;
    }

    public boolean getAcceptDrops() {
        return mAcceptDrops;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public String getAttId() {
        return mAttId;
    }

    public boolean getDragEnabled() {
        return mDragEnabled;
    }

    public ArrayList<EffectInfo> getEffects() {
        return mEffects;
    }

    public float getHeight() {
        return mHeight;
    }

    public boolean getIsAutoAdjust() {
        return mIsAutoAdjust;
    }

    public float getRotation() {
        return mRotation;
    }

    public ArrayList<Trigger> getTriggers() {
        return mTriggers;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so effects and triggers appear in full.
        return "LayoutAttributes{" +
                "mAttId=" + mAttId +
                ",mX=" + mX +
                ",mY=" + mY +
                ",mWidth=" + mWidth +
                ",mHeight=" + mHeight +
                ",mRotation=" + mRotation +
                ",mAlpha=" + mAlpha +
                ",mIsAutoAdjust=" + mIsAutoAdjust +
                ",mEffects=" + mEffects +
                ",mTriggers=" + mTriggers +
                ",mShadow=" + mShadow +
                ",mDragEnabled=" + mDragEnabled +
                ",mAcceptDrops=" + mAcceptDrops +
        "}";
    }
}
