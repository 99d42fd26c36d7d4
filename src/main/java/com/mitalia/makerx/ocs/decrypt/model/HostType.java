/*
 * Two constants, INTERFACE and FILE, that classify a host by kind.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public enum HostType {
    INTERFACE,
    FILE
}
