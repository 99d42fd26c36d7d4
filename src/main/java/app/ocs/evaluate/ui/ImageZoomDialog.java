/*
 * Loads an image from a url into a zoomable view that fills a fullscreen dialog, and closes the
 * dialog when the user taps outside the image. It records the orientation at every show. This lets
 * refreshIfModeChanged, called by the owner after a configuration change, tell whether the screen
 * has turned, and reset the view only in that case.
 */
package app.ocs.evaluate.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.ViewGroup;

import com.quavivik.ocs.playv5.widget.OCSZoomImageView;

import app.ocs.playback.ImageLoaderUtils;

/**
 * Shows an image of a page over the whole screen, where it can be zoomed and moved; a tap beside
 * the image closes it.
 */
public class ImageZoomDialog extends Dialog implements OCSZoomImageView.ZoomGestureListener {

    public final String url;

    public OCSZoomImageView imageView;

    /** The screen orientation when the dialog was last shown or fitted. */
    public int shownOrientation;

    public ImageZoomDialog(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.url = url;
        imageView = new OCSZoomImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnGestureListener(this);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(true);
        // Loading starts when the dialog is built, before show, so the image may already be in
        // place when the dialog appears.
        ImageLoaderUtils.load(url, imageView);
    }

    @Override
    public void show() {
        shownOrientation = currentOrientation();
        super.show();
    }

    /**
     * After the screen turned, fits the image to the new size again.
     */
    public void refreshIfModeChanged() {
        int orientation = currentOrientation();
        // Nothing happens while the dialog is hidden or when the orientation is unchanged. A new
        // Matrix() is the identity, which drops the current zoom and pan before the view lays
        // itself out again.
        if (isShowing() && orientation != shownOrientation) {
            shownOrientation = orientation;
            imageView.imageMatrix = new Matrix();
            imageView.needsInitialFit = true;
            imageView.requestLayout();
        }
    }

    public final int currentOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Taps on the image itself are ignored, as are long presses below.
     */
    @Override
    public void onImageTap() {
    }

    @Override
    public void onOutsideTap() {
        dismiss();
    }

    @Override
    public void onLongPress2() {
    }
}
