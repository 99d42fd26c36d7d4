/*
 * A plain holder that pairs an integer status with a string payload.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public class BizDataModel {
    public int status;
    public String data;
}
