package com.quavivik.ocs.bullethell.constants;

/**
 * The order the barrage server lists comments in, sent as the "sort" parameter. No caller picks
 * one yet, so requests leave it out and the server's own order (by appearance time) applies.
 */
public enum BulletHellSort {
}
