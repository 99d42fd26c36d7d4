/*
 * Plain public fields filled by the fetch-and-decrypt step; data carries a courseware only when
 * status is 0.
 */
package com.mitalia.makerx.ocs.decrypt.model;

/**
 * The result of fetching and decrypting a courseware: status 0 with the courseware, or the error
 * status and its message.
 */
public class OCSDecryptData {
    public int status;
    public String message;
    public CoursewareModel data;
}
