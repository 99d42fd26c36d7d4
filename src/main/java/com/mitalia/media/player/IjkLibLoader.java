/*
 * Loads a native library by name, so callers can supply their own loading.
 */
package com.mitalia.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
