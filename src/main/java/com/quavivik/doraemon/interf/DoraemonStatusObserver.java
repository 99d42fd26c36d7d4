/*
 * Single callback for update progress, passing the resource, its new status and a map of values
 * that go with that step.
 */
package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

/**
 * Told of every status change of a resource update, through DoraemonStatusHelper.
 */
public interface DoraemonStatusObserver {

    void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extra);
}
