/*
 * Counts study time while the player runs and reports playback progress. A poll task checks each
 * full second whether PlayerController reports finished. When it does, the task sends message 0 to
 * TimerHandler, which starts two countdowns lasting the media duration: one ticks every 50 ms to
 * report progress to ListenerHub, and one ticks every second to add to the static study and
 * session totals and push them to PlayerModel. Message 1 cancels both countdowns. The totals are
 * static, so every instance shares them, and logAndReset logs them, stops the timers and sets them
 * to zero.
 */
package app.ocs.page;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.evaluation.TextTimeUtils;
import app.ocs.event.ListenerHub;
import app.util.Logger2;
import ocs.PlayerModel;

public class StudyTimer {
    public Runnable pollTask = null;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * first calls getInstance, and that thread must have a looper.
     */
    public TimerHandler timerHandler;
    public static StudyTimer instance;
    public static boolean enabled = true;
    /**
     * Milliseconds scaled by playback speed, so it grows faster than sessionTime when speed is
     * above 1.
     */
    public static int studyTime = 0;
    /**
     * Milliseconds of playback, advanced by 1000 on each one-second tick regardless of speed.
     */
    public static int sessionTime = 0;

    public static boolean isEnabled() {
        return StudyTimer.enabled;
    }

    public static int getStudyTime() { return studyTime; }

    public static int setStudyTime(int time) { return studyTime = time; }

    /**
     * The sum is truncated to int, so 0 + 1333.3 stores 1333.
     */
    public static int addStudyTime(float delta) { return studyTime = (int) (studyTime + delta); }

    public static int getSessionTime() { return sessionTime; }

    public static int setSessionTime(int time) { return sessionTime = time; }

    public static int addSessionTime(int delta) { return sessionTime += delta; }

    public static StudyTimer getInstance() {
        if (StudyTimer.instance == null) {
            StudyTimer.instance = new StudyTimer();
        }
        return StudyTimer.instance;
    }

    public void logAndReset() {
        Logger2.debugWithCaller("study time:" + TextTimeUtils.formatMs(StudyTimer.studyTime));
        this.stopTimers();
        StudyTimer.studyTime = 0;
        StudyTimer.sessionTime = 0;
    }

    public void startPolling() {
        if (this.timerHandler != null) {
            // Cancels countdowns still running from an earlier start before polling again.
            this.stopTimers();
        }
        if (this.pollTask == null) {
            this.pollTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (PlayerController.getInstance().isFinished()) {
                            Message message = StudyTimer.this.timerHandler.obtainMessage();
                            message.what = 0;
                            // After the delayed start message is sent, the task returns without
                            // posting itself again, so polling ends.
                            StudyTimer.this.timerHandler.sendMessageDelayed(message, 200);
                            return;
                        }
                        // For example, at uptime 12345 ms the next run is posted for 12345 + 655 =
                        // 13000 ms.
                        final long uptimeMillis = SystemClock.uptimeMillis();
                        // check again at the start of the next full second
                        StudyTimer.this.timerHandler.postAtTime(StudyTimer.this.pollTask, uptimeMillis + (1000L - uptimeMillis % 1000L));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        // Only the first run happens on this new thread; it posts later runs to timerHandler, so
        // those run on the handler's thread.
        new Thread(this.pollTask).start();
    }

    public StudyTimer() {
        this.timerHandler = new TimerHandler();
    }

    public void stopTimers() {
        // Removing pending start messages lets a stop issued within the 200 ms delay cancel a
        // start that has not run yet.
        this.timerHandler.removeMessages(0);
        Message message = this.timerHandler.obtainMessage();
        message.what = 1;
        this.timerHandler.sendMessage(message);
    }

    public static class TimerHandler extends Handler
    {
        public CountDownTimer progressTimer;
        public CountDownTimer secondTimer;

        public void handleMessage(final Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                // A countdown kept from an earlier start is restarted rather than rebuilt, so it
                // keeps the duration it was built with.
                if (this.progressTimer == null) {
                    // The player's duration is the countdown length in milliseconds. If it is
                    // zero or negative, no timer is created.
                    final int duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        this.progressTimer = new CountDownTimer((long)duration, 50L) {
                            public void onFinish() {
                                this.cancel();
                                TimerHandler.this.progressTimer = null;
                            }
                            
                            public void onTick(final long n) {
                                final int position = PlayerController.getInstance().getPosition();
                                // Progress is reported only while the position lies within
                                // 0..duration and the timer is enabled.
                                if (position >= 0 && position <= duration && StudyTimer.isEnabled()) {
                                    ListenerHub.getInstance().notifyProgress(position, duration);
                                }
                                // A negative position or one at or past the end sends the stop
                                // message, which cancels both countdowns.
                                if (position < 0 || position >= duration) {
                                    StudyTimer.getInstance().stopTimers();
                                }
                            }
                        };
                    }
                }
                if (this.progressTimer != null) {
                    this.progressTimer.start();
                }
                if (this.secondTimer == null) {
                    final int duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        this.secondTimer = new CountDownTimer((long)duration, 1000L) {
                            public void onFinish() {
                                this.cancel();
                                TimerHandler.this.secondTimer = null;
                            }
                            
                            public void onTick(final long n) {
                                final int position = PlayerController.getInstance().getPosition();
                                if (position >= 0 && position <= duration) {
                                    // At speed 1.5 each tick adds 1500 to studyTime, while
                                    // sessionTime always grows by 1000.
                                    StudyTimer.addStudyTime(1000 * PlayerController.getInstance().getSpeed());
                                    StudyTimer.addSessionTime(1000);
                                    PlayerModel.getInstance().setPendingStudyTime(StudyTimer.getStudyTime());
                                    PlayerModel.getInstance().setPendingUserStudyTime(StudyTimer.getSessionTime());
                                    ListenerHub.getInstance().notifyPlayTime(position, duration);
                                }
                                if (position < 0 || position >= duration) {
                                    // Outside the valid range both totals go back to zero instead
                                    // of growing.
                                    StudyTimer.setStudyTime(0);
                                    StudyTimer.setSessionTime(0);
                                }
                            }
                        };
                    }
                }
                if (this.secondTimer != null) {
                    this.secondTimer.start();
                }
            }
            else if (message.what == 1) {
                if (this.progressTimer != null) {
                    this.progressTimer.cancel();
                    this.progressTimer = null;
                }
                if (this.secondTimer != null) {
                    this.secondTimer.cancel();
                    this.secondTimer = null;
                }
            }
        }
    }
}
