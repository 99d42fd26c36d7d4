/*
 * Copies the five fields of a parsed EffectTextEffectInfo at construction. Mode and colors stay
 * fixed, while startLetter and endLetter have setters.
 */
package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.EffectTextEffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;

/**
 * Text range of an effect. Unlike the parsed record, the letter range can be moved when the text
 * changes.
 */
public class OCSEffectTextEffectInfo {
    private final EffectTextTypeMode mode;
    private int startLetter;
    private int endLetter;
    private final String changedColor;
    private final String backgroundColor;

    /**
     * info must not be null; the values are read once, so later reads of info are not reflected
     * here.
     */
    public OCSEffectTextEffectInfo(EffectTextEffectInfo info) {
        this.mode = info.getMode();
        this.startLetter = info.getStartLetter();
        this.endLetter = info.getEndLetter();
        this.changedColor = info.getChangedColor();
        this.backgroundColor = info.getBackgroundColor();
    }

    public EffectTextTypeMode getMode() {
        return mode;
    }

    public int getStartLetter() {
        return startLetter;
    }

    public void setStartLetter(int startLetter) {
        // Nothing checks that the start stays at or below endLetter or within the text.
        this.startLetter = startLetter;
    }

    public int getEndLetter() {
        return endLetter;
    }

    public void setEndLetter(int endLetter) {
        this.endLetter = endLetter;
    }

    public String getChangedColor() {
        return changedColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
