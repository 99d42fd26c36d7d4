/*
 * Builds a full-screen dim layer with a centered white card for one evaluation result. Score rows,
 * reference text and the reference-audio button are added only as the element info allows. A
 * single AudioPlayer plays either the user's recording or the reference audio, and only after
 * every managed player has been stopped.
 */
package app.ocs.evaluate.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;

import app.lib.ocs.player.audio.AudioPlayerManager;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.RecordManager;
import app.player.listener.QuestionListener;
import ocs.player.core.AudioPlayer;

/**
 * The result of a speech evaluation over the page: the score and its parts, the text to read, and
 * buttons to hear the recording and the reference audio. It grows out of the element that was
 * scored; a tap beside the card closes it.
 */
@SuppressLint("ViewConstructor")
public class EvaluationResultView extends FrameLayout {

    public final OCSEvaluationResult result;
    public final QuestionListener eventListener;
    public final LinearLayout card;
    public TextView scoreText;
    public AudioPlayer player;

    public EvaluationResultView(Context context, OCSEvaluationResult result, QuestionListener eventListener) {
        super(context);
        this.result = result;
        this.eventListener = eventListener;
        // 0x99000000 is ARGB black at alpha 0x99, about 60 percent opaque, laid over the page.
        setBackgroundColor(0x99000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        // A clickable card consumes its own taps, so only taps on the dim area reach the close
        // listener.
        card.setClickable(true);
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        OralControlElementInfo info = result.elementInfo;
        OCSEvaluationData data = result.evaluationData;
        // A null element info counts as scoring enabled; scores are rounded, e.g. 87.5 shows as
        // 88.
        if (info == null || info.getScoreEnabled()) {
            scoreText = addText(getResources().getString(R.string.ocs_evaluate_score, Math.round(data.getScore())), 32);
            addText(getResources().getString(R.string.ocs_evaluate_parts, Math.round(data.getFluency()),
                    Math.round(data.getIntegrity())), 16);
            // The pronunciation row appears only inside the score block, so it is hidden whenever
            // scoring is off.
            if (info == null || info.getShowPronunciation()) {
                addText(getResources().getString(R.string.ocs_evaluate_pronunciation,
                        Math.round(data.getPronuciation())), 16);
            }
        }
        // Reference text needs all three: the data's flag, element info, and a non-empty
        // reference.
        if (data.isShowReference() && info != null && !TextUtils.isEmpty(info.getReference())) {
            addText(info.getReference(), 20);
        }
        addButton(R.string.ocs_evaluate_my_recording, new OnClickListener() {
            @Override
            public void onClick(View v) {
                play(recordingPath());
            }
        });
        // Without element info or a reference URL, only the recording button is added.
        if (info != null && !TextUtils.isEmpty(info.getReferenceAudioUrl())) {
            addButton(R.string.ocs_evaluate_reference, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(OcsUrlUtils.resolveMediaPath(result.elementInfo.getReferenceAudioUrl()));
                }
            });
        }
    }

    public final TextView addText(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.rgb(33, 33, 33));
        view.setGravity(Gravity.CENTER);
        card.addView(view);
        return view;
    }

    public final void addButton(int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        card.addView(button);
    }

    public final String recordingPath() {
        return RecordManager.getInstance().getRecordFilePath(result.evaluationData.getRecordFileKey());
    }

    /**
     * Shows the card growing from (x, y) over the given time, and plays the recording when the
     * result asks for it; without animation it only shows.
     */
    public void animateIn(int x, int y, int duration, boolean animate) {
        setVisibility(VISIBLE);
        if (!animate) {
            return;
        }
        // x and y are in the parent's coordinates; subtracting the card's left and top makes them
        // card-local, e.g. x 300 with left 100 gives a pivot of 200.
        card.setPivotX(x - card.getLeft());
        card.setPivotY(y - card.getTop());
        card.setScaleX(0f);
        card.setScaleY(0f);
        card.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
        if (result.evaluationData.isAutoPlay()) {
            play(recordingPath());
        }
    }

    public final void play(String path) {
        // Releasing the previous player first and then stopping every managed player leaves only
        // one audio source heard at a time.
        stopPlayer();
        AudioPlayerManager.getInstance().stopAll();
        player = new AudioPlayer(path);
        player.play();
    }

    public final void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Closing ends the result the element waits on, played to its end or not. */
    public void close() {
        stopPlayer();
        setVisibility(GONE);
        // Listeners are told even when nothing played; the view is only hidden, not removed from
        // its parent.
        AudioPlayerManager.getInstance().notifyPlaybackEnd();
    }
}
