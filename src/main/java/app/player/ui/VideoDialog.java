/*
 * A full-screen video dialog that wraps a PlayerController with a content container, a play/pause
 * button, a seek bar and a remaining-time label. The host calls setContent to place the video view
 * and calls updateProgress repeatedly to move the bar and label. Dragging the bar pauses the
 * player on touch-down, remembers whether it was playing, and seeks on release. Taps on the button
 * or on the whole layout toggle playback and refresh the icon. The close button cancels the
 * dialog.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;

import app.evaluation.TextTimeUtils;
import app.ocs.evaluate.ui.FullscreenDialog;
import app.ocs.playback.DimensionUtils;
import app.player.ui.drawable.ThumbDrawable;
import ocs.player.core.PlayerController;

public class VideoDialog extends FullscreenDialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * Assigned in the constructor before initViews runs, so the listeners created there can rely
     * on it.
     */
    public PlayerController playerControl;

    public ImageView closeButton;
    public ViewGroup container;
    public ImageView playButton;
    public SeekBar progressBar;
    public TextView currentTimeView;

    /**
     * Set on each touch-down on the seek bar to the player's state just before it was paused for
     * the drag; wasPlaying() exposes it.
     */
    public boolean wasPlaying;

    public VideoDialog(@NonNull Context context, PlayerController controller) {
        super(context, R.style.ocs_fullscreen_dialog);
        this.playerControl = controller;

        initViews(context);
    }

    /**
     * The argument is the playing state: true shows the stop selector that is used while playing,
     * and false shows the play selector.
     */
    public void updatePlayIcon(boolean play) {
        if (play) {
            playButton.setImageResource(R.drawable.ocs_selector_small_video_stop);
        } else {
            playButton.setImageResource(R.drawable.ocs_selector_small_video_play);
        }
    }

    /**
     * Empty hook that initViews calls last; it runs inside this class's constructor, so subclass
     * field initializers and constructor bodies have not run yet when it executes.
     */
    public void onViewReady() {
    }

    /**
     * Inflates the layout, binds every view the other methods use, and wires the listeners; it
     * must finish before updateProgress, setContent or updatePlayIcon is called.
     */
    public final void initViews(Context context) {
        View inflated = View.inflate(context, R.layout.ocs_video_dialog, null);
        setContentView(inflated);

        container = inflated.findViewById(R.id.container);

        playButton = inflated.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        progressBar = inflated.findViewById(R.id.ele_progress);
        // The thumb is a 14dp white oval drawn over a diagonal gradient of white and 20% black
        // (see ThumbDrawable.buildThumb).
        ThumbDrawable thumb = new ThumbDrawable(R.color.ocs_background_white, DimensionUtils.dipToPixels(getContext(), 14));
        progressBar.setThumb(thumb.buildThumb(ContextCompat.getColor(context, R.color.ocs_background_black_20)));
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setFocusable(false);
        currentTimeView = inflated.findViewById(R.id.time_current);

        closeButton = inflated.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        // A tap anywhere on the layout that no child consumes also toggles playback, not just a
        // tap on the button.
        inflated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        onViewReady();
    }

    /**
     * Reads the player's current state rather than a cached flag, so the icon follows the player
     * even if it was started or paused elsewhere.
     */
    public final void togglePlayback() {
        boolean newState;
        if (playerControl.isPlaying()) {
            newState = false;
            playerControl.pause();
        } else {
            newState = true;
            playerControl.play();
        }

        updatePlayIcon(newState);
    }

    /**
     * Clears the container first, so it holds exactly one content view after each call.
     */
    public void setContent(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }

    public void updateProgress(int current, int max) {
        // The max is set before the progress because SeekBar clamps the progress to the current
        // max; the reverse order could cut a new position down to an old, smaller max.
        progressBar.setMax(max);
        progressBar.setProgress(current);
        // The label counts down: with max 60000 and current 15000, formatMs receives 45000.
        currentTimeView.setText(TextTimeUtils.formatMs(max - current));

        // A zero position while the player reports ended means playback finished, so the icon goes
        // back to play.
        if (current == 0 && playerControl.isEnded()) {
            updatePlayIcon(false);
        }
    }

    public boolean wasPlaying() {
        return wasPlaying;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the label here; programmatic changes come from updateProgress, which
        // already sets it.
        if (fromUser) {
            currentTimeView.setText(TextTimeUtils.formatMs(seekBar.getMax() - progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        wasPlaying = playerControl.isPlaying();
        playerControl.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        playerControl.seekTo(progress);
        // Shows the icon for the state recorded at touch-down; the seek itself does not call play.
        updatePlayIcon(wasPlaying);
    }

    @Override
    public void show() {
        super.show();
        // Guards against a dialog built without a controller.
        if (playerControl != null) {
            updatePlayIcon(playerControl.isPlaying());
        }
    }
}
