/*
 * Enumerates the user and media events a TriggerCondition can name, NONE among them.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Trigger condition type.
 */
public enum TriggerConditionType {
    NONE,
    CLICK,
    CHECKED,
    UNCHECKED,
    SUBMIT,
    START_RECORD,
    FINISH_RECORD,
    RECORDED,
    HOVER,
    FOCUSIN,
    FOCUSOUT,
    SHOW,
    HIDE,
    PLAY,
    PAUSE,
    FINISH;
}
