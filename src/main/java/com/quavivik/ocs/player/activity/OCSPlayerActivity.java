/*
 * Runs a courseware lesson: it parses the lesson in the background, binds OCSPlayerAudioService,
 * and pages a view pager in step with the audio. When the service connects, loadAudioMedia
 * prepares the player; for non-video media it also starts playback and calls showPages, which
 * restores the saved position and starts a ticker. The ticker runs about once a second on
 * uiHandler and posts to messageHandler. onMessage then moves the seek bar, turns pages at their
 * end times and starts question countdowns. Seek-bar, control-bar, page and dialog callbacks all
 * share the fields playPosition, playing, finished, inSummary, countDownTimer and syncEnabled.
 * finish saves progress and releases the service, receivers and PlayerModel state.
 */
package com.quavivik.ocs.player.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import app.OcsAppManager;
import app.async.AsyncTasks;
import app.util.Logger2;
import ocs.OcsPlayerLauncher;
import ocs.PlayerModel;
import app.player.config.PlayerConfigKeys;
import app.danmaku.model.BulletHell;
import app.ocs.evaluate.ui.BarrageSendDialog;
import app.ocs.evaluate.ui.FeedbackDialog;
import core.lib.ocs.feature.listener.BarrageSendListener;
import app.ocs.playback.OcsCacheUtils;
import app.ocs.playback.OcsPreferences;
import app.ocs.playback.ViewSnapshot;
import app.player2.BasePlayer;
import player.receiver.CallAndCaptureReceiver;
import player.ui.PlayerControllerView;
import player.ui.QuestionDialog;
import player.ui.RequestResultListener;
import player.ui.TopBarView;
import ocs.player.page.PageView;
import app.evaluation.DialogUtils;
import app.evaluation.PrefUtils;
import app.evaluation.SatisfactionUtils;
import app.evaluation.WeakHandler;
import ocs.progress.PlayProgress;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.playv5.ui.page.OCSViewPager;
import com.quavivik.ocs.playv5.ui.page.ViewPager;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SplitController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * OCS播放器页面，主Activity。
 */
public class OCSPlayerActivity extends FragmentActivity implements WeakHandler.MessageListener, RequestResultListener {
    /**
     * Shown by seekToTime when a drag lands on a page PlayProgress says cannot be reached yet;
     * while it is showing, onMessage skips its work.
     */
    private QuestionDialog practiceDialog;
    /**
     * Opened from the top bar's question icon and created the first time it is needed; dismissing
     * it resumes playback only if resumeAfterMenu is set.
     */
    private QuestionDialog questionDialog;
    /**
     * Created once on the first tap of the write-barrage button; a sent entry is added straight to
     * bulletHellView.
     */
    private BarrageSendDialog noteDialog;
    private FeedbackDialog feedbackDialog;
    private Timer timer;
    private OCSItemEntity item;
    private OCSViewPager viewPager;
    private LinearLayout loadingLayout;
    /**
     * Position in milliseconds copied from playPosition on each tick; it is the value reported to
     * onPause and onClose.
     */
    private int playTime;
    /**
     * Media duration in milliseconds, set in showPages from the service; it is the seek bar's
     * maximum and the end point that onProgressChanged treats as completion.
     */
    private int maxProgress;
    private OCSPagerAdapter pagerAdapter;
    private WeakHandler messageHandler;
    private PlayerControllerView controlPane;
    private TopBarView topBar;
    private ProgressBar progressBar;
    /**
     * Non-null only while a question countdown runs; onMessage returns early and playing stays
     * false until stopCountDown clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when a countdown entry of zero is reached; it freezes onMessage until the play button or
     * a page change calls resetSummaryFlag.
     */
    private boolean inSummary;
    /**
     * Gates the ticker: only while true does a tick post a message and add study time.
     */
    private boolean playing = true;
    /**
     * Latest playback position in milliseconds. It is volatile because the ticker's first run
     * happens on its own thread, while later runs and all other writers use the main thread.
     */
    private volatile int playPosition;
    private OCSPlayerAudioService audioService;
    /**
     * Seek bar progress at the moment a drag began; seekToTime puts the bar back here when the
     * drag target is unreachable.
     */
    private int seekPosition;
    /**
     * Resume point read from saved play data in showPages. A page number of 0 means the page is
     * worked out from exitTimeMs instead.
     */
    private int exitPageNo;
    private int exitTimeMs;
    private LMSBulletHellView bulletHellView;
    /**
     * While false, onPageSelected does not seek the audio to the page start; setCurrentPage lowers
     * it only for the length of one setCurrentItem call.
     */
    private boolean syncEnabled = true;
    /**
     * Last playTime passed to the current page. It starts negative so the first tick at a
     * non-negative position always dispatches; resetState sets it back to the same value.
     */
    private int lastReportedSec = -100;
    /**
     * Host callback taken from the launching intent; every use is null-checked, so it may be
     * absent.
     */
    private OCSPlayerCallback callback;

    ////打断播放
    private CallAndCaptureReceiver phoneStateReceiver;

    /**
     * True after completePlayback; the play button then rewinds to the start, and a user drag or a
     * move to a non-last page clears it.
     */
    private boolean finished;
    /**
     * Shared by the barrage and question dialogs: the value stored when either opens decides
     * whether its dismissal restarts playback.
     */
    private boolean resumeAfterMenu;// whether playback was running before a dialog opened

    /**
     * Number of pages from the parsed lesson; it sets the last page index (pageCount - 1) used for
     * the auto-advance and completion checks.
     */
    private int pageCount;

    /**
     * For video media, only the first playing tick reads the real position; after that the ticker
     * adds 1000 ms per tick.
     */
    private boolean firstSync = true;
    /**
     * Grows by 1000 on each playing tick and is stored as both pending study times in PlayerModel.
     */
    private int elapsedSeconds = 0;//记录播放的毫秒数

    private Context context;

    /**
     * Feature switches from the intent (feedback icon, barrage, selected-word switch); a default
     * instance is used when the extra is missing.
     */
    private OCSPlayerConfig config;
    /**
     * Once set by finish or onDestroy, the ticker returns without rescheduling itself.
     */
    private boolean exiting = false;
    /**
     * Set between onPause and onResume so an automatic page turn during that time can be recorded
     * in pendingRefresh.
     */
    private boolean paused;
    /**
     * Set by onMessage when it turns a page while the activity is paused; onResume then calls
     * notifyDataSetChanged on the adapter once.
     */
    private boolean pendingRefresh;
    /**
     * Back stays blocked while courseware loads until the audio service connects, and again once
     * the next-lesson prompt appears.
     */
    private boolean backAllowed = false;
    /**
     * Always stores the switch state in preferences, but shows or hides the barrage only when the
     * current page is neither answered nor a summary.
     */
    private CompoundButton.OnCheckedChangeListener barrageSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //使用偏好设置保存弹幕设置
            PrefUtils.putBoolean(Spkey, isChecked);
            if (!canPlayNow()) {
                return;
            }
            if (isChecked) {
                resumeBarrageView();
            } else {
                pauseBarrageView();
            }
        }
    };
    /**
     * Pauses page views and the audio, then opens the barrage dialog stamped with the current
     * playback time.
     */
    private View.OnClickListener writeBarrageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //pause page
            pausePages();

            //pause play
            resumeAfterMenu = audioService != null && audioService.isPlaying();
            // Records whether audio was running so the dismiss listener below restarts it only in
            // that case.
            if (resumeAfterMenu) {
                pausePlayback();
            }

            // The dismiss listener reads the field resumeAfterMenu, not a copy, so each later
            // opening's value is the one used.
            if (noteDialog == null) {
                noteDialog = new BarrageSendDialog(context, new BarrageSendListener() {

                    @Override
                    public void onSend(BulletHell bullethell) {
                        bulletHellView.addDanmaku(bullethell);
                    }
                });
                noteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (resumeAfterMenu) {
                            startPlayback();
                        }
                    }
                });
            }
            // Time is whole seconds times 1000, so a position of 12,345 ms stamps the barrage at
            // 12,000 ms.
            noteDialog.setTimeMillis(getPlaybackSeconds() * 1000);
            // This second pause is unconditional: it also sets playing to false and shows the play
            // button when audio was already stopped.
            pausePlayback();
            noteDialog.show();
        }
    };
    /**
     * Main-thread handler that reschedules the progress ticker; onDestroy removes all its pending
     * posts.
     */
    private Handler uiHandler = new Handler();
    /**
     * Built once by startProgressTicker and reposted to itself on every run.
     */
    private Runnable tickRunnable = null;
    /**
     * Receives messages from the evaluation page in FeedbackDialog.
     */
    private FeedbackDialog.FeedbackCallback feedbackListener = new FeedbackDialog.FeedbackCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onMessage(String data) {
            try {
                JSONObject object = new JSONObject(data);
                // Only a payload whose isEvaluate equals 1 saves the lesson as evaluated, which
                // stops later prompts; data that does not parse is printed and ignored.
                if (object.has("isEvaluate") && object.getInt("isEvaluate") == 1) {
                    OCSItemEntity ocsLesson = PlayerModel.getInstance().getCurrentItem();
                    if (ocsLesson == null)
                        return;
                    SatisfactionUtils.saveStatus(ocsLesson.mUserID, ocsLesson.mClassID + "", ocsLesson.mLessonID + "", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close() {
            feedbackDialog.dismiss();
        }
    };

    /**
     * Drag handling: the start pauses playback, each user move seeks the audio, and the release
     * jumps to the matching page or asks about an unreachable one.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The barrage view is seeked to the exact millisecond progress, while the page lookup
            // below uses whole seconds.
            if (bulletHellView != null && bulletHellView.isPrepared()) {
                bulletHellView.seekTo((long) seekBar.getProgress());
            }
            if (callback != null) {
                callback.onSeek(item, seekPosition, seekBar.getProgress(), maxProgress);
            }
            // With progress 65,700 the audio position reads about 65 seconds, so this resolves to
            // 65,000 ms and the page containing that time.
            seekToTime(getPlaybackSeconds() * 1000);
            int pageNo = PlayerModel.getInstance().getPageIndexAtTime(getPlaybackSeconds() * 1000);
            // Playback restarts only if the target page is reachable; otherwise seekToTime has
            // already paused and opened the practice dialog.
            if (PlayProgress.getInstance().canReach(pageNo)

                    ) {
                startPlayback();
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing first keeps the ticker from moving the bar back while the user drags.
            pausePlayback();
            seekPosition = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Dragging exactly to the maximum finishes the lesson; any other user position
                // clears the finished flag and seeks the audio there.
                if (progress == maxProgress) {
                    completePlayback();
                } else {
                    if (finished) {
                        finished = false;
                    }
                    seekTo(progress, fromUser);
                }
            }
            // Runs for programmatic changes too, so the host sees every setProgress call, reported
            // with playPosition and not the raw progress.
            if (callback != null) {
                callback.onProgressChanged(item, playPosition, maxProgress);
            }
        }
    };

    /**
     * Lets other components close the player by broadcasting the close action; it is registered in
     * onCreate and unregistered in releaseConnections.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.quavivik.cctalk.ocsplayer.close".equals(action)) {
                OCSPlayerActivity.this.finish();
            }
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };
    /**
     * Play first rewinds if the lesson had finished, pauses page views, then clears any countdown
     * or summary hold so ticks resume.
     */
    private PlayerControllerView.PlaybackListener controlListener = new PlayerControllerView.PlaybackListener() {

        @Override
        public void play() {
            if (finished) {
                resetPlaybackPosition();
            }
            startPlayback();
            if (getPagerAdapter() != null) {
                getPagerAdapter().pauseAll();
            }

            if (countDownTimer != null) {
                stopCountDown();
            }
            if (inSummary) {
                resetSummaryFlag();
            }
        }

        @Override
        public void pause() {
            pausePlayback();
        }
    };
    /**
     * Runs once binding completes: it stores the service, prepares the media, registers the call
     * receiver and only then enables the exit button and back.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OCSPlayerAudioService.LocalBinder binder = (OCSPlayerAudioService.LocalBinder) service;
            audioService = binder.getService();
            loadAudioMedia();
            registerPhoneReceiverNow();
            topBar.getBtnExit().setClickable(true);
            backAllowed = true;
        }
    };
    /**
     * Appended to the item's media path to form the file the player opens.
     */
    private String mediaFileSuffix = "/index.hjmp3";

    static {
        //遇到【换行】会被分割
        SuperMenuManager.setLanguage("en");
        // Static setup of the selection menu for the whole process: no language box, no long-click
        // trigger and no detail entry.
        DefaultOption.showLangBox = false;
        DefaultOption.longClickEnable = false;
        DefaultOption.showDetailEntry = false;
        // Text is split at line breaks, colons, ASCII commas and full-width commas.
        List<Character> list = new ArrayList<Character>();
        list.add('\n');
        list.add(':');
        list.add(',');
        list.add('，');
        SplitController.extensionFeatureChar(list);
    }

    /**
     * Preference key for the barrage switch, read with default false when the barrage view becomes
     * prepared.
     */
    private static final String Spkey = "com.quavivik.ocs.barrage.switch";

    /**
     * Releases the hold set when a zero-length countdown entry was reached.
     */
    private void resetSummaryFlag() {
        playing = true;
        inSummary = false;
    }

    /**
     * Callers must check countDownTimer for null first. It also sets playing back to true, so
     * ticks resume even though the audio is still paused.
     */
    private void stopCountDown() {
        playing = true;
        countDownTimer.cancel();
        countDownTimer = null;
        hideProgress();
    }

    /**
     * Zeroing the max as well as the progress leaves the bar empty for the next countdown.
     */
    private void hideProgress() {
        progressBar.setProgress(0);
        progressBar.setMax(0);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The argument is the countdown length used as the bar maximum. The resume mode is saved
     * before pausing so a later page change knows whether to restart: 1 restarts, 2 stays paused.
     */
    private void showProgress(int progress) {
        boolean isPlaying = audioService.isPlaying();
        // 1 = 之后恢复播放, 2 = 之后保持暂停
        PlayerModel.getInstance().setResumePage(isPlaying ? 1 : 2);
        pausePlayback();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(progress);
    }

    /**
     * Integer division truncates: 12,999 ms gives 12. It returns 0 before the service is bound.
     */
    protected int getPlaybackSeconds() {
        if (audioService != null) {
            return audioService.getCurrentPosition() / 1000;
        }
        return 0;
    }

    /**
     * Same path that loadAudioMedia hands to the player.
     */
    public String getMediaUrl() {
        return item.mMediaPath + mediaFileSuffix;
    }

    public OCSPlayerAudioService getAudioService() {
        return audioService;
    }

    public OCSViewPager getViewPager() {
        return viewPager;
    }

    public OCSPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * 跳转到下一页
     */
    public void nextPage() {
        // Passes true, so onPageSelected keeps syncEnabled and seeks the audio to the new page's
        // start time.
        setCurrentPage(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * 跳转到前一页
     */
    public void previousPage() {
        // Same as nextPage, one page back, with audio sync kept on.
        setCurrentPage(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Hides the extended pages of every page view the adapter has built so far; getPagerAdapter
     * must already be set.
     */
    private void stopAllPages() {
        Map<Integer, PageView> pages = getPagerAdapter().getPageViews();
        for (Map.Entry<Integer, PageView> entry : pages.entrySet()) {
            PageView pageView = entry.getValue();
            pageView.hideExtendPages();
        }
    }

    /**
     * setContentLayout runs before the item check so finish can run with a layout in place. Views
     * are built only when PlayerModel has a current item. Loading continues asynchronously in
     * loadCourseware.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initialised with the application context from OcsAppManager rather than this activity.
        OcsPreferences.init(OcsAppManager.getInstance().getContext());
        config = (OCSPlayerConfig) (getIntent().getSerializableExtra(PlayerConfigKeys.playerConfigKey));
        if (config == null) {
            config = new OCSPlayerConfig();
        }
        initData();
        setContentLayout();
        context = this;
        // Without a current item there is nothing to play, so the activity closes before any view
        // or receiver is set up.
        item = PlayerModel.getInstance().getCurrentItem();
        if (item == null) {
            finish();
            return;
        }

        initViews();
        initOptionalViews();
        loadCourseware();
        checkSummaryPage();

        if (callback != null) {
            callback.onOpen(item);
        }

        // 注册接收关闭OCS播放器的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.cctalk.ocsplayer.close");
        registerReceiver(closeReceiver, filter);

        if (config.isSelectedWordOn()) {
            topBar.showBarrageSwitch();
        } else {
            topBar.hideBarrageSwitch();
        }

        //隐藏底部虚拟键
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reads the evaluation status on a worker thread and shows the prompt on the UI thread. It
     * does so only if the lesson is not yet evaluated and the current page is a summary; while the
     * adapter is still null nothing is shown.
     */
    private void checkSummaryPage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final boolean satisfy = SatisfactionUtils.checkMenteeEvaluate(item.mUserID,
                        item.mClassID + "", item.mLessonID + "");

                OCSPlayerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!satisfy && getPagerAdapter() != null && getPagerAdapter().getCurrentPageView() != null
                                && getPagerAdapter().getCurrentPageView().getPageType() == PageType.SUMMARY) {
                            showFeedbackPrompt();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Loads PlayProgress; this must happen before showPages reads its saved play data.
     */
    private void clearSession() {
        PlayProgress.getInstance().load();
    }

    private void initData() {
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the result arrives asynchronously in
     * serviceConnection.
     */
    private void bindAudioService() {
        Intent serviceIntent = new Intent(this, OCSPlayerAudioService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Wires the barrage switch and write button and loads this lesson's barrage data. A user ID
     * that is not numeric is printed and left unset. The prepared callback later syncs position
     * and visibility.
     */
    private void initBulletHell() {
        bulletHellView = (LMSBulletHellView) this.findViewById(R.id.bullet_hell);
        controlPane.setBarrageOnCheckedChangeListener(barrageSwitchListener);
        controlPane.setWriteBarrageListener(writeBarrageClickListener);
        controlPane.hideWriteBarrage();

        String tenantId = PlayerModel.getInstance().getCurrentItem().mXTenantID;
        String xUserSign = PlayerModel.getInstance().getCurrentItem().mXUserSign;
        String userIdStr = PlayerModel.getInstance().getCurrentItem().mUserID;
        long lessonId = PlayerModel.getInstance().getCurrentItem().mLessonID;

        try {
            bulletHellView.setUserId(Long.parseLong(userIdStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bulletHellView.loadDanmakuData(xUserSign, tenantId, lessonId);
        bulletHellView.setCallback(new DrawHandler.Callback() {

            @Override
            public void danmakuShown(BaseDanmaku drawItem) {
            }


            @Override
            public void prepared() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Despite its name this holds whole seconds; multiplying by 1000 turns 42
                        // back into 42,000 ms.
                        long timeInMilliseconds = getPlaybackSeconds();
                        // The barrage keeps running only when the current page is unanswered and
                        // audio is playing; otherwise it pauses at that time.
                        bulletHellView.seekThenPause(timeInMilliseconds * 1000,
                                !PlayerModel.getInstance().isCurrentPageAnswered() && audioService.isPlaying());
                        // Without user play data the visibility below is left as it is.
                        if (PlayerModel.getInstance().loadUserPlayData() == null) {
                            return;
                        }
                        boolean showBarrage = PrefUtils.getBoolean(Spkey, false);
                        if (showBarrage) {
                            bulletHellView.show();
                            controlPane.showWriteBarrage();
                        } else {
                            bulletHellView.hide();
                            controlPane.hideWriteBarrage();
                        }
                    }
                });
            }

            @Override
            public void updateTimer(DanmakuTimer danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        bulletHellView.load();
    }

    /**
     * Must run after the service has prepared the media, because the duration sets maxProgress. It
     * creates the adapter and messageHandler, restores the saved page and time, and starts the
     * ticker.
     */
    public void showPages() {
        loadingLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);


        // A static listener, so page views send their requests to this activity's onRequestResult.
        PageView.setNotifyCommandListener(this);
        pagerAdapter = new OCSPagerAdapter(this, pageCount, String.valueOf(item.mLessonID));
        viewPager.setAdapter(pagerAdapter);

        // Created here, so ticks and the delayed page turn in onRequestResult need showPages to
        // have run first.
        messageHandler = new WeakHandler(this);
        maxProgress = audioService.getDuration();
        PlayerModel.getInstance().lessonDurationMs = audioService.getDuration();
        controlPane.setSeekBarMax(maxProgress);
        if (PlayProgress.getInstance().getUserPlayData() != null) {
            exitTimeMs = PlayProgress.getInstance().getUserPlayData().getExitTimeInMills();
            exitPageNo = PlayProgress.getInstance().getUserPlayData().getExitPageNO();
        }
        // A saved page of 0 means the page is derived from the time instead, using sync-off
        // navigation so the audio is not seeked to the page start.
        setCurrentPage(exitPageNo == 0 ? PlayerModel.getInstance().getPageIndexAtTime(exitTimeMs) : exitPageNo, false);
        // Clamps the time to the start of exitPageNo: with page 3 starting at 15,000 ms and a
        // saved time of 10,000 ms, playback resumes at 15,000.
        if (exitTimeMs < PlayerModel.getInstance().getPageTime(exitPageNo).startTime) {
            exitTimeMs = PlayerModel.getInstance().getPageTime(exitPageNo).startTime;
        }
        seekTo(exitTimeMs, true);
        controlPane.setProgress(exitTimeMs);
        // A page already answered opens paused.
        if (PlayerModel.getInstance().isPageAnswered(exitPageNo)) {
            pausePlayback();
        }
        startProgressTicker();
    }

    /**
     * Builds the control bar and top bar from the intent's callback and UI config, and installs
     * the page-change logic that keeps audio, controls and barrage in step.
     */
    private void initViews() {
        LinearLayout pagerContainer = (LinearLayout) findViewById(R.id.frg_container);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        viewPager = (OCSViewPager) findViewById(R.id.pager_mainpage_container);
        progressBar = (ProgressBar) findViewById(R.id.timer_progress_bar);

        callback = (OCSPlayerCallback) getIntent().getSerializableExtra(PlayerConfigKeys.callbackKey);
        OCSPlayerUIConfig configCallback = (OCSPlayerUIConfig) getIntent().getSerializableExtra(PlayerConfigKeys.configCallbackKey);
        getIntent().getBooleanExtra(PlayerConfigKeys.playingBackgroundKey, false);
        controlPane = new PlayerControllerView(this, seekBarListener, controlListener, this, configCallback);

        LinearLayout controlPaneFrag = (LinearLayout) findViewById(R.id.control_pane_container);
        controlPaneFrag.addView(controlPane);

        topBar = new TopBarView(this, closeClickListener, this, configCallback);
        // Exit stays disabled until onServiceConnected, matching backAllowed.
        topBar.getBtnExit().setClickable(false);
        topBar.setTitle(item.mLessonName);
        LinearLayout topBarPaneFrag = (LinearLayout) findViewById(R.id.topbar_pane_container);
        topBarPaneFrag.addView(topBar);
        topBar.showTopBar();

        initFeedbackButton();
        controlPane.showControls();

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int location) {
                // Model and pager index are kept equal so isCurrentPageAnswered and similar checks
                // refer to this page.
                PlayerModel.getInstance().setCurrentPage(location);
                SuperMenuManager.hideFloatWindow();
                // Moving to any page but the last clears the finished state, so play resumes
                // rather than rewinding.
                if (location < pageCount - 1) {
                    if (finished) {//非最后一页
                        finished = false;
                    }
                }
                // if page answered before, do not stop and seek the audio.
                boolean isAnswered = PlayerModel.getInstance().isPageAnswered(location);
                // Answered pages pause audio and hide the bars instead of seeking.
                if (isAnswered) {
                    boolean resumePageFlag = PlayerModel.getInstance().getResumePage() == 0;
                    boolean otherPageFlag = !(
                            PlayerModel.getInstance().isPageAnswered(location - 1) && PlayerModel.getInstance().isPageAnswered(location + 1));
                    // A resume mode is recorded only when none is pending (0) and the two
                    // neighbours are not both answered; 1 means restart later and 2 means stay
                    // paused.
                    if (resumePageFlag && otherPageFlag) {
                        boolean isPlaying = audioService.isPlaying();
                        int flag = isPlaying ? 1 : 2;
                        PlayerModel.getInstance().setResumePage(flag);
                    }
                    pausePlayback();
                    topBar.hideTopBar();
                    controlPane.hideControls();
                    if (syncEnabled) {
                        playPosition = PlayerModel.getInstance().getPageTime(location).startTime;
                        // Taking the larger value keeps the bar from jumping back: with progress
                        // at 40,000 and a page start of 30,000 it stays at 40,000.
                        controlPane.setProgress(Math.max(playPosition, controlPane.getCurrentSeekBarProgress()));
                    }
                }

                // Unanswered pages reached with sync on seek the audio to the page's start time.
                if (syncEnabled && !isAnswered) {
                    playPosition = PlayerModel.getInstance().getPageTime(location).startTime;
                    boolean preAnswered = PlayerModel.getInstance().isPageAnswered(location - 1);
                    audioService.seekTo(playPosition);
                    if (!playing) {
                        controlPane.setProgress(playPosition);
                    }

                    // A pending resume mode is applied once and then cleared to 0.
                    if (PlayerModel.getInstance().getResumePage() == 1) {
                        startPlayback();
                        PlayerModel.getInstance().setResumePage(0);
                    } else if (PlayerModel.getInstance().getResumePage() == 2) {
                        pausePlayback();
                        PlayerModel.getInstance().setResumePage(0);
                    }

                }
                // Leaving a page cancels its question countdown and any summary hold.
                if (countDownTimer != null) {
                    stopCountDown();
                }

                if (inSummary) {
                    resetSummaryFlag();
                }
                // The counter is 1-based: index 0 shows page 1.
                controlPane.setPage(location + 1);
                // The barrage shows only on playable pages and only when the switch is on.
                if (canPlayNow() && controlPane.getControlBarrage().isChecked()) {
                    resumeBarrageView();
                } else {
                    pauseBarrageView();
                }
                if (bulletHellView != null && bulletHellView.isPrepared() && syncEnabled) {
                    boolean pageQuestion = PlayerModel.getInstance().isPageAnswered(location);
                    // This local shadows the playing field; the barrage runs only when the page is
                    // unanswered and audio is playing.
                    boolean playing = audioService.isPlaying();
                    //当前页已答题或未在播放时不播放弹幕
                    bulletHellView.seekThenPause((long) playPosition, !(pageQuestion || !playing));
                }
                // Extended pages from any page are hidden on every page change.
                stopAllPages();
                // The summary prompt is offered only when a network is connected and the new page
                // is a summary.
                boolean networkConnected = isNetworkConnected();
                if (networkConnected) {
                    boolean currentPageSummary = PlayerModel.getInstance().isCurrentPageSummary();
                    if (currentPageSummary) {
                        showFeedbackPrompt();
                    }

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Returns true if any network the manager reports is in the CONNECTED state, and false when
     * none is or the service is unavailable.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
        if (mNetworkInfo != null) {
            for (int i = 0; i < mNetworkInfo.length; i++) {
                if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answered and summary pages are treated as not playable, which keeps the barrage hidden
     * there.
     */
    private boolean canPlayNow() {
        return !PlayerModel.getInstance().isCurrentPageAnswered() && !PlayerModel.getInstance().isCurrentPageSummary();
    }

    /**
     * Media type 5 selects the video branches in loadAudioMedia, the ticker and onMessage.
     */
    public boolean isVideoMedia() {
        return item.mMediaType == 5;
    }

    protected void initOptionalViews() {
    }

    /**
     * Does nothing before initBulletHell has created the view.
     */
    private void resumeBarrageView() {
        if (bulletHellView != null) {
            bulletHellView.show();
            controlPane.showWriteBarrage();
        }
    }

    private void pauseBarrageView() {
        if (bulletHellView != null) {
            bulletHellView.hide();
            controlPane.hideWriteBarrage();
        }
    }

    /**
     * Completion of the media calls completePlayback. Only non-video media starts playing and
     * shows pages here, so showPages runs right after the service call.
     */
    private void loadAudioMedia() {
        audioService.initPlayer(this, item.mMediaPath + mediaFileSuffix, isVideoMedia(), new BasePlayer.PlaybackListener() {

            @Override
            public void onComplete() {
                completePlayback();
            }
        });

        if (!isVideoMedia()) {
            startPlayback();
            showPages();
        }
    }

    //初始化问题反馈按钮
    private void initFeedbackButton() {
        if (config.isFeedbackOn()) {
            topBar.showQuestionIcon();
        }
        topBar.setQestionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //pause page
                pausePages();
                //pause play
                resumeAfterMenu = audioService != null && audioService.isPlaying();
                if (resumeAfterMenu) {
                    pausePlayback();
                }
                if (questionDialog == null) {
                    questionDialog = new QuestionDialog(OCSPlayerActivity.this);

                    questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (resumeAfterMenu) {
                                startPlayback();
                            }
                        }
                    });
                }
                // A screenshot of the whole window is saved to the cache before the dialog opens,
                // at a fixed file name that each report overwrites.
                String screenCachePath = OcsCacheUtils.getCacheDir2() + File.separator + "courseware_screenshot.jpg";
                ViewSnapshot.saveScreenshot(getWindow().getDecorView(), null, screenCachePath);
                pausePlayback();
                questionDialog.show();
            }
        });
    }

    /**
     * Shows the loading view and blocks back while index.xml is parsed in the background; 0 is
     * success, and any exception becomes -2.
     */
    private void loadCourseware() {
        viewPager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        backAllowed=false;
        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Object, Integer>(null) {

            @Override
            public Integer onDoInBackground(Object params) {
                int errorCode = 0;
                try {
                    errorCode = PlayerModel.getInstance().parseLesson(item.mMediaPath, "index.xml");
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCode = -2;
                }
                if (errorCode != 0) {
                    return errorCode;
                }
                return errorCode;
            }

            @Override
            public void onPostExecuteForeground(Integer result) {

                // On success, play progress is loaded before binding so showPages can read it. Any
                // exception in this setup is only printed; any nonzero code reports an error and
                // closes the player.
                if (result == 0) {
                    try {
                        clearSession();
                        bindAudioService();
                        pageCount = PlayerModel.getInstance().getPageCount();
                        controlPane.setPageAndCount(viewPager.getCurrentItem() + 1, pageCount);
                        // With barrage off, both the write button and the switch are removed from
                        // the control bar.
                        if (config.isBarrageOn()) {
                            initBulletHell();
                        } else {
                            controlPane.hideWriteBarrage();
                            controlPane.getControlBarrage().setVisibility(View.GONE);
                        }
                        SuperMenuManager.setLanguage(item.mLessonLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(item, result, "解析课件失败");
                    }
                    finish();
                }
            }
        });
    }


    /**
     * Registered once per activity. It listens for the custom capture action, outgoing calls and
     * phone state changes, and the receiver is built with this activity.
     */
    private void registerPhoneReceiverNow() {
        if (phoneStateReceiver == null) {
            // 注册监听电话状态
            phoneStateReceiver = new CallAndCaptureReceiver(this);
            IntentFilter filter = new IntentFilter();

            //自定义广播
            filter.addAction("hujiangclass.action.capture");
            // 注册拨打电话广播
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // 注册电话广播
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

            registerReceiver(phoneStateReceiver, filter);
        }
    }

    /**
     * Rewinds audio and bar to 0, goes to page 0 with sync off, and resets the barrage when it is
     * prepared.
     */
    private void resetPlaybackPosition() {
        seekTo(0, false);
        setCurrentPage(0, false);
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.seekTo(0L);
        }
    }

    public void pausePages() {
        if (getPagerAdapter() != null) {
            getPagerAdapter().pauseAll();
        }
    }

    /**
     * Works before the service is bound, but controlPane must already exist; onPause is reported
     * with the last tick's playTime.
     */
    public void pausePlayback() {
        playing = false;
        if (audioService != null) {
            audioService.pause();
        }
        controlPane.showPlayButton();
        if (callback != null) {
            callback.onPause(item, playTime, maxProgress);
        }
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.pause();
        }
    }

    /**
     * Requires a bound service, since audioService is used without a null check; it also clears
     * finished so play does not rewind again.
     */
    public void startPlayback() {
        finished = false;
        audioService.start();
        controlPane.showPauseButton();
        playing = true;
        if (callback != null) {
            callback.onPlay(item, maxProgress);
        }
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.resume();
        }
    }

    /**
     * Brings per-lesson fields back to their starting values before the next lesson loads; the
     * sentinel and the first-sync flag return too.
     */
    private void resetState() {
        maxProgress = 0;
        seekPosition = 0;
        syncEnabled = true;
        playTime = 0;
        pageCount = 0;
        inSummary = false;
        lastReportedSec = -100;
        playPosition = 0;
        finished = false;
        firstSync = true;
        elapsedSeconds = 0;
    }

    /**
     * Seeks to the end and moves to the last page without sync. It pauses if still playing, saves
     * the bar position and offers the next lesson. Any exception is printed and the rest is
     * skipped.
     */
    private void completePlayback() {
        try {
            finished = true;
            playing = false;
            seekTo(audioService.getDuration(), false);
            controlPane.showPlayButton();
            // The check compares with pageCount but the jump uses the adapter's count, so both are
            // expected to agree.
            if (pageCount - 1 != viewPager.getCurrentItem()) {
                setCurrentPage(pagerAdapter.getCount() - 1, false);
            }
            if (audioService.isPlaying()) {
                audioService.pause();
            }
            PlayerModel.getInstance().saveUserPlayData(controlPane.getCurrentSeekBarProgress());
            if (callback != null) {
                callback.onComplete(item, maxProgress);
            }
            showNextLessonDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offered only when PlayerModel has another item, and never twice while one is showing.
     * Confirming loads the next lesson in place, while cancelling just closes the prompt.
     */
    private void showNextLessonDialog() {
        if (PlayerModel.getInstance().hasNextItem()) {
            backAllowed=false;
            if (nextLessonDialog != null && nextLessonDialog.isShowing()) {
                return;
            }
            nextLessonDialog = DialogUtils.showCancelableDialog(context, "继续播放下一课？",
                    false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            nextLessonDialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            nextLessonDialog.dismiss();
                            viewPager.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Object, Integer>(null) {

                                @Override
                                public Integer onDoInBackground(Object arg0) {
                                    // Moves the model to the next item, then checks offline
                                    // permission before parsing it; a nonzero permission code
                                    // skips parsing.
                                    item = PlayerModel.getInstance().nextItem();
                                    int errorCode = OcsPlayerLauncher.getInstance().checkOfflinePermission(
                                            item.mUserID, item.mUserToken, item.mLessonID,
                                            item.mMediaPath);
                                    if (errorCode == 0) {
                                        PlayerModel.getInstance().setLessonInfo(null);
                                        errorCode = PlayerModel.getInstance().parseLesson(item.mMediaPath, "index.xml");
                                        PlayerModel.getInstance().reset();
                                    }
                                    return errorCode;
                                }

                                @Override
                                public void onPostExecuteForeground(Integer result) {
                                    // On success, fields are reset, the old player released and
                                    // the new media loaded, which for non-video media shows pages
                                    // again.
                                    if (result == 0) {
                                        resetState();
                                        pageCount = PlayerModel.getInstance().getPageCount();
                                        audioService.release();
                                        loadAudioMedia();
                                        controlPane.setPageAndCount(viewPager.getCurrentItem() + 1, pageCount);
                                        topBar.setTitle(item.mLessonName);
                                    } else {
                                        // Codes -2 and -4 are reported as parse failures and every
                                        // other code as a failed permission check; the player then
                                        // closes.
                                        if (result == -2 || result == -4) {
                                            if (callback != null) {
                                                callback.onError(item, result, "解析课件失败");
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onError(item, result,
                                                        "权限认证不通过");
                                            }
                                        }
                                        OCSPlayerActivity.this
                                                .finish();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Runs on the main thread once per playing tick. Summary, countdown or practice-dialog holds
     * stop it early with playing set to false; otherwise it updates the bar, turns pages and
     * starts countdowns. Any exception ends the tick silently.
     */
    @Override
    public void onMessage(Message msg) {
        try {
            if (audioService == null) {
                return;
            }
            if (inSummary) {
                playing = false;
                return;
            }
            if (countDownTimer != null) {
                playing = false;
                return;
            }
            if (practiceDialog != null && practiceDialog.isShowing()) {
                playing = false;
                return;
            }
            playTime = playPosition;
            controlPane.setProgress(playTime);
            // Pages receive the time only when it changed since the last dispatch.
            if (lastReportedSec != playTime) {
                pagerAdapter.dispatchToCurrent(playTime);
                lastReportedSec = playTime;
            }
            // For video media the estimated position reaching the duration ends the lesson here.
            if (item.mMediaType == 5
                    && playPosition >= maxProgress) {
                completePlayback();
            }

            int currPageIndex = viewPager.getCurrentItem();
            // Answered pages never advance on their own.
            if (PlayerModel.getInstance().isPageAnswered(currPageIndex)) {
                return;
            }
            int pageEnd = PlayerModel.getInstance().pageTimes.get(currPageIndex).endTime;
            // Reaching the page's end time moves to the next page without seeking, except on the
            // last page; e.g. end 30,000 and playTime 30,000 turn the page.
            if (pageEnd <= playTime && (pageCount - 1) != currPageIndex) {
                setCurrentPage(currPageIndex + 1, false);
                if (paused) {
                    pendingRefresh = true;
                }
            }


            // Countdowns are keyed by exact millisecond times, so a key of 30,000 fires only on a
            // tick whose playTime is exactly 30,000.
            int questionTime = playTime;
            Map<Long, Integer> timerMap = PlayerModel.getInstance().getTimerCountDowns();
            Integer seconds = timerMap.get(Long.valueOf(questionTime));
            if (seconds != null) {
                // A zero entry holds playback for a summary, saving whether to resume later.
                if (seconds == 0) {
                    inSummary = true;
                    boolean isPlaying = audioService.isPlaying();
                    PlayerModel.getInstance().setResumePage(isPlaying ? 1 : 2);
                    pausePlayback();
                    return;
                }
                // The value is used as milliseconds for both the bar maximum and the timer: 5000
                // gives a five-second countdown updated every 100 ms.
                showProgress(seconds);
                countDownTimer = new CountDownTimer(seconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each update animates the bar to the remaining time over 350 ms so it
                        // drains smoothly.
                        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar,
                                "progress", (int) millisUntilFinished);
                        animator.setDuration(350);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                    }

                    @Override
                    public void onFinish() {
                        stopCountDown();
                        startPlayback();
                    }
                };
                countDownTimer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the bar position and reports close with study times, stops handler messages, the
     * countdown and the player, clears pages and releases PlayProgress and PlayerModel. If any
     * step throws, audio is still released. Connections are dropped before super.finish.
     */
    @Override
    public void finish() {
        try {
            Logger2.errorWithCaller("finish the OCSPlayerActivity=====");

            // Set first so the ticker stops rescheduling itself during teardown.
            exiting = true;
            paused=false;
            pendingRefresh=false;
            if (controlPane != null) {
                PlayerModel.getInstance().saveUserPlayData(controlPane.getCurrentSeekBarProgress());
            }
            if (callback != null) {
                callback.onClose(item, maxProgress, playTime, PlayerModel.getInstance().getPendingStudyTime(), PlayerModel.getInstance().getPendingUserStudyTime());
            }
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }


            if (countDownTimer != null) {
                stopCountDown();
            }
            if (audioService != null) {
                audioService.release();
            }
            if (timer != null) {
                timer.cancel();
            }
            this.playing = false;
            this.exiting = true;

            if (pagerAdapter != null) {
                pagerAdapter.clearPageViews();
            }

            //释放内存
            PlayProgress.getInstance().release();
            PlayerModel.getInstance().release();
        } catch (Exception e) {
            if (audioService != null)
                audioService.release();
            Logger2.errorWithCaller("onDestroy Excption" + e.toString());
        }
        releaseConnections();
        super.finish();
    }

    /** Unbinds the audio service and unregisters both receivers; each step logs its own failure. */
    private void releaseConnections() {
        // Runs from both finish and onDestroy, so the second pass usually finds nothing bound or
        // registered; the resulting exceptions are caught and only logged.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            Logger2.errorWithCaller("unbindService(mServiceConnection) Exception" + e.toString());
        }
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            Logger2.errorWithCaller("unregisterReceiver(mBroadcastReceiver) Exception:" + e.toString());
        }

        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            Logger2.errorWithCaller("unregisterReceiver(mPlayerReceiver) Exception:" + e.toString());
        }
    }

    /**
     * Back is ignored while backAllowed is false.
     */
    @Override
    public void onBackPressed() {
        //加载课程页面的时候不允许返回
        if(backAllowed)
        super.onBackPressed();
    }

    /**
     * Removing uiHandler posts stops the ticker. Connections are released again here in case
     * finish did not run; the barrage view is released only once prepared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exiting = true;
        uiHandler.removeCallbacksAndMessages(null);
        releaseConnections();
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.release();
        }
    }

    /**
     * Marks the paused window for the pending-refresh logic in onMessage.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused=true;
    }

    /**
     * A page turned by a tick while paused is redrawn here, and then the flags are reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(viewPager!=null&&pendingRefresh){
            pagerAdapter.notifyDataSetChanged();
        }
        paused=false;
        pendingRefresh=false;
    }

    /**
     * Built at most once. The first run is on a new thread, and every later run is posted to
     * uiHandler at the next whole second of uptime: at 12,345 ms it is due at 13,000. Reading the
     * service only while playing means positions hold still when paused.
     */
    private void startProgressTicker() {
        if (tickRunnable == null) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (exiting) {
                            return;
                        }
                        if (audioService.isPlaying()) {
                            // For video media the position is read once and then estimated by
                            // adding 1000 per playing tick.
                            if (PlayerModel.getInstance().getCurrentItem() != null && PlayerModel.getInstance().getCurrentItem().mMediaType == 5) {
                                if (firstSync) {
                                    playPosition = audioService.getCurrentPosition();
                                    firstSync = false;
                                } else {
                                    playPosition += 1000;
                                }
                            } else {
                                playPosition = audioService.getCurrentPosition();
                            }
                        }
                        if (playing) {
                            messageHandler.sendEmptyMessage(0);
                            elapsedSeconds += 1000;
                            //向本地保存课程学习的总时间
                            PlayerModel.getInstance().setPendingStudyTime(elapsedSeconds);
                            //向本地保存用户学习总时间
                            PlayerModel.getInstance().setPendingUserStudyTime(elapsedSeconds);
                        }
                        long now = SystemClock.uptimeMillis();
                        long next = now + (1000 - now % 1000);
                        uiHandler.postAtTime(tickRunnable, next);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(tickRunnable).start();
        }
    }


    /**
     * A reachable page is opened without sync, since the audio was already sought. Otherwise the
     * bar returns to the drag start, a resume mode is saved (1 if the target time is unanswered,
     * else 2), playback pauses and the practice dialog opens.
     */
    private void seekToTime(int timeMilliseconds) {
        int pageIndex = PlayerModel.getInstance().getPageIndexAtTime(timeMilliseconds);
        if (PlayProgress.getInstance().canReach(pageIndex)) {
            setCurrentPage(pageIndex, false);
            if (!playing) {
                controlPane.setCurrentTime(timeMilliseconds);
            }
        } else {
            controlPane.setProgress(seekPosition);
            boolean notAnswered = !PlayerModel.getInstance().isPageAnsweredAtTime(timeMilliseconds);
            PlayerModel.getInstance().setResumePage(notAnswered ? 1 : 2);
            pausePlayback();
            showResumeDialog(seekPosition);
        }
    }

    /**
     * The dialog is built once and cannot be cancelled. Its buttons are replaced on every call so
     * they use the latest seekTime.
     */
    private void showResumeDialog(final int seekTime) {
        if (practiceDialog == null) {
            practiceDialog = new QuestionDialog(this);
            practiceDialog.setFirstDescription("开始做题");
            practiceDialog.setFirstDescriptionSize(15);
            practiceDialog.setCancelable(false);
        }
        practiceDialog.setLeftButton("开始", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start seeks to the chosen time but opens the page PlayProgress reports as the
                // next question.
                practiceDialog.dismiss();
                controlPane.setProgress(seekTime);
                playPosition = seekTime;
                audioService.seekTo(seekTime);
                int pageIndex = PlayProgress.getInstance().getNextQuestion();
                setCurrentPage(pageIndex, false);
                playing = true;
            }
        });
        practiceDialog.setRightButton("继续学习", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue seeks audio, bar and barrage to the chosen time, opens the page
                // containing it and resumes playback.
                playPosition = seekTime;
                practiceDialog.dismiss();
                controlPane.setProgress(seekTime);
                audioService.seekTo(seekTime);
                if (bulletHellView != null && bulletHellView.isPrepared()) {
                    bulletHellView.seekTo((long) seekTime);
                }
                setCurrentPage(PlayerModel.getInstance().getPageIndexAtTime(playPosition), false);
                startPlayback();
                playing = true;
            }
        });
        practiceDialog.show();
    }

    /**
     * Updates playPosition first so the next tick reports it. User drags call only setCurrentTime,
     * because the bar is already at the position; other seeks call setProgress.
     */
    protected void seekTo(int playPosition, boolean fromUser) {
        this.playPosition = playPosition;
        if (audioService != null) {
            audioService.seekTo(playPosition);
        }
        if (fromUser) {
            controlPane.setCurrentTime(playPosition);
        } else {
            controlPane.setProgress(playPosition);
        }

    }

    /**
     * syncEnabled is lowered only for the duration of setCurrentItem, so the page-change listener
     * sees the caller's choice and later user swipes see true.
     */
    private void setCurrentPage(int pageIndex, boolean evenNotAnswered) {
        PlayerModel.getInstance().setCurrentPage(pageIndex);
        syncEnabled = evenNotAnswered;
        viewPager.setCurrentItem(pageIndex);
        syncEnabled = true;
    }

    /**
     * Overridable so another layout can be used; it must still provide the view IDs initViews
     * looks up.
     */
    protected void setContentLayout() {
        setContentView(R.layout.ocs_player_main_container);
    }

    @Override
    public void onRequestResult(int requestType, int[] results, Object data) {
        switch (requestType) {
            // 延时后翻到下一页
            case 1006:
                // The page turns 1500 ms later when there are no results or the first is nonzero,
                // and at once when it is 0.
                int requestStatus = (results == null || results[0] != 0) ? 1500 : 0;
                final int viewPagerIndex = viewPager.getCurrentItem();
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int currentPageIndex = viewPager.getCurrentItem();
                        // The delayed turn is skipped if the user already left the page.
                        if (viewPagerIndex == currentPageIndex) {
                            setCurrentPage(currentPageIndex + 1, true);
                        }
                    }
                }, requestStatus);
                break;
            // submit satisfaction page result
            case 1007:
                // Results carry total score, learning score and page index in that order.
                int totalScore = results[0];
                int learningScore = results[1];
                int currentPagerIndex = results[2];
                if (callback != null) {
                    callback.onSubmitSummaryPage(item, totalScore, learningScore, currentPagerIndex);
                }
                break;
            // 添加视频画面
            case 1009:
                // Moves the video surface into the container passed as data, first emptying its
                // current parent, which is assumed to be a LinearLayout.
                if (audioService != null && audioService.getSurfaceView() != null) {
                    if (audioService.getSurfaceView().getParent() != null) {
                        ((LinearLayout) audioService.getSurfaceView().getParent()).removeAllViews();
                    }
                    ((LinearLayout) data).addView(audioService.getSurfaceView());
                }
                break;
            // 切换控制栏
            case 1000:
                controlPane.toggleControls();
                topBar.toggleTopBar();
                break;
            // 课程学习完成
            case 1004:
                if (callback != null) {
                    callback.onCompleteLearning(item);
                }
                // Marks the saved play data as completed when it exists.
                if (PlayProgress.getInstance().getUserPlayData() != null) {
                    PlayProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
                }
                break;
            // 显示控制栏
            case 1003:
                topBar.showTopBar();
                controlPane.showControls();
                break;
            // 从头重新播放
            case 1010:
                // Restarts from the beginning and clears the user's stored state in PlayerModel.
                resetPlaybackPosition();
                startPlayback();
                //发出清除异常情况的请求，重新记录状态
                PlayerModel.getInstance().clearUserData();
                break;
            // 播放或暂停
            case 1005:
                // A first result of 0 pauses and any other value plays.
                if (results[0] == 0) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown only when study is completed or the lesson is a story lesson, and not when this user's
     * lesson is already saved as evaluated. A dialog already showing is reused; otherwise a new
     * one is built for the evaluation URL.
     */
    private void showFeedbackPrompt() {
        boolean complete = PlayerModel.getInstance().isStudyCompleted();
        boolean storyCourse = PlayerModel.getInstance().isStoryLesson();
        if (!(complete || storyCourse)) {
            return;
        }

        try {
            OCSItemEntity ocsLesson = PlayerModel.getInstance().getCurrentItem();
            String userId = ocsLesson.mUserID;
            String classId = ocsLesson.mClassID + "";
            String lessonId = ocsLesson.mLessonID + "";
            boolean satisfy = SatisfactionUtils.getSavedStatus(userId, classId, lessonId) == 1;
            if (satisfy) {
                return;
            }

            String url = SatisfactionUtils
                    .buildEvaluationUrl(userId, classId, lessonId);
            if (feedbackDialog == null || !feedbackDialog.isShowing()) {
                feedbackDialog = new FeedbackDialog(context, url, feedbackListener);
                feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
            feedbackDialog.setRootBackground(Color.WHITE);
            feedbackDialog.setExitIcon(R.drawable.ocs_btn_close_expand_selector);
            if (!feedbackDialog.isShowing()) {
                feedbackDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Kept so showNextLessonDialog can skip opening a second prompt while one is showing.
     */
    private QuestionDialog nextLessonDialog;
}
