/*
 * Enumerates the kinds of journal record, from errors and events to page, app and upload moments.
 */
package com.quavivik.bisdk.api.model;

/**
 * What a journal record reports; PageMatchCapture turns it into the record's BILogType.
 */
public enum BIAction {
    ON_ERROR,
    ON_ERROR_CODE,
    ON_EVENT,
    ON_PAUSE,
    ON_RESUME,
    ON_PAGE_START,
    ON_PAGE_END,
    ON_START_UP,
    ON_UPLOAD_FILE
}
