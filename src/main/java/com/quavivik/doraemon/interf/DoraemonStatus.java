/*
 * Each failure constant sits right after the step it fails, and FORCE_UPDATE_NEEDED comes last.
 */
package com.quavivik.doraemon.interf;

/**
 * Steps of a resource update, in the order of the state codes 1001 to 1008.
 */
public enum DoraemonStatus {
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    UNZIPPED,
    UNZIP_FAILED,
    VERIFIED,
    VERIFY_FAILED,
    FORCE_UPDATE_NEEDED
}
