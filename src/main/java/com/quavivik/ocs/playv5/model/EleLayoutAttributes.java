/*
 * Two constructors fill the same public fields. One copies a parsed LayoutAttributes and tolerates
 * null by keeping the defaults: zeros, alpha 1 and both switches off. The other reads a live View
 * and divides its position by ScreenUtils2.getScale().
 */
package com.quavivik.ocs.playv5.model;

import android.view.View;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

import app.ocs.playback.ScreenUtils2;

/**
 * The layout of an element as its effects and page state use it: position in design pixels,
 * rotation, alpha and the drag and drop switches.
 */
public class EleLayoutAttributes {
    public String attId;
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float alpha = 1;
    public boolean dragEnable;
    public boolean dropEnable;

    public EleLayoutAttributes(LayoutAttributes attributes) {
        if (attributes != null) {
            attId = attributes.getAttId();
            x = attributes.getX();
            y = attributes.getY();
            width = attributes.getWidth();
            height = attributes.getHeight();
            rotation = attributes.getRotation();
            alpha = attributes.getAlpha();
            dragEnable = attributes.getDragEnabled();
            dropEnable = attributes.getAcceptDrops();
        }
    }

    /**
     * From a view that has no parsed layout: its position on screen, turned back into design
     * pixels.
     */
    public EleLayoutAttributes(View view) {
        float scale = ScreenUtils2.getScale();
        // For example, x 300 at scale 1.5 gives 200; a scale of 0 or less keeps screen pixels
        // instead of dividing by it. attId, width, height and the switches stay at their defaults
        // here.
        x = scale > 0 ? view.getX() / scale : view.getX();
        y = scale > 0 ? view.getY() / scale : view.getY();
        rotation = view.getRotation();
        alpha = view.getAlpha();
    }
}
