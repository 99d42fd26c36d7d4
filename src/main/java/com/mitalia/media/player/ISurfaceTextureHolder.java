/*
 * Holds a SurfaceTexture and the host that is handed it for release.
 */
package com.mitalia.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
    SurfaceTexture getSurfaceTexture();
    void setSurfaceTextureHost(ISurfaceTextureHost holder);   
}
