package com.quavivik.ocs.player.djinni;

/**
 * 特效类型
 */
public enum EffectActionType {
    /**
     * 无特效
     */
    NONE,
    /**
     * 淡入淡出
     */
    FADE,
    /**
     * This constant has no description of its own. Its meaning rests on the code that handles it.
     */
    SPARK,
    /**
     * 划出
     */
    WIPE,
    /**
     * 缩放
     */
    ZOOM,
    /**
     * 旋转
     */
    ROTATION,
    /**
     * 移动
     */
    MOVE,
    /**
     * POP
     */
    POP,
    /**
     * 文字类型
     */
    TEXT_TYPE,
    /**
     * 加入下划线
     */
    TEXT_UNDERLINE,
    /**
     * 文字背景高亮，变更背景色
     */
    TEXT_HIGHLIGHT,
    /**
     * 文字变色
     */
    TEXT_COLOR,
    /**
     * 文字填充，染色
     */
    TEXT_FILL,
    /**
     * 文字加粗
     */
    TEXT_BOLD,
    /**
     * 文字加删除线
     */
    TEXT_STRIKEOUT,
    /**
     * 文字变斜体
     */
    TEXT_ITALIC;
}
