/*
 * A plain pair of panel id and state name, both public and stored as given.
 */
package com.quavivik.ocs.playv5.model;

/**
 * The dynamic panel a page or layer was opened for, and the panel state it shows.
 */
public class OCSDynamicPanelInfo {
    public String id;
    public String status;

    public OCSDynamicPanelInfo(String id, String status) {
        this.id = id;
        this.status = status;
    }
}
