package com.quavivik.cctalk.whiteboard.platform;

import app.graphics.render.Renderer;

/**
 * Lets the native painter schedule rendering without knowing the platform thread model.
 */
public abstract class PaintTaskRunner {
    public abstract void performOnce(Renderer task);

    /**
     * register a looper task that repeats until it is unregistered
     * @param interval time interval
     * @param task the task to run
     * @return id of the task
     */
    public abstract int registerTask(float interval, Renderer task);

    /**
     * The id must be one returned by registerTask.
     */
    public abstract void unregisterTask(int id);
}
