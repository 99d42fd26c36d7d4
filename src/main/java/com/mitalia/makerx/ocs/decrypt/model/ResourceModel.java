/*
 * Pairs a definition string with a resource URI string and has no behavior.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public class ResourceModel {
    public String definition;
    public String resourceUri;
}
