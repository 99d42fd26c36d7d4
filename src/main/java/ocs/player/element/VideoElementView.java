/*
 * A page element view that plays one video. It inflates a layout, puts the controller's texture
 * video surface in a container with an optional poster image above it, and loads the element's
 * media URL, joining a relative URL to the current item's media path. Playback events reach the
 * ElementCallback set on the controller. That callback toggles the mask, play button and loading
 * view, works with the page-level player, runs a one-second progress poll through messageHandler,
 * and fires PLAY, PAUSE or FINISH triggers to the question listener. While the video plays,
 * isCheckable can move the surface into a VideoDialog, and cancelling the dialog moves it back.
 */
package ocs.player.element;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.TextureRenderView;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

import app.evaluation.BitmapCapture;
import app.evaluation.DialogUtils;
import app.evaluation.TextTimeUtils;
import app.evaluation.WeakHandler;
import app.ocs.page.PageManager;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.UrlUtils;
import app.player.listener.QuestionListener;
import app.player.ui.VideoDialog;
import ocs.PlayerModel;
import ocs.player.core.PlayerController;

import java.util.List;

/**
 * 视频element
 *
 */
public class VideoElementView extends PlayerElementView {

    /**
     * Created in initViews and owns the video surface and all playback state; most methods read it
     * without a null check, so it must exist before they run.
     */
    public PlayerController playerController = null;
    /**
     * Holds the resolved URL after loadMedia and is reused by getCurBmp to pull a frame from the
     * same source.
     */
    public String mediaUrl;
    public List<OCSEffectInfo> effects;

    public View videoView;
    public ViewGroup container;
    public OCSPlayerLoadingView loadingView;
    public ImageView playButton = null;
    public VideoElementInfo elementInfo;
    public LayoutAttributes layoutAttributes;

    /**
     * Created only when loadMedia gets a non-empty effect list, so every effect method checks it
     * for null.
     */
    public EffectAnimPlayer effectPlayer = null;
    /**
     * Stays null when the element has no snapshot URL; otherwise onPrepared hides it once the
     * video is ready.
     */
    public ImageView snapshotView = null;

    /**
     * Created on the first showFullscreenDialog and reused afterwards, so later calls show the
     * same dialog again.
     */
    public VideoDialog fullscreenDialog;
    public View maskLayout;
    public QuestionListener questionListener;
    public VideoElementView self;
    /**
     * Message 1 drives the progress poll: the start callback schedules it, onMessage reschedules
     * it while playing, and pause or finish removes it.
     */
    public WeakHandler messageHandler;

    /**
     * Unscaled position and size copied from layoutAttributes; notifyVisibility scales them to the
     * screen each time it applies the layout.
     */
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;


    /**
     * The fields are assigned before initViews because loadSnapshot reads elementInfo and
     * loadMedia reads layoutAttributes; self is only set after both have run.
     */
    public VideoElementView(Context context, VideoElementInfo elementInfo,
                            LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, QuestionListener listener) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.questionListener = listener;
        initViews();
        loadMedia();
        self = this;
    }

    /**
     * The int casts drop any fraction, so an x of 100.7 is stored as 100.
     */
    private void getAttributes() {
        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout directly to this view, so the
        // lookups below find children inside it.
        View v = inflater.inflate(R.layout.ocs_player_v5_ele_video_layout, this);
        setGravity(Gravity.CENTER);
        container = (ViewGroup) v.findViewById(R.id.videoContainer);
        maskLayout = v.findViewById(R.id.mask_layout);
        playButton = (ImageView) v.findViewById(R.id.btnPlay);
        // A tap calls stopPlayback, which starts the video unless it is already playing.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });
        loadingView = (OCSPlayerLoadingView) v.findViewById(R.id.loadingLayout);

        playerController = new PlayerController(getContext());
        videoView = playerController.getVideoView();

        // The cast requires the controller's video view to be a TextureRenderView; any other type
        // throws here.
        TextureRenderView render = (TextureRenderView) videoView;
        container.addView(render);

        // The poster is added after the render view, so it draws on top of the video until
        // onPrepared hides it.
        loadSnapshot();

        playerController.setCallback(new ElementCallback() {
            @Override
            public void onStart() {
                hideLoading();
                // If the page-level player reports it has finished, its play and pause state is
                // toggled before this video goes on; stopPlayback does the same step.
                if (app.ocs.page.PlayerController.getInstance().isFinished()) {
                    app.ocs.page.PlayerController.getInstance().togglePlayPause();
                }
                PageManager.getInstance().stopOtherMinAudio(self);
                // Starts the progress poll; onMessage keeps it going only while the controller
                // reports playing.
                messageHandler.sendEmptyMessageDelayed(1, 1000);
                fireTrigger(TriggerConditionType.PLAY);
            }

            @Override
            public void onResume() {
                // Resuming restarts the video only when the fullscreen dialog is showing and says
                // it was playing; in every other case the callback does nothing.
                if (fullscreenDialog == null || !fullscreenDialog.isShowing() || !fullscreenDialog.wasPlaying()) {
                    return;
                }
                if (!playerController.isFinished()) {
                    playerController.start();
                }
            }

            @Override
            public void onFinish() {
                setControlsVisible(true);
                messageHandler.removeMessages(1);
                // In fullscreen the duration is read before seeking to 0, then the progress bar
                // resets to the start; outside fullscreen an auto-flip element starts the
                // page-level player and sets its playState to 0.
                if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                    int duration = playerController.getDuration();
                    playerController.seek(0);
                    fullscreenDialog.updateProgress(0, duration);
                } else if (elementInfo.getIsAutoFlip()) {
                    app.ocs.page.PlayerController.getInstance().start();
                    app.ocs.page.PlayerController.getInstance().playState = 0;
                }
                fireTrigger(TriggerConditionType.FINISH);
            }

            @Override
            public void onPause() {
                messageHandler.removeMessages(1);
                if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                    fullscreenDialog.updatePlayIcon(false);
                }
                fireTrigger(TriggerConditionType.PAUSE);
            }

            @Override
            public void onPrepared() {
                if (snapshotView != null) {
                    snapshotView.setVisibility(View.GONE);
                }
                hideLoading();
            }

            @Override
            public void onError(String message) {
                hideLoading();
                // The toast needs a context, so it is skipped when there is none; the dialog's
                // progress is still cleared.
                if (getContext() != null) {
                    DialogUtils.showToast(getContext(), message);
                }
                if (fullscreenDialog != null) {
                    fullscreenDialog.updateProgress(0, 0);
                }
            }
        });

        // Callbacks dereference messageHandler, so it has to exist before playback can begin;
        // loadMedia only runs after initViews returns.
        messageHandler = new WeakHandler(this);
    }

    public final void loadSnapshot() {
        // A relative poster URL is joined to a base resolved from the current item's media path.
        // The path is empty when the model is online or there is no current item.
        if (elementInfo != null
                && !TextUtils.isEmpty(elementInfo.getSnapshotUrl())) {
            String url = elementInfo.getSnapshotUrl();
            snapshotView = new ImageView(getContext());
            snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(snapshotView, params);
            OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
            String path = (entity == null || PlayerModel.getInstance().isOnline()) ? "" : entity.mMediaPath;
            if (!UrlUtils.isRemoteUrl(url)) {
                String baseUrl = OcsUrlUtils.resolveUrl(path);
                url = baseUrl + OcsUrlUtils.ensureLeadingSeparator(url);
            }
            if (!UrlUtils.isRemoteUrl(url)) {
                url = "file://" + url;
            }
            ImageLoaderUtils.load(url, snapshotView);
        }
    }

    public final void loadMedia() {
        getAttributes();
        mediaUrl = elementInfo.getUrl();
        // A blank URL returns before any layout is applied or effectPlayer is built, so such an
        // element keeps its default size and has no effects.
        if (TextTimeUtils.isBlank(mediaUrl)) {
            return;
        }
        // lastScale starts at -1, so this first non-forced call always applies the scaled layout.
        notifyVisibility(false);
        if (!UrlUtils.isRemoteUrl(mediaUrl)) {
            OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
            String path = entity != null ? entity.mMediaPath : "";
            String baseUrl = OcsUrlUtils.resolveUrl(path);
            if (!TextUtils.isEmpty(baseUrl)) {
                mediaUrl = baseUrl + OcsUrlUtils.ensureLeadingSeparator(mediaUrl);
            }
        }
        if (!TextUtils.isEmpty(mediaUrl)) {
            playerController.loadUrl(mediaUrl);
        }
        if (effects != null && effects.size() > 0) {
            effectPlayer = new EffectAnimPlayer(this, effects);
            effectPlayer.reset();
        }
    }

    @Override
    public void stopPlayback() {
        // Returns at once while playing; otherwise it hides the controls, shows loading, stops
        // other small audio through PageManager, and starts the controller.
        if (playerController != null) {
            if (playerController.isPlaying()) {
                return;
            }
            setControlsVisible(false);
            showLoading();
            if (app.ocs.page.PlayerController.getInstance().isFinished()) {
                app.ocs.page.PlayerController.getInstance().togglePlayPause();
            }
            PageManager.getInstance().stopOtherMinAudio(self);
            playerController.start();
            // release sets videoView to null after detaching it, so this fetches the surface again
            // and puts it at index 0, below the poster and the other children.
            if (videoView == null) {
                videoView = playerController.getVideoView();
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                container.addView(videoView, 0);
            }
        }
    }

    @Override
    public void startPlayback() {
        // Resets the controller and shows the controls again rather than starting anything.
        playerController.reset();
        setControlsVisible(true);
    }

    @Override
    public void onHidden() {
        playerController.stop();
        setControlsVisible(true);
    }

    public void hideLoading() {
        maskLayout.setVisibility(View.GONE);
        loadingView.hide();
    }

    public void showLoading() {
        maskLayout.setVisibility(View.VISIBLE);
        loadingView.showMessage(getResources().getString(R.string.ocs_loading));
        playButton.setVisibility(View.GONE);
    }

    public final void setControlsVisible(boolean visible) {
        // The play button appears only when visible is true and the element allows a control bar,
        // while the mask follows visible alone; loading is always hidden.
        playButton.setVisibility((visible && elementInfo.getControlBarVisible()) ? View.VISIBLE : View.GONE);
        maskLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingView.hide();
    }

    @Override
    public void refresh() {
        // A non-forced call reapplies the layout only if the screen scale has changed since the
        // last one.
        notifyVisibility(false);
        if (effectPlayer != null) {
            effectPlayer.resetParameters();
            effectPlayer.refreshAnimations();
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.playEffects(effects);
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectPlayer != null) {
            effectPlayer.pauseSound();
        }
    }

    @Override
    public void playStep(int elapse) {
        if (effectPlayer != null) {
            effectPlayer.onTimeChanged(elapse);
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> animations) {
        if (effectPlayer != null) {
            effectPlayer.cancelAnimations(animations);
        }
    }

    @Override
    public boolean isCheckable() {
        // Returns true only while playing, and opens fullscreen in that case if the control bar is
        // enabled; when not playing it returns false and shows nothing.
        if (playerController.isPlaying()) {
            if (elementInfo.getControlBarVisible()) {
                showFullscreenDialog();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean pausePlayback() {
        // Only reports whether the controller exists and is paused; it changes no playback state.
        if (playerController != null && playerController.isPaused()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return playerController != null ? playerController.isPlaying() : false;
    }

    @Override
    public void clear() {
        if (playerController != null) {
            playerController.reset();
        }
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.reset();
        }
        // Forces the layout to be reapplied even if the scale is unchanged, then shows the
        // controls for a fresh start.
        notifyVisibility(true);
        setControlsVisible(true);
    }

    /**
     * Clears first, then hides loading and dismisses any dialog. videoView is set to null only if
     * it had a parent, and stopPlayback uses that null to reattach the surface; finally the
     * controller is stopped and marked not prepared.
     */
    public void release() {
        clear();
        hideLoading();
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
        if (videoView != null && videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            videoView = null;
        }
        if (playerController != null) {
            playerController.stop();
            playerController.setPrepared(false);
        }
    }

    public float lastScale = -1;

    @Override
    public void notifyVisibility(boolean forced) {
        float scale = ScreenUtils2.getScale();
        // When the scale goes from 1.0 to 1.5, a translation of 20 becomes 30. On the first call
        // oldScale is -1, so the factor is the new scale itself.
        if (lastScale != scale || forced) {
            float oldScale = lastScale;
            lastScale = scale;
            int w = ScreenUtils2.getHelper().scaleWidth(width);
            int h = ScreenUtils2.getHelper().scaleHeight(height);
            setLayoutParams(OcsPlayerUtils.createLayoutParams(ScreenUtils2.getHelper().scaleWidth(left),
                    ScreenUtils2.getHelper().scaleHeight(top), w, h));
            // The current translation is multiplied by the new/old scale ratio.
            float factor = oldScale > 0 ? lastScale / oldScale : lastScale;
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
            // The button's size scales a 72-unit icon by the smaller of the w/560 and h/316
            // ratios. With w 560, h 316 and a factor of 1 the size is 72, which gives 244 padding
            // on the sides and 122 on the top and bottom to center it.
            int size = (int) (Math.min(w * 1.0f / 560, h * 1.0f / 316) * OcsPlayerUtils.getScaleFactor() * 72.0f);
            playButton.setPadding((w-size)/2, (h-size)/2, (w-size)/2, (h-size)/2);

        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 makes the view GONE; any other value makes it visible again.
        if (alpha == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endAnimation() {
        if (effectPlayer != null) {
            effectPlayer.endRunning();
        }
    }

    @Override
    public void onMessage(Message msg) {
        int pos = playerController.getPosition();
        int duration = playerController.getDuration();
        // While playing, the open dialog gets the current progress and the poll is scheduled a
        // second later; otherwise pending polls are dropped and the loop stops.
        if (playerController.isPlaying()) {
            if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                fullscreenDialog.updateProgress(pos, duration);
            }
            messageHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            messageHandler.removeMessages(1);
        }
    }

    public final void showFullscreenDialog() {
        if (fullscreenDialog == null) {
            fullscreenDialog = new VideoDialog(getContext(), playerController);
        }
        final View view = playerController.getVideoView();
        // A view can have only one parent, so the surface is detached from the container before
        // the dialog takes it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fullscreenDialog.setContent(view);
        // On cancel the layout is forced, the surface goes back to index 0, the controls show only
        // if playback has stopped, and a finished auto-flip video starts the page-level player.
        fullscreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyVisibility(true);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view, 0);
                setControlsVisible(!playerController.isPlaying());
                if (playerController.isFinished() && elementInfo.getIsAutoFlip()) {
                    app.ocs.page.PlayerController.getInstance().start();
                }
            }
        });
        fullscreenDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.onViewReady();
        }
    }

    public Bitmap getCurBmp() {
        int w = getWidth();
        int h = getHeight();
        // Extracts the frame at the controller's current position, sized to this view's present
        // width and height.
        return BitmapCapture.extractFrame(mediaUrl, 0L, playerController.getPosition(), w, h);
    }

    public final void fireTrigger(TriggerConditionType type) {
        List<Trigger> triggers = getTriggers();
        if (triggers == null || triggers.size() <= 0 || questionListener == null) {
            return;
        }
        // Types other than PLAY, PAUSE and FINISH leave the code at 0.
        int code = 0;
        if (type == TriggerConditionType.PLAY) {
            code = 1022;
        } else if (type == TriggerConditionType.PAUSE) {
            code = 1023;
        } else if (type == TriggerConditionType.FINISH)
            code = 1024;
        // Each trigger whose condition type matches sends its own request, so two matching
        // triggers notify the listener twice.
        for (Trigger trigger : triggers) {
            if (trigger.getTriggerConditionInfo().getConditionType() == type) {
                questionListener.onRequestResult(code, null, this);
            }
        }
    }
}
