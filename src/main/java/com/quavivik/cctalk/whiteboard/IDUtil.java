/*
 * Hands out increasing int ids from one shared counter, starting at 1, with no lock needed across
 * threads.
 */
package com.quavivik.cctalk.whiteboard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide ids for whiteboard elements and paint tasks.
 */
public class IDUtil {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    public static int newId() {
        // getAndIncrement returns the old value, so the first call gives 1 and the next gives 2.
        return NEXT.getAndIncrement();
    }
}
