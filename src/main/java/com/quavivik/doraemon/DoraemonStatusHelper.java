/*
 * Broadcasts resource state changes, such as the forced-update notice DoraemonSDK raises, to
 * observers registered on one shared instance. Observers are added at most once and removed by
 * equals. Each onStateChanged call passes the resource, the status and an extra map to every
 * observer registered at that moment.
 */
package com.quavivik.doraemon;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DoraemonStatusHelper {

    private static volatile DoraemonStatusHelper sInstance = null;

    /**
     * Delivery goes in registration order. The list is not synchronized; notification iterates over a
     * copy, so registering during a notification does not affect the current delivery.
     */
    private List<DoraemonStatusObserver> mObservers = new LinkedList<>();

    private DoraemonStatusHelper() {
    }

    public static DoraemonStatusHelper getInstance() {
        if (sInstance == null) {
            synchronized (DoraemonStatusHelper.class) {
                if (sInstance == null) {
                    sInstance = new DoraemonStatusHelper();
                }
            }
        }
        return sInstance;
    }

    public void onStateChanged(HJKitResource resource, DoraemonStatus status) {
        // Observers of this form get an empty map, never null, so reading extras needs no null
        // check.
        onStateChanged(resource, status, new HashMap<String, Object>());
    }

    public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extra) {
        for (DoraemonStatusObserver observer : new LinkedList<>(mObservers)) {
            observer.onStateChanged(resource, status, extra);
        }
    }

    public void registerObserver(DoraemonStatusObserver observer) {
        // contains compares with equals, so an observer equal to one already registered is
        // ignored.
        if (mObservers != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(DoraemonStatusObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }
}
