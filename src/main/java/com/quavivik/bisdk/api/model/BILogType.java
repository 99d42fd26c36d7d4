/*
 * Log type categories, each tied to an int code that getValue returns and that to maps back to a
 * constant.
 */
package com.quavivik.bisdk.api.model;

public enum BILogType {
    CLIENT(7),
    EVENT(3),
    ACTIVITY(2),
    ERROR(4),
    UPLOAD_FILE(0);

    public int mLogType;

    private BILogType(int paramLogType) {
        this.mLogType = paramLogType;
    }

    /**
     * Unknown codes fall back to EVENT, e.g. to(5) or to(-1) returns EVENT, so the mapping is
     * one-to-one only for 0, 2, 3, 4 and 7.
     */
    public static BILogType to(int paramInt) {
        BILogType localBILogType;
        switch (paramInt) {
            case 0:
                localBILogType = UPLOAD_FILE;
                break;
            case 7:
                localBILogType = CLIENT;
                break;
            case 2:
                localBILogType = ACTIVITY;
                break;
            case 4:
                localBILogType = ERROR;
                break;
            case 3:
            default:
                localBILogType = EVENT;
                break;
        }

        return localBILogType;
    }

    public int getValue() {
        return this.mLogType;
    }

}
