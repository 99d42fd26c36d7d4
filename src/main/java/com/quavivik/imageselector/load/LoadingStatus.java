/*
 * Drives DataRequestView.setStatus: success hides it, and the other two choose the spinner or the
 * empty text.
 */
package com.quavivik.imageselector.load;

/**
 * The states of a list that loads its data: loading, loaded, or loaded with nothing in it.
 */
public enum LoadingStatus
{
    STATUS_LOADING,
    STATUS_SUCCESS,
    STATUS_NO_DATA
}
