/*
 * Shows a camera element on a player page: a cover image loaded from the element info, a toggle
 * icon, and a frame that hosts a live preview. Tapping the icon first checks the camera
 * permission. It then either opens a preview through the camera controller into a new texture
 * view, or closes the session and removes that view; cameraOn records which state is current.
 * Position and size are kept as unscaled design values and are turned into layout params whenever
 * the screen scale changes. Effects passed at construction are driven through an effect player by
 * playStep, clear, endAnimation, pauseAnimation and refresh.
 */
package ocs.player.element;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.CameraElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.ele.camera.AutoFitTextureView;

import app.player.listener.Refreshable;
import app.player.listener.QuestionListener;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.UrlUtils;
import ocs.PlayerModel;
import e.i.t.j.f.c.camera.CameraController;

import java.util.List;

public class CameraElementView extends RelativeLayout implements AnimationController,
        TriggerableElement,
        Refreshable {

    public ImageView coverImage = null;
    public LayoutAttributes layoutAttributes;
    public CameraElementInfo elementInfo;
    public List<OCSEffectInfo> effects;
    public EffectAnimPlayer effectController = null;
    public AutoFitTextureView previewView;
    public Context context;
    public ImageView cameraImage;
    public CameraController cameraManager;
    public TriggerListener triggerListener;
    public List<Trigger> triggers;
    public String viewId;
    /**
     * Only openCamera and closeCamera change this flag; the click handler reads it to choose which
     * of the two to run.
     */
    public boolean cameraOn = false;
    public FrameLayout cameraFrame;
    /**
     * Starts at -1, so the first notifyVisibility call sees a differing scale and applies layout
     * params. After that it holds the last scale applied.
     */
    public float scale = -1;
    /**
     * Unscaled design coordinates, truncated to int from the layout attributes; notifyVisibility
     * scales them each time it lays the view out.
     */
    public int viewX, viewY, viewWidth, viewHeight;

    public CameraElementView(Context context, CameraElementInfo elementInfo,
                             LayoutAttributes layoutAttributes,
                             List<OCSEffectInfo> effects,
                             final QuestionListener questionListener) {
        super(context);

        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.context = context;

        // An effect player is built only for a non-empty effect list, so every effect method below
        // checks it for null.
        if (this.effects != null && this.effects.size() > 0) {
            this.effectController = new EffectAnimPlayer(this, this.effects);
            this.effectController.reset();
        }

        // The controller is created and initialized here but starts no preview; that waits for a
        // tap on the camera icon.
        cameraManager = new CameraController();
        cameraManager.initialize(context);
        initView();

        // Applies alpha and rotation, then lays the view out at the current scale. An alpha of 0
        // hides the view through the setAlpha override below.
        initAttributes();
    }

    public final void loadCoverImage() {
        if (null != elementInfo) {
            if (!TextUtils.isEmpty(elementInfo.getImage())) {
                String url = elementInfo.getImage();
                String localPath = "";
                OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
                if (null != currentItem) {
                    // A local media path is used as the base only when the player is offline and
                    // has a current item.
                    if (!PlayerModel.getInstance().isOnline()) {
                        localPath = currentItem.mMediaPath;
                    }
                }

                // A relative image path is joined to the resolved base, with the separator ensured
                // at the start of the suffix.
                if (!UrlUtils.isRemoteUrl(url)) {
                    String urlPath = OcsUrlUtils.resolveUrl(localPath);
                    String urlSuffix = OcsUrlUtils.ensureLeadingSeparator(url);
                    url = urlPath + urlSuffix;
                }

                // If the joined path is still not remote, it is treated as a file on the device
                // and gets a file scheme.
                if (!UrlUtils.isRemoteUrl(url)) {
                    url = "file://" + url;
                }

                ImageLoaderUtils.load(url, coverImage);
            }
        }
    }

    public final void initAttributes() {
        viewX = (int) this.layoutAttributes.getX();
        viewY = (int) this.layoutAttributes.getY();
        viewWidth = (int) this.layoutAttributes.getWidth();
        viewHeight = (int) this.layoutAttributes.getHeight();
        this.setAlpha(this.layoutAttributes.getAlpha());
        this.setRotation(this.layoutAttributes.getRotation());
        this.setClipChildren(false);
        this.notifyVisibility(false);
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_camera_layout, this);

        this.setGravity(Gravity.CENTER);

        coverImage = rootView.findViewById(R.id.img_camera_cover);

        cameraImage=rootView.findViewById(R.id.img_camera);
        cameraFrame=rootView.findViewById(R.id.frame_camera);

        cameraImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, a tap only asks for it, and only when the stored
                // context is an Activity. That tap never opens the preview, so the user has to tap
                // again after granting.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    if (getContextOf(CameraElementView.this) instanceof Activity){
                        ActivityCompat.requestPermissions((Activity)getContextOf(CameraElementView.this), new String[]{Manifest.permission.CAMERA},
                                1);
                    }
                    return;
                }
                // Goes through the static helpers, which read and act on this view's own fields.
                if (isCameraOn(CameraElementView.this)) {
                    closeCameraFor(CameraElementView.this);
                } else {
                    openCameraFor(CameraElementView.this);
                }
            }
        });

        // The cover is loaded once, at inflation; a later change to elementInfo does not reload
        // it.
        loadCoverImage();
    }

    public final void closeCamera() {
        // Ends the preview session, resets the icon and detaches the texture view. previewView
        // keeps its reference, and the next open builds a new one anyway.
        cameraManager.closePreviewSession();
        cameraOn = false;
        cameraImage.setImageResource(R.drawable.icon_camera_off_normal);
        if (previewView != null) {
            cameraFrame.removeView(previewView);
        }
    }

    public final void openCamera() {
        // Each open creates a fresh texture view that fills the frame. It is added to the frame
        // before the controller attaches to it, and it is sized with the unscaled design width and
        // height.
        previewView = new AutoFitTextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraFrame.addView(previewView, params);
        cameraManager.attachTextureView(previewView, viewWidth, viewHeight);
        cameraOn = true;
        cameraImage.setImageResource(R.drawable.icon_camera_on_normal);
        if (previewView != null) {
            previewView.setVisibility(VISIBLE);
        }
    }


    @Override
    public String getViewId() {
        return viewId;
    }

    public void stopCamera() {
        // Runs the full close sequence even when no preview is open.
        closeCamera();
    }

    /**
     * These static helpers let the anonymous click listener reach this view's fields and methods.
     */
    public static Context getContextOf(CameraElementView view) {
        return view.context;
    }

    public static boolean isCameraOn(CameraElementView view) {
        return view.cameraOn;
    }

    public static void closeCameraFor(CameraElementView view) {
        view.closeCamera();
    }

    public static void openCameraFor(CameraElementView view) {
        view.openCamera();
    }

    @Override
    public void clear() {
        // Clearing happens only when an effect player exists; it drops any running view animation
        // and resets the effects.
        if (effectController != null) {
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public void notifyVisibility(boolean isFirstShow) {
        float f = ScreenUtils2.getScale();
        // Relayout happens only when the screen scale differs from the last one applied, or on
        // first show.
        if (scale != f || isFirstShow) {
            float oldScale = scale;
            scale = f;
            ViewGroup.LayoutParams params = OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getInstance().scaleHorizontal(viewX),
                    ScreenUtils2.getInstance().scaleVertical(viewY),
                    ScreenUtils2.getInstance().scaleHorizontal(viewWidth),
                    ScreenUtils2.getInstance().scaleVertical(viewHeight));
            setLayoutParams(params);
            // Multiplies the current translation by the new/old scale ratio.
            float factor = oldScale > 0 ? scale / oldScale : scale;
            // Example: a scale change from 1.0 to 1.5 gives a factor of 1.5, so a translation of
            // 20 becomes 30. On the first call oldScale is -1, so the factor is the new scale
            // itself.
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }

    }

    @Override
    public void endAnimation() {
        if (effectController != null) {
            effectController.endRunning();
        }
    }

    @Override
    public void refresh() {
        notifyVisibility(false);
        // Effect parameters are reset and replayed in a posted runnable, so this runs on the
        // view's message queue after refresh returns, not inside it.
        post(new Runnable() {
            @Override
            public void run() {
                if (effectController != null) {
                    effectController.resetParameters();
                    effectController.refreshAnimations();
                }
            }
        });
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
    }

    @Override
    public void playStep(int msecond) {
        if (effectController != null) {
            // Forwards the playback position in milliseconds to the effect player; without effects
            // it does nothing.
            effectController.onTimeChanged(msecond);
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectController != null) {
            // Pausing only pauses effect sound; an open camera preview keeps running.
            effectController.pauseSound();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (null != triggerListener) {
            // The listener is told the element is shown only when it is VISIBLE and its alpha is
            // nonzero.
            triggerListener.onStateChanged(CameraElementView.this,
                    getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // A new wrapper is built around the stored attributes on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisible() {
        // Counts as visible only when the view is VISIBLE and not fully transparent.
        return VISIBLE == getVisibility() && getAlpha() > 0.0f;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0 switches the view to GONE and any other alpha to VISIBLE, which fires
        // onVisibilityChanged when visibility actually changes.
        setVisibility(alpha == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    @Override
    public boolean isCheckable() {
        // Camera elements have no checked state.
        return false;
    }

    @Override
    public List<Trigger> getTriggers() {
        // Returns the list as stored, which is null if setTriggers was never called.
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }
}
