/*
 * Builds a centered loading indicator: a fixed image with a second image stacked above it that
 * spins without end. The constructor stores the style and calls setupLayout, which adds both image
 * views, sizes them through resizeImages, asks to be centered in its parent and starts the
 * rotation. The animator is kept in a field so the window attach and detach callbacks can restart
 * or cancel it.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.ocs.playback.DimensionUtils;
import app.ocs.evaluate.ui.StepAngleEvaluator;

public class OCSWidgetLoadingView extends RelativeLayout {
    public ImageView rectImage;
    public ImageView rotationImage;

    public int loadingStyle;

    private ObjectAnimator animator;

    public OCSWidgetLoadingView(Context context, int style) {
        super(context);
        loadingStyle = style;
        setupLayout();
    }

    /**
     * Decodes both bitmaps from resources. The rect image is added first, so the rotating image
     * added after it draws on top.
     */
    public final void addImageViews() {
        Bitmap rectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_widget_rect);
        rectImage = new ImageView(getContext());
        rectImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rectImage.setImageBitmap(rectBitmap);
        addView(rectImage);

        Bitmap rotationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_widget_rotation);
        rotationImage = new ImageView(getContext());
        rectImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rotationImage.setImageBitmap(rotationBitmap);
        addView(rotationImage);

        // This must run after both views exist, because resizeImages skips any view that is still
        // null.
        resizeImages(loadingStyle);
    }

    public final void setupLayout() {
        addImageViews();

        // The CENTER_IN_PARENT rule is only read when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        startRotation();
    }

    /**
     * Spins rotationImage's rotation property from 0 to 359 once per second with linear timing,
     * restarting forever. Each value is produced by StepAngleEvaluator, not by the default float
     * evaluator.
     */
    public final void startRotation() {
        StepAngleEvaluator stepAngleEvaluator = new StepAngleEvaluator();
        animator = ObjectAnimator.ofObject(rotationImage, "rotation", stepAngleEvaluator, 0f, 359f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The animator is kept so it can be cancelled when the view leaves the window.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts the animator after a detach cancelled it. The isStarted check skips a
        // second start while the constructor's start is still running.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the endless animator from updating a view that is no
        // longer in a window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Gives the rect image a centered 45 dp square and the rotating image a centered 76 dp square,
     * so the spinner rings the rect. A view that does not exist yet is skipped.
     */
    public void resizeImages(int sizeType) {
        if (rectImage != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(getContext(), 45.0F), DimensionUtils.dpToPx(getContext(), 45.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rectImage.setLayoutParams(params);
        }
        if (rotationImage != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(getContext(), 76.0F), DimensionUtils.dpToPx(getContext(), 76.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rotationImage.setLayoutParams(params);
        }
    }
}
