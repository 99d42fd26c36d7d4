/*
 * Three states a fail page can show: error, full error, or gone.
 */
package com.quavivik.browser.view.loading;

/**
 * States the fail page can be put in by FailPage.updateStatus.
 */
public enum LoadingStatus {
    STATUS_ERROR,
    STATUS_FULL_ERROR,
    STATUS_GONE
}
