package com.quavivik.ocs.playv5.ui.ele.camera;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface the camera element shows the live preview on; the camera controller fits the
 * preview into it with a transform.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context) {
        super(context);
    }
}
