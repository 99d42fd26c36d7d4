/*
 * Enumerates the kinds of action a TriggerAction can carry in mActionType, from navigation and
 * layer visibility to media, variables, URLs and page resets.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Trigger action type.
 */
public enum TriggerActionType {
    GO_TO,
    SHOW_LAYER,
    HIDE_LAYER,
    SHOW_ALL_LAYERS,
    HIDE_ALL_LAYERS,
    CHANGE_VISIBILITY,
    CHANGE_STATE,
    PLAY_MEDIA,
    PLAY_MAIN_MEDIA,
    PAUSE_MAIN_MEDIA,
    PLAY_AUDIO_EFFECT,
    PLAY_VISUAL_EFFECT,
    SET_VARIABLE,
    SET_ELEMENT_PROPERTY,
    OPEN_URL,
    RESTUDY,
    RESET_PAGES_AND_GO_TO,
    RESCISSION_SKIP_PAGE;
}
