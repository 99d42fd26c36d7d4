package com.sunchen.weltara.type;

/**
 * Stand-in for the netstatusbus library's Mode (no registry serves it): which network states a
 * subscriber method hears; AUTO hears all.
 */
public enum Mode {
    AUTO,
    WIFI,
    MOBILE,
    NONE
}
