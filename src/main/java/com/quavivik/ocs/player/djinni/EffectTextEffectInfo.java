/*
 * Gives the details of a text effect: a mode, a letter range given by start and end positions, and
 * two color strings for the changed color and the background. Values are stored as passed, with no
 * check that the range lies inside any text.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 文字特效的详细信息
 */
public class EffectTextEffectInfo {
    public final EffectTextTypeMode mMode;
    public final int mStartLetter;
    /**
     * Nothing enforces startLetter <= endLetter, and this class does not fix whether the end
     * position is inclusive.
     */
    public final int mEndLetter;
    /**
     * Both colors are raw strings, kept in whatever format the caller passed.
     */
    public final String mChangedColor;
    public final String mBackgroundColor;

    public EffectTextEffectInfo(
            EffectTextTypeMode mode,
            int startLetter,
            int endLetter,
            String changedColor,
            String backgroundColor) {
        this.mMode = mode;
        this.mStartLetter = startLetter;
        this.mEndLetter = endLetter;
        this.mChangedColor = changedColor;
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * @return 背景色
     */
    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * @return 变更后的颜色
     */
    public String getChangedColor() {
        return mChangedColor;
    }

    /**
     * @return 变更特效的文字的结束位置
     */
    public int getEndLetter() {
        return mEndLetter;
    }

    /**
     * @return 文字的模式
     */
    public EffectTextTypeMode getMode() {
        return mMode;
    }

    /**
     * @return 变更特效的文字的开始位置
     */
    public int getStartLetter() {
        return mStartLetter;
    }

    @Override
    public String toString() {
        return "EffectTextEffectInfo{" +
                "mMode=" + mMode +
                "," + "mStartLetter=" + mStartLetter +
                "," + "mEndLetter=" + mEndLetter +
                "," + "mChangedColor=" + mChangedColor +
                "," + "mBackgroundColor=" + mBackgroundColor +
                "}";
    }
}
