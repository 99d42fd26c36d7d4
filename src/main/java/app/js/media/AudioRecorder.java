package app.js.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import app.util.FileUtils2;

import java.io.File;
import java.io.IOException;

/**
 * Desc: a helper to record audio files.
 */

public class AudioRecorder {

    /**
     * Lazy singleton. The constructor also sets the static directory that buildPath relies on.
     */
    public static AudioRecorder instance;

    public static File directory;

    public boolean recording;

    public MediaRecorder recorder;
    public String path;

    public AudioRecorder(Context context) {
        directory = AudioStorage.getAudioDir(context);
    }

    public static AudioRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * get amplitude for wave display.
     *
     * @return amplitude.
     */
    public double getAmplitude() {
        // Scales the raw peak amplitude by 2700 for display. For example, a peak of 5400 gives
        // 2.0. Returns 0 when no recorder exists.
        return recorder != null ? (recorder.getMaxAmplitude() / 2700.0) : 0;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * start recording an audio file into provided file(which has a ".amr" extension in it)
     *
     * @param aFile the file where the record will be stored into.
     */
    public void startRecording(File aFile) {
        File file;
        if (aFile == null) {
            file = new File(getDefaultPath());
        } else if (aFile.exists()) {
            file = aFile;
        } else {
            String fileName = aFile.getAbsolutePath();
            FileUtils2.createFile(fileName);
            file = aFile;
        }

        // Any recording in progress is stopped and released before a new MediaRecorder is created.
        stopRecording();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);   // require 1 channel.
        recorder.setOutputFile(file.getAbsolutePath());
        // When prepare() or start() fails, the recorder is released and no recording or path is
        // kept, so stopRecording reports that nothing was recorded.
        try {
            try {
                recorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorder.start();
            recording = true;
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            path = null;
        }
    }

    /**
     * re-record an audio file into provided file(which has a ".amr" extension in it), the old file will be overwritten.
     * after re-recording, you must call stopRecording() to stop storing bytes into the file.
     *
     * @param aFile the file where the record will be stored into.
     */
    public void restartRecording(String aFile) {
        String fileName = TextUtils.isEmpty(aFile) ? getDefaultPath() : aFile;
        File file = new File(fileName);
        if (!file.exists()) {
            FileUtils2.createFile(file.getAbsolutePath());
        }
        // Deletes the old file so the new recording starts from an empty file rather than
        // appending to stale data.
        file.delete();

        startRecording(file);
    }

    /**
     * stop recording.
     *
     * @return the local recorded file.
     */
    public String stopRecording() {
        // Calling this twice is harmless. Later calls skip the release and return the last path
        // again.
        if (null != recorder) {
            // stop throws when nothing was captured; the recorder is still freed and no file kept.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                path = null;
            }
            recorder.reset();
            recorder.release();
            recorder = null;

            recording = false;
        }
        return path;
    }

    /**
     * get default recorded path.
     *
     * @return default recorded path.
     */
    public static String getDefaultPath() {
        return buildPath(null);
    }

    public static String buildPath(String fileName) {
        String newFileName = "record.amr";
        if (!TextUtils.isEmpty(fileName)) {
            newFileName = fileName + ".amr";
        }
        // Fails if no instance has been constructed yet, because directory is only set by the
        // constructor.
        return directory.getAbsolutePath() + File.separator + newFileName;
    }
}
