/*
 * Maps each player failure to a fixed negative int code, returned by toIntValue, for comparison
 * with integer status codes.
 */
package com.quavivik.ocs.playv5.core;

/**
 * Player errors. The decrypt-related values are the status codes the courseware decryption
 * returns for the same failures, so a status can be compared with toIntValue().
 */
public enum OCSPlayerErrors {
    UNEXPECTED_ERROR(-1),
    DATA_PARSE_ERROR(-5),
    DATA_SOURCE_ERROR(-6),
    PLAYER_CANCELED(-7),
    PLAYER_ERROR(-8),
    MEDIA_PLAYER_BROKEN_PIPE(-9),
    PARAM_NULL(-987),
    DECRYPT_ERROR(-990),
    USER_PLAYBACK_RIGHTS_EXPIRE(-993),
    RESOURCE_CHANGED_ERROR(-994),
    NETWORK_UNAVAILABLE_ERROR(-998);

    /**
     * Every constant has a different code, so a code identifies exactly one constant.
     */
    private final int value;

    OCSPlayerErrors(int value) {
        this.value = value;
    }

    public int toIntValue() {
        return value;
    }
}
