/*
 * Single callback that delivers the numeric outcome of a licence check.
 */
package com.quavivik.trunk;

/**
 * The result of a licence check: 0 when the licence allows the lesson, else the error code.
 */
public interface CheckPermissionCallback {
    void checkPermissionFinished(int result);
}
