/*
 * Callback that takes back a SurfaceTexture a holder no longer uses.
 */
package com.mitalia.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
