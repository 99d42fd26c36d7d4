/*
 * Shows one audio element on a player page in one of two modes, chosen from the element's audio
 * mode: an expanded bar with a play button, seek bar and remaining-time text, or a minimal single
 * icon that animates while playing. The constructor parses the info to build an AudioPlayer and
 * pick the mode, builds the views for that mode, and then computes layout. The player reports back
 * through playbackCallback, which updates the icon and forwards PLAY, PAUSE and FINISH to the
 * trigger listener. A WeakHandler ticks about once a second while stopped is false to refresh the
 * seek bar and time text. Clicks and seek-bar drags switch playback: startPlayback pauses or stops
 * the player, and stopPlayback starts or resumes it.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.evaluation.TextTimeUtils;
import app.evaluation.WeakHandler;
import app.ocs.page.PageManager;
import app.ocs.page.PlayerController;
import app.ocs.playback.DimensionUtils;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.ScreenUtils2;
import app.player.listener.QuestionListener;
import app.player.ui.drawable.DrawableFactory;
import app.player.ui.drawable.ThumbDrawable;
import app.util.Logger2;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import ocs.player.core.AudioPlayer;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EleAudioView extends PlayerElementView implements SeekBar.OnSeekBarChangeListener {
    public ImageView playButton;
    public TextView timeText;
    public SeekBar progressBar;

    public View container;
    /**
     * Posts message 1 to this view about once a second; onMessage handles each tick and reposts it
     * only while stopped is false.
     */
    public WeakHandler progressHandler;

    public int layoutWidth = 0;
    public int layoutHeight = 0;

    /**
     * True when no progress ticks should run. It is set false only in expanded mode, by onStart or
     * stopPlayback, and set true by reset, resetProgress, startPlayback and onHidden.
     */
    public boolean stopped = true;

    /**
     * Callbacks from audioPlayer, registered in initViews; onError, onPrepared and onStop do
     * nothing here.
     */
    public ElementCallback playbackCallback = new ElementCallback() {
        @Override
        public void onFinish() {
            // The UI returns to its idle state before the FINISH trigger is forwarded.
            resetProgress();
            fireTrigger(TriggerConditionType.FINISH);
        }

        @Override
        public void onPause() {
            fireTrigger(TriggerConditionType.PAUSE);
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onStart() {
            updateIcon();

            // Minimal mode switches the icon to the frame animation; expanded mode marks the
            // button selected and starts the progress ticks, the first one second later.
            if (!expanded) {
                startPlayAnimation();
            } else {
                stopped = false;
                progressHandler.sendEmptyMessageDelayed(1, 1000);
                playButton.setSelected(true);
            }
            fireTrigger(TriggerConditionType.PLAY);
        }
    };

    /**
     * Forwards one event to triggerListener2 for each trigger whose condition type matches, so two
     * matching triggers produce two calls. It returns early when there are no triggers or no
     * listener. PLAY, PAUSE and FINISH map to the request codes 1022, 1023 and 1024; any other
     * type leaves the code at 0.
     */
    public final void fireTrigger(TriggerConditionType type) {
        List<Trigger> triggers = getTriggers();
        if (triggers == null || triggers.size() <= 0 || triggerListener2 == null) {
            return;
        }

        int triggerType = 0;
        if (type == TriggerConditionType.PLAY) {
            triggerType = 1022;
        } else if (type == TriggerConditionType.PAUSE) {
            triggerType = 1023;
        } else if (type == TriggerConditionType.FINISH) {
            triggerType = 1024;
        }

        for (Trigger trigger : triggers) {
            if (trigger.getTriggerConditionInfo().getConditionType() == type) {
                triggerListener2.onRequestResult(triggerType, null, this);
            }
        }

    }

    /**
     * Swaps the play icon for the animated drawable and starts it. The cast requires that resource
     * to be an AnimationDrawable, and playingAnimation keeps it so that stopAnimation and the
     * click handler can check it.
     */
    public final void startPlayAnimation() {
        if (animation != null) {
            animation.cancel();
        }
        playButton.clearAnimation();
        playButton.setImageResource(R.drawable.ocs_exe_small_audio_playing_anim);
        playingAnimation = (AnimationDrawable) playButton.getDrawable();
        playingAnimation.start();
    }

    /**
     * Stops the current frame animation, then starts it again from a freshly set drawable.
     */
    public final void restartAnimation() {
        stopAnimation();
        startPlayAnimation();
    }

    /**
     * Returns the element to its initial state: clears effects, drops pending ticks, releases the
     * player, stops both the view animation and the frame animation, and in expanded mode empties
     * the seek bar and shows 00:00.
     */
    public void reset() {
        clear();
        stopped = true;

        progressHandler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (animation != null) {
            animation.cancel();
        }
        playButton.clearAnimation();

        if (playingAnimation != null) {
            playingAnimation.stop();
        }

        updateIcon();

        if (expanded) {
            playButton.setSelected(false);
            progressBar.setProgress(0);
            progressBar.setMax(0);
            timeText.setText("00:00");
        }
    }

    /**
     * Puts back the idle icon for the mode: the controller drawable when expanded, otherwise the
     * play selector after the frame animation stops. Callers set the selected state themselves.
     */
    public final void updateIcon() {
        if (animation != null) {
            animation.cancel();
        }
        playButton.clearAnimation();
        if (expanded) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ocs_exe_small_audio_play_controller));
        } else {
            stopAnimation();
            playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_title_video_play_selector));
        }
    }

    /**
     * 查看布局
     */
    public final void applyLayoutAttributes() {
        try {
            // Translation is zeroed whenever attributes exist, so notifyVisibility's
            // multiplication by density starts from zero and does not compound an earlier offset.
            if (this.layoutAttributes != null) {
                setTranslationX(0f);
                setTranslationY(0f);
                layoutX = (int) this.layoutAttributes.getX();
                layoutY = (int) this.layoutAttributes.getY();
                layoutWidth = (int) this.layoutAttributes.getWidth();
                layoutHeight = (int) this.layoutAttributes.getHeight();
            }

            // A zero size, whether from missing attributes or an explicit zero, falls back to 375
            // wide in expanded mode or 50 in minimal mode, and to 50 high. These are design units
            // that notifyVisibility scales through ScreenUtils2.
            if (layoutWidth == 0) {
                layoutWidth = expanded ? 375 : 50;
            }

            if (layoutHeight == 0) {
                layoutHeight = 50;
            }

            // Passing false reapplies the layout only when the screen scale differs from the
            // cached density. On the first call density is still -1, so the layout is applied.
            notifyVisibility(false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void refreshLayout() {
        applyLayoutAttributes();
    }

    /**
     * Sets the idle state after playback ends. Expanded mode shows the full duration again in the
     * time text, so audioPlayer must be non-null there.
     */
    public final void resetProgress() {
        stopped = true;
        updateIcon();

        if (expanded) {
            progressBar.setProgress(0);
            progressBar.setMax(0);
            playButton.setSelected(false);
            timeText.setText(TextTimeUtils.formatMs(audioPlayer.getDuration()));
        }
    }

    /**
     * Rewinds the player to its start before resetting the UI. The click handler calls this when
     * the expanded player reports it cannot play.
     */
    public void onPlaybackFinished() {
        if (audioPlayer != null) {
            audioPlayer.resetToStart();
        }
        resetProgress();
    }

    public final void stopAnimation() {
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
    }

    /**
     * Reapplies the layout and restarts the effect animations from their initial parameters.
     */
    @Override
    public void refresh() {
        applyLayoutAttributes();
        if (effectController != null) {
            effectController.resetParameters();
            effectController.refreshAnimations();
        }
    }

    /**
     * Passes the page's current position to the effect controller so time-based effects advance;
     * the audio itself is not moved.
     */
    @Override
    public void playStep(int currentPos) {
        if (effectController != null) {
            effectController.onTimeChanged(currentPos);
        }
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    /**
     * clearAnimation is called only when an effect controller exists.
     */
    @Override
    public void clear() {
        if (effectController != null) {
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Only reports whether the player can pause; it does not pause it.
     */
    @Override
    public boolean pausePlayback() {
        return audioPlayer != null && audioPlayer.canPause();
    }

    @Override
    public void endAnimation() {
        if (effectController != null) {
            effectController.endRunning();
        }
    }

    public AudioElementInfo audioInfo;
    public LayoutAttributes layoutAttributes;
    public List<OCSEffectInfo> effects;
    public AudioPlayer audioPlayer;
    public AnimationDrawable playingAnimation;
    public Animation animation;
    /**
     * Decided once in parseAudioInfo and used to choose the view set in initViews. A mode other
     * than EXPAND or MIN leaves it false.
     */
    public boolean expanded;
    public EffectAnimPlayer effectController;
    public QuestionListener triggerListener2;
    public int layoutX;
    public int layoutY;

    /**
     * The order of calls matters. parseAudioInfo sets audioPlayer and expanded, initViews needs
     * both to build and wire the views, and applyLayoutAttributes needs the built views for
     * notifyVisibility.
     */
    public EleAudioView(Context context, AudioElementInfo audioInfo, LayoutAttributes layoutInfo,
                        List<OCSEffectInfo> effects,
                        QuestionListener triggerListener2) {
        super(context);
        this.audioInfo = audioInfo;
        this.layoutAttributes = layoutInfo;
        this.effects = effects;
        this.triggerListener2 = triggerListener2;

        parseAudioInfo();

        initViews();

        applyLayoutAttributes();
    }

    /**
     * Recorded when a seek drag begins, so playback resumes after the drag only if it was running.
     */
    public boolean wasPlayingBeforeSeek;

    @Override
    public void notifyVisibility(boolean forceResize) {
        float currentDensity = ScreenUtils2.getScale();
        if (density == currentDensity && !forceResize) {
            return;
        }
        density = currentDensity;

        setBackgroundDrawable(DrawableFactory.roundedBackground());
        int lenOfPlayButton = OcsPlayerUtils.scaleToPixels(getResources()
                .getDimensionPixelSize(R.dimen.ocs_exe_small_audio_image_size));
        if (expanded) {
            int sidePadding = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding_left));
            setPadding(sidePadding, 0, sidePadding, 0);

            int seekbarThumbSize = getResources().getDimensionPixelSize(R.dimen.ocs_small_audio_seekbar_thumb_size);
            // The track is inset by half the thumb plus 3 dp on each side. For example, a 21 px
            // thumb gives 21 / 2 = 10 by integer division, plus 6 px for 3 dp at density 2, so 16
            // px of padding.
            int seekbarThumb = Math.round(seekbarThumbSize / 2) + DimensionUtils.dpToPx(getContext(), 3.0f);

            progressBar.setPadding(seekbarThumb, 0, seekbarThumb, 0);

            ThumbDrawable drawable = new ThumbDrawable(R.color.ocs_exe_option_text,
                    OcsPlayerUtils.scaleToPixels(seekbarThumbSize));
            progressBar.setThumb(drawable);

            ViewGroup.MarginLayoutParams seekbarParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
            seekbarParams.leftMargin = OcsPlayerUtils.scaleToPixels(getResources()
                    .getDimension(R.dimen.ocs_exe_small_audio_seekbar_left_margin));

            ViewGroup.MarginLayoutParams timerParams = (ViewGroup.MarginLayoutParams) timeText.getLayoutParams();
            timerParams.leftMargin = OcsPlayerUtils.scaleToPixels(getResources()
                    .getDimension(R.dimen.ocs_exe_small_audio_timer_left_margin));

            // The text size is 22 design units scaled to pixels.
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(2 * 11.0f));
            RelativeLayout.LayoutParams layoutParams = OcsPlayerUtils.createLayoutParams(ScreenUtils2.getDimensions()
                            .scaleX(layoutX),
                    ScreenUtils2.getDimensions().scaleY(layoutY),
                    ScreenUtils2.getDimensions().scaleX(layoutWidth),
                    ScreenUtils2.getDimensions().scaleY(layoutHeight));

            setLayoutParams(layoutParams);


        } else {
            int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding));
            setPadding(padding, padding, padding, padding);

            RelativeLayout.LayoutParams layoutParams = OcsPlayerUtils.createLayoutParams(ScreenUtils2.getDimensions()
                            .scaleX(layoutX),
                    ScreenUtils2.getDimensions().scaleY(layoutY),
                    ScreenUtils2.getDimensions().scaleX(layoutWidth),
                    ScreenUtils2.getDimensions().scaleY(layoutHeight));
            setLayoutParams(layoutParams);
            // In minimal mode the icon takes the element's full scaled width as its side.
            lenOfPlayButton = ScreenUtils2.getDimensions().scaleX(layoutWidth);
        }

        // The existing translation is multiplied by the new density; after applyLayoutAttributes
        // has zeroed it, it stays 0.
        setTranslationX(getTranslationX() * density);
        setTranslationY(getTranslationY() * density);

        // The play button is made square; in expanded mode its side comes from the image size
        // dimension.
        playButton.getLayoutParams().width = lenOfPlayButton;
        playButton.getLayoutParams().height = lenOfPlayButton;

    }

    public float density = -1;

    /**
     * Builds the player only when the resolved path is non-empty, so audioPlayer can stay null and
     * later uses check it. Any exception is logged, and fields keep whatever was set before it.
     */
    public final void parseAudioInfo() {
        try {
            if (this.audioInfo == null)
                return;

            String audioPath = OcsUrlUtils.resolveMediaPath(audioInfo.getUrl());

            if (!TextUtils.isEmpty(audioPath)) {
                audioPlayer = new AudioPlayer(audioPath);
            }

            AudioType type = audioInfo.getMode();
            if (type == AudioType.EXPAND) {
                expanded = true;
            } else if (type == AudioType.MIN) {
                expanded = false;
            }
        } catch (Exception e) {
            Logger2.errorTagged("EleAudioView", e.toString());
        }
    }

    /**
     * Expanded mode inflates the bar layout into this view. Minimal mode uses a single ImageView
     * as both container and play button, filling the element.
     */
    public final void initViews() {
        if (expanded) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            container = inflater.inflate(R.layout.ocs_player_v5_ele_audio_layout, this);
            setGravity(RelativeLayout.CENTER_VERTICAL);
            playButton = (ImageView) container.findViewById(R.id.btn_audioview_play);
            timeText = (TextView) container.findViewById(R.id.tv_audioview_time);
            progressBar = (SeekBar) container.findViewById(R.id.sb_audioview_progress);
            progressBar.setOnSeekBarChangeListener(this);
            progressBar.setFocusable(false);
            if (audioPlayer != null) {
                // The max starts at the duration here; reset and resetProgress set it to 0, and
                // each tick sets it back.
                progressBar.setMax(audioPlayer.getDuration());
            }
        } else {
            container = playButton = new ImageView(getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playButton.setLayoutParams(layoutParams);
            setClickable(true);
            setFocusable(true);
            addView(container);
        }
        updateIcon();

        progressHandler = new WeakHandler(this);
        playButton.setOnClickListener(new View.OnClickListener() {

            // Expanded mode: an unselected button means paused, so stopPlayback starts or resumes
            // playback; a selected button pauses through startPlayback, unless the player can no
            // longer play, in which case it is rewound. Minimal mode: when neither the player nor
            // the animation is running, the animation restarts and playback starts; otherwise the
            // animation stops and startPlayback stops the player.
            @Override
            public void onClick(View v) {
                if (audioPlayer != null) {
                    if (expanded) {
                        if (!playButton.isSelected()) {
                            stopPlayback();
                            return;
                        } else {
                            if (!audioPlayer.canPlay()) {
                                onPlaybackFinished();
                                return;
                            }
                        }
                    } else {
                        boolean animRunning = false;
                        if (playingAnimation != null) {
                            animRunning = playingAnimation.isRunning();
                        }
                        if (!audioPlayer.isPlaying() && !animRunning) {
                            restartAnimation();
                            stopPlayback();
                            return;
                        }

                        stopAnimation();
                    }

                    startPlayback();
                }
            }
        });

        if (audioPlayer != null) {
            audioPlayer.setCallback(playbackCallback);
        }

        if (effects != null && effects.size() > 0) {
            effectController = new EffectAnimPlayer(this, effects);
            effectController.reset();
        }
    }

    /**
     * Handles each tick. In expanded, running state it copies the duration and position to the
     * seek bar and shows the time left, clamped at zero; for example, a duration of 90000 ms at
     * position 30000 ms shows 60000 ms formatted. It reposts itself one second later until stopped
     * becomes true.
     */
    @Override
    public void onMessage(Message msg) {
        if (audioPlayer == null)
            return;

        int playTime = audioPlayer.getPosition();
        int duration = audioPlayer.getDuration();
        if (expanded && !stopped) {
            progressBar.setMax(duration);
            progressBar.setProgress(playTime);
            int remainTime = duration - playTime;
            remainTime = remainTime <= 0 ? 0 : remainTime;
            timeText.setText(TextTimeUtils.formatMs(remainTime));
        }

        if (stopped) {
            progressHandler.removeMessages(1);
        } else {
            progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            effectController.cancelAnimations(effects);
        }
    }

    /**
     * Halts playback: marks the element stopped, which ends the ticks, restores the idle icon, and
     * either pauses the expanded player, keeping its position, or stops the minimal one.
     */
    @Override
    public void startPlayback() {
        stopped = true;
        updateIcon();

        if (audioPlayer == null)
            return;

        if (expanded) {
            audioPlayer.pause();
            playButton.setSelected(false);
        } else {
            audioPlayer.stop();
        }
    }

    /**
     * Starts or resumes playback, and does nothing while ticks are already running. The page
     * manager and controller calls below run before the player check, so they happen even with no
     * player.
     */
    @Override
    public void stopPlayback() {
        if (!stopped) {
            return;
        }

        //停止其他停止了也触发
        PageManager.getInstance().stopOtherMinAudio(this);
        //重新开始
        if (PlayerController.getInstance().isFinished()) {
            PlayerController.getInstance().togglePlayPause();
        }

        updateIcon();

        if (audioPlayer == null) {
            return;
        }

        if (expanded) {

            // Progress ticks start only when canPlay is true, but togglePlayPause is called either
            // way.
            if (audioPlayer.canPlay()) {
                stopped = false;
                playButton.setSelected(true);
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
            audioPlayer.togglePlayPause();
        } else {
            restartAnimation();
            audioPlayer.play();
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            effectController.playEffects(effects);
        }
    }

    /**
     * When hidden, the player is stopped outright rather than paused.
     */
    @Override
    public void onHidden() {
        stopped = true;
        updateIcon();

        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        if (expanded) {
            playButton.setSelected(false);
        }
    }

    /**
     * Only user drags update the text, showing max minus the thumb position as the remaining time;
     * during playback onMessage sets the text itself.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int remainTime = seekBar.getMax() - progress;
            remainTime = remainTime <= 0 ? 0 : remainTime;
            timeText.setText(TextTimeUtils.formatMs(remainTime));
        }
    }

    /**
     * The prior playing state is saved first, then dragging pauses the player through
     * startPlayback, which also ends the ticks.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (audioPlayer == null) {
            return;
        }

        wasPlayingBeforeSeek = audioPlayer.isPlaying();

        startPlayback();
    }

    /**
     * Seeks to the thumb position, which is in milliseconds because the max is the duration, and
     * resumes through stopPlayback only if the player was playing before the drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (audioPlayer == null) {
            return;
        }

        audioPlayer.seekTo(seekBar.getProgress());

        if (wasPlayingBeforeSeek) {
            stopPlayback();
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectController != null) {
            effectController.pauseSound();
        }
    }

    /**
     * Alpha 0 also removes the view from layout with GONE, and any other alpha makes it visible
     * again.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        setVisibility(alpha == 0 ? GONE : VISIBLE);
    }
}
