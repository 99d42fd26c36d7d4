/*
 * Holds one shared set of recording state: record view models keyed by a path whose text before
 * the first "-" is a page ID, evaluation results per page and question, and the latest recording
 * file ID per question. One Mp3Recorder16k records answers and reports through recordListener to
 * the registered RecordCallback. A MediaPlayer plays recorded files and reports through
 * PlayCallback. getInstance hands out one shared instance; removeEvaluations clears one page's
 * state, and releaseAll clears everything, stopping recording and releasing the player.
 */
package app.ocs.playback;

import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.quavivik.ocs.player.common.record.Mp3RecordErrors;
import com.quavivik.ocs.player.common.record.Mp3Recorder;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSRecordViewModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ocs.PlayerModel;
import app.lib.player.ocs.support.record.RecordErrorListener;
import ocs.player.element.BaseStudyView;

/**
 * 录音管理类
 */
public class RecordManager {
    /**
     * RecordViewModel 用于录音界面和功能的控制
     */
    public ArrayMap<String, OCSRecordViewModel> recordModels = new ArrayMap<>();
    /**
     * 每道题保存录音后评测得到的评测数据
     */
    public Map<String, Map<String, OCSEvaluationData>> evaluationData = new HashMap<>();
    /**
     * 每道题保存录音后的文件ID
     */
    public Map<String, String> recordFileIds = new HashMap<>();
    /**
     * Created in the constructor and never reset, so startRecording and stopRecording can lock on
     * it without a null check.
     */
    public Mp3Recorder16k recorder = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * The file given to the last play call; isPlayingPath compares against it so that play works
     * as a toggle.
     */
    public String playingPath = null;
    /**
     * No-op default so play and stopPlayback can report events before any caller sets its own
     * callback.
     */
    public PlayCallback playCallback = new PlayCallback() {
        @Override
        public void onPlayPrepared() {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayError(String e) {

        }

        @Override
        public void onPlayComplete() {

        }
    };
    public RecordCallback recordCallback;
    public DebounceClick clickGuard;
    /**
     * Forwards recorder events to recordCallback only when one is set; a reset is reported as
     * onRecordEnd, and each override runs the base listener first.
     */
    public RecordErrorListener recordListener = new RecordErrorListener() {
        @Override
        public void onRecordError(Mp3RecordErrors code) {
            super.onRecordError(code);
            if (recordCallback != null) {
                recordCallback.onRecordError(code);
            }
        }

        @Override
        public void onRecordReset() {
            super.onRecordReset();
            if (recordCallback != null) {
                recordCallback.onRecordEnd();
            }
        }

        @Override
        public void onRecordFinished(String filePath) {
            super.onRecordFinished(filePath);
            if (recordCallback != null) {
                recordCallback.onRecordFile(filePath);
            }
        }
    };

    public static RecordManager instance;

    public RecordManager() {
        // The recorder is wired to recordListener here, so its errors, resets and finished files
        // reach recordCallback from the start.
        mediaPlayer = new MediaPlayer();
        recorder = new Mp3Recorder16k("evaluation");
        recorder.setErrorListener(recordListener);
    }

    public static RecordManager getInstance() {
        // Created lazily on the first call; later calls return the same object until the static
        // field is replaced.
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void putRecordModel(String key, OCSRecordViewModel value) {
        recordModels.put(key, value);
    }

    public void saveEvaluation(String qId, OCSEvaluationData evaluation) {
        // The evaluation is filed under the page currently shown by PlayerModel; with no current
        // page nothing is saved.
        PageInfo pageInfo = PlayerModel.getInstance().getCurrentPageInfo();
        if (pageInfo != null) {
            String pageId = pageInfo.getPageId();
            Map<String, OCSEvaluationData> pageEvaluations = evaluationData.get(pageId);
            // A page's map is created on its first evaluation; a later evaluation for the same
            // question replaces the earlier one.
            if (pageEvaluations == null) {
                pageEvaluations = new HashMap<>();
            }
            pageEvaluations.put(qId, evaluation);
            evaluationData.put(pageId, pageEvaluations);
        }
    }

    public void saveEvaluations(String pageId, Map<String, OCSEvaluationData> evaluations) {
        Map<String, OCSEvaluationData> pageEvaluations = evaluationData.get(pageId);
        if (pageEvaluations == null) {
            pageEvaluations = new HashMap<>();
        }
        // Merged into any existing map for the page, so incoming entries overwrite ones with the
        // same question ID and others are kept.
        pageEvaluations.putAll(evaluations);
        evaluationData.put(pageId, pageEvaluations);
    }

    public void removeEvaluations(String pageId) {
        if (evaluationData.containsKey(pageId)) {
            evaluationData.remove(pageId);
        }
        // The page's record models are released too, even when the page had no evaluations.
        releaseModels(pageId);
    }

    public void guardClick(View view) {
        // Created once with 600L and reused, so every guarded view shares the same guard.
        if (clickGuard == null) {
            clickGuard = DebounceClick.newInstance(600L);
        }
        clickGuard.apply(view);
    }

    public void startRecording(String qId) {
        synchronized (recorder) {
            // The ID is the question ID with the current time in milliseconds appended; for
            // example, qId "q3" at 12345 gives "q312345". Each take gets a new ID, which replaces
            // the one stored for that question.
            String recordFileId = qId + System.currentTimeMillis();
            recordFileIds.put(qId, recordFileId);
            recorder.startRecording(recordFileId);
        }
    }

    public void stopRecording() {
        // Locks on the same recorder as startRecording, so a stop cannot interleave with a start.
        synchronized (recorder) {
            recorder.stopRecording();
        }
    }

    /**
     * 释放指定页面下的全部录音模型
     */
    public void releaseModels(String pageId) {
        if (recordModels != null) {
            Iterator<Map.Entry<String, OCSRecordViewModel>> iterator = recordModels.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, OCSRecordViewModel> entry = iterator.next();
                String modelPath = entry.getKey();
                // Keys are matched by the part before the first "-": with pageId "p1", key "p1-q2"
                // is released and "p10-q2" is not. A key without "-" must equal pageId in full,
                // and pageId must not be null. Removal goes through the iterator so the map can
                // shrink during the loop.
                if (!TextUtils.isEmpty(modelPath) && pageId.equals(modelPath.split("-")[0])) {
                    OCSRecordViewModel value = entry.getValue();
                    iterator.remove();
                    if (value != null) {
                        value.release();
                    }
                }
            }
        }
    }

    public void releaseAll() {
        if (recordModels != null) {
            // Every non-null model is released before the maps are cleared below.
            Iterator iterator = recordModels.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                OCSRecordViewModel model = recordModels.get(key);
                if (model != null) {
                    model.release();
                }
            }
        }
        recordModels.clear();
        evaluationData.clear();
        recordFileIds.clear();
        // Also stops any recording and releases the media player; play creates a new player when
        // it is next called.
        releasePlayer();
    }

    public void releasePlayer() {
        try {
            // Recording is stopped before the player is torn down; exceptions from either step are
            // swallowed.
            stopRecording();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // mediaPlayer is released and then set to null, so later calls never reach a
                // released player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }

    }

    public OCSEvaluationData getEvaluation(String pageId, String qId) {
        Map<String, OCSEvaluationData> evaluations = evaluationData.get(pageId);
        // Null when the page has no evaluations or the question has none on that page.
        return evaluations != null ? evaluations.get(qId) : null;
    }

    public OCSRecordViewModel getRecordModel(String path) {
        // An empty map returns null at once; otherwise null also means there is no model under
        // that path.
        if (recordModels != null && recordModels.size() != 0) {
            OCSRecordViewModel model = recordModels.get(path);
            return model;
        }
        return null;
    }

    public String getRecordFileId(String qId) {
        return recordFileIds.get(qId);
    }

    public Mp3Recorder getRecorder() {
        return recorder;
    }

    public RecordCallback getRecordCallback() {
        return recordCallback;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public String getRecordFilePath(String recordFileId) {
        // Asks the recorder for the file path that belongs to an ID produced by startRecording.
        return recorder.getFilePath(recordFileId);
    }

    public void interceptAll(BaseStudyView intercept) {
        Iterator iterator = recordModels.keySet().iterator();

        label38:
        while (true) {
            OCSRecordViewModel model;
            do {
                // Once every model has been visited, playback is stopped and the loop ends; the
                // inner do-while skips null models.
                if (!iterator.hasNext()) {
                    stopPlayback();
                    break label38;
                }

                String key = (String) iterator.next();
                model = recordModels.get(key);
            } while (model == null);

            // Each non-null model is handed the intercepting view through interceptOther.
            model.interceptOther(intercept);
        }
    }

    public boolean isMicAvailable() {
        boolean available = true;
        int sampleRate = 8000;
        // The buffer is the minimum size AudioRecord reports for these settings, and the same
        // length is passed as the record buffer size.
        short[] audioData = new short[AudioRecord.getMinBufferSize(sampleRate, 16, 2)];
        AudioRecord audioRecord = new AudioRecord(1, sampleRate, 16, 2, audioData.length);

        try {
            // If recording cannot start, the AudioRecord is released before returning.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioRecord.release();
            return false;
        }

        // One buffer is read to see whether audio data actually arrives; only the -3 result below
        // marks the mic unavailable.
        int readSize = audioRecord.read(audioData, 0, audioData.length);
        // -3 即 AudioRecord.ERROR_INVALID_OPERATION，表示读取不到录音数据
        if (readSize == -3) {
            available = false;
        }

        try {
            // Stop and release run on every path past a successful start; a failure here is
            // printed but does not change the result.
            audioRecord.stop();
            audioRecord.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return available;
    }

    public void play(String filePath) {
        if (filePath == null) {
            playCallback.onPlayError("filePath is null");
        } else {
            try {
                // Calling play with the path that is playing now stops it and clears playingPath,
                // so a second call turns playback off.
                if (isPlayingPath(filePath)) {
                    stopPlayback();
                    playingPath = null;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // playingPath is set before stopPlayback, which fires onPlayStop for the previous
            // player if one exists.
            playingPath = filePath;
            stopPlayback();
            // A fresh player is created for each file because stopPlayback releases the old one
            // and sets it to null.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playCallback.onPlayComplete();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playCallback.onPlayPrepared();
                }
            });

            try {
                mediaPlayer.setDataSource(filePath);
                // prepare is synchronous, so start follows straight after. Any failure in these
                // three steps is printed and passed to onPlayError, leaving playingPath set while
                // isPlayingPath stays false because nothing is playing.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                playCallback.onPlayError(e.getMessage());
            } catch (SecurityException e) {
                e.printStackTrace();
                playCallback.onPlayError(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playCallback.onPlayError(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                playCallback.onPlayError(e.getMessage());
            }

        }
    }


    public boolean isRecording() {
        // && binds tighter than ||, so this is true when the recorder exists and is recording, or
        // when any model reports recording.
        return recorder != null && recorder.isRecording() || isAnyModelRecording();
    }

    /**
     * 是否有录音正在录制中
     */
    public final boolean isAnyModelRecording() {
        Iterator iterator = recordModels.keySet().iterator();

        boolean isRecording;
        while (true) {
            OCSRecordViewModel model;
            do {
                // Returns false once the iterator runs out; null models are skipped, and the first
                // recording model ends the scan with true.
                if (!iterator.hasNext()) {
                    return false;
                }

                String key = (String) iterator.next();
                model = recordModels.get(key);
            } while (model == null);

            isRecording = model.isRecording();
            if (isRecording) {
                break;
            }
        }

        return isRecording;
    }

    public boolean isAnyModelShowingResult() {
        Iterator iterator = recordModels.keySet().iterator();

        boolean showingResult;
        while (true) {
            OCSRecordViewModel model;
            do {
                // Same scan as isAnyModelRecording, ending with true at the first model that is
                // showing a result.
                if (!iterator.hasNext()) {
                    return false;
                }

                String key = (String) iterator.next();
                model = recordModels.get(key);
            } while (model == null);

            showingResult = model.isShowingResult();
            if (showingResult) {
                break;
            }
        }

        return showingResult;
    }

    /**
     * onPlayStop fires whenever a player exists, even if it was not playing. The player is set to
     * null after release; any exception here is reported as onPlayError.
     */
    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                playCallback.onPlayStop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            playCallback.onPlayError(e.getMessage());
        }

    }

    public boolean isPlayingPath(String filePath) {
        boolean isPlaying = false;

        try {
            // True only when filePath matches the last played path and the player is still
            // playing; after completion isPlaying is false, so the path no longer counts, and any
            // exception gives false.
            if (playingPath != null && playingPath.equals(filePath)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    isPlaying = true;
                }
            }
        } catch (Exception e) {
        }

        return isPlaying;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        // Replaces the no-op default; every later player event from play and stopPlayback goes to
        // this callback.
        this.playCallback = playCallback;
    }

    public interface PlayCallback {
        void onPlayStop();

        void onPlayComplete();

        void onPlayPrepared();

        void onPlayError(String e);
    }

    public interface RecordCallback {
        void onRecordError(com.quavivik.ocs.player.common.record.Mp3RecordErrors code);

        void onRecordEnd();

        void onRecordFile(String filePath);
    }

}
