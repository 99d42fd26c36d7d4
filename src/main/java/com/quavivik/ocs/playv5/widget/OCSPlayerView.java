/*
 * Hosts lesson playback as a single view: it inflates the player box, control overlay, loading,
 * watermark, speed, not-wifi, danmaku and alert views, and turns engine callbacks into UI updates
 * and calls on shared singletons such as PlayerModel, PlayerController, PlayProgress and
 * StoryNavigator. Playback starts in playListAt, which stores the items and then runs either
 * playVideoMode or loadEntityInfo, whose background task decrypts or parses the lesson before
 * preparePlayback starts the controller. onPlayerReady then restores the last position and page.
 * Courseware and controls report back through integer commands in onPlayerCommand. resetPlayer,
 * releaseSession and release2 tear down in stages, and isPlayerReset stops progress from being
 * saved after a teardown.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.OcsOralReportModel;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.UserSignModel;

import app.courseware.decrypt.OcsDecryptManager;
import app.util2.ErrorCode10001;
import app.util2.ErrorCode10003;
import app.util2.ReportClient;
import app.OcsAppManager;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import lib.framework.ocs.OcsSettings;
import ocs.PlayerModel;
import app.danmaku.model.BulletHell;
import app.ocs.page.PageManager;
import app.ocs.page.PageStateManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import app.ocs.page.StudyTimer;
import app.ocs.page.TaskExecutor;
import app.ocs.page.VariableManager;
import app.player.task.BackgroundTask;
import ocs.player.core.Frame;
import lib.framework.ocs.player.engine.PlayerEngine;
import lib.framework.ocs.player.listener.ControlListener;
import lib.framework.ocs.player.listener.GestureCallback;
import lib.framework.ocs.player.listener.NotWifiListener;
import app.ocs.event.ListenerHub;
import lib.framework.ocs.player.util.GestureHandler;
import lib.framework.ocs.player.util.JumpHint;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsPreferences;
import app.ocs.playback.RecordManager;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.TipHelper;
import app.ocs.evaluate.ui.ControlOverlay;
import app.ocs.evaluate.ui.FeedbackDialog;
import app.ocs.evaluate.ui.QuestionListener;
import app.ocs.evaluate.ui.SlideGestureSetting;
import app.ocs.evaluate.ui.WatermarkView;
import ocs.player.view.overlay.OverlayListener;
import ocs.progress.PlayProgress;
import player.ui.QuestionDialog;
import app.evaluation.DialogUtils;
import app.evaluation.PrefUtils;
import app.evaluation.SatisfactionUtils;
import ocs.HostManager;
import app.base.AppConfig;
import app.analytics.Analytics;
import ocs.report.OcsStats;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.json.JSONObject;

/**
 * OCS播放器入口类
 */
public class OCSPlayerView extends BaseOCSPlayerView implements GestureCallback {
    /**
     * Static, so it is shared by every instance. onPageChanged clears it on each page change, and
     * while it is true onPageEndTime does not pause near the end of a page. This file only ever
     * clears it.
     */
    public static boolean skipAutoNextPage;
    /**
     * Set in playListAt to whether an engine already existed before the new load. onResume and
     * onPause hide the loading view only while this is false.
     */
    public boolean hasActivePlayback;
    /**
     * Set by onSeekStart to 1 when the seek target is past the current position and to -1
     * otherwise, and reset to 0 by onSeekComplete. A value of 0 therefore means no seek is in
     * flight: onBufferEvent reports stalling only then, and onSeekComplete uses the value 1 to
     * pick the page lookup rule.
     */
    public int seekDirection;
    public OCSPlayerUIConfig uiConfig;
    public FeedbackDialog feedbackDialog;
    public OCSAlertView alertView;
    public boolean isRetrying;
    /**
     * Set while a seek or page jump should not be treated as normal progress, for example the
     * restore of an answered page in onPlayerReady or the question jump in showLessonAlert. While
     * it is true onProgressUpdate skips automatic page switching. onSeekComplete clears it and
     * then only refreshes the control's page number.
     */
    public boolean isSeekingPage;
    public RelativeLayout copyrightLayout;
    public WatermarkView breathingWatermarkView;
    public SecurityView securityView;
    public RelativeLayout speedPlayerLayout;
    public OCSSpeedPlayerView speedPlayerView;
    /**
     * Set to true by release2 and resetPlayer and back to false by preparePlayback. While it is
     * true, savePlayProgress does nothing, so a later visibility change cannot overwrite the
     * progress saved during teardown.
     */
    public boolean isPlayerReset;
    /**
     * Holds the OcsStats session id for which version tips were last checked, so showVersionTips
     * runs at most once per session.
     */
    public String lastSdkVersion;
    public GestureHandler gestureDetector;
    /**
     * studyTime and exitTime are captured from PlayerModel when the window becomes GONE and are
     * later passed to playerCallback.onClose in release2.
     */
    public int studyTime;
    public int exitTime;
    /**
     * Cleared by onTimeUpdate and set by onBufferProgress after it calls
     * controlView.onFirstProgress, so onFirstProgress runs on the first buffer progress after each
     * time update.
     */
    public boolean isProgressInitialized;
    /**
     * Buffered position in milliseconds, computed in onSeekProgress from the buffered percentage.
     * onSeekStart compares seek targets against it.
     */
    public int bufferedPosition;
    /**
     * isBufferReady is false from a buffering start or an unbuffered seek until a buffering end
     * event. onPlayerStarted and onPause hide the loading view only when it is true.
     * isPositionBuffered records whether the last seek target was already buffered, which
     * suppresses the buffering text and the offline error.
     */
    public boolean isBufferReady;
    public boolean isPositionBuffered;
    public QuestionDialog lightTipsDialog;
    public QuestionDialog heavyTipsDialog;
    /**
     * Coordinates of the last ACTION_DOWN in view space. dispatchTouchEvent measures movement from
     * them to cancel the long-press speed-up.
     */
    public float touchDownX;
    public boolean hasPlaybackError;
    public float touchDownY;
    public OCSPlayerCallback playerCallback;
    public OCSPlayerCourseware courseware;
    public ControlOverlay controlView;
    public RelativeLayout controlContainer;
    public RelativeLayout customLayout;
    public OCSNotWifiTipsDialog notWifiDialog;
    public PlayerBoxView playerBox;
    public OverlayListener loadingView;
    public OCSLoadingContainer loadingContainer;
    public LMSBulletHellView bulletHellView;
    /**
     * Context saved by initPlayer. Dialogs, child views and network checks in this class use it,
     * so initPlayer must run before any of them.
     */
    public Context context2;
    public QuestionDialog continueDialog;
    public OCSPlayErrorView errorView;
    public OCSGuideView guideView;
    // 评分弹窗状态（是否评分成功或者已经结束运营活动）
    public boolean isEvaluationPending = false;
    /**
     * When true, the danmaku prepared callback keeps the danmaku hidden even if the user's barrage
     * switch is on.
     */
    public boolean isBarrageSuppressed = false;
    /**
     * Set by checkOfflineStatus when the offline check reports a changed resource. onPlayerReady
     * then shows RESOURCE_CHANGED_ERROR instead of starting playback.
     */
    public boolean isResourceChanged = false;
    /**
     * Retry action shared by the error view's refresh button and the replay callback. With no
     * controller progress it reloads the whole item list through playListAt, passing the current
     * page as the start index, which playListAt replaces with 0 when out of range. Otherwise it
     * resets the item index to 0 and seeks to the saved progress with immediate play.
     */
    public View.OnClickListener playPauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (controlView != null) {
                isRetrying = true;
                int controls = controlView.getControllerProgress();
                if (controls == 0) {
                    playListAt(PlayerModel.getInstance().getOcsItems(), PlayerModel.getInstance().getCurrentPage());
                } else {
                    PlayerModel.getInstance().setItemIndex(0);
                    seekAndPlay(controls, true);
                }
            }
        }
    };

    /**
     * Delegates with a default style of 0. Any setup happens in the base class, which is expected
     * to call initPlayer.
     */
    public OCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 刷新呼吸水印 需要做：（1）更新内容（2）根据最新屏幕大小，更新动画
     */
    public final void refreshWatermark() {

        // Returns without changes when there is no current item, the breathing watermark is
        // disabled in the player config, or the item has no user name to show.
        if (PlayerModel.getInstance().getCurrentItem() == null) {
            return;
        }

        if (!OcsAppManager.getInstance().getPlayerConfig().isShowBreathingWatermark()) {
            return;
        }

        String name = PlayerModel.getInstance().getCurrentItem().mUserName;

        if (TextUtils.isEmpty(name)) {
            return;
        }

        breathingWatermarkView.setText(name);
        // Posting defers the start until after the pending layout pass, so getWidth and getHeight
        // give the current size, for example after rotation when onConfigurationChanged calls this
        // method.
        post(() -> breathingWatermarkView.startWatermark(getWidth(), getHeight()));

    }

    /**
     * Despite its name, this resumes the danmaku. It only does so when the danmaku view is
     * prepared, the user has not paused, and PlayerModel does not report the current page as
     * answered. onPlayerStarted calls it so the danmaku follows playback.
     */
    public final void pauseBulletHell() {
        if (bulletHellView.isPrepared()) {
            if ((!PlayerController.getInstance().isUserPaused() && !PlayerModel.getInstance().isCurrentPageAnswered())) {
                bulletHellView.resume();
            }
        }
    }

    /**
     * 更新安全水印
     */
    public final void updateSecurityWatermark() {

        // Returns early when there is no current item, when neither the twill nor the marquee
        // watermark is enabled, or when the user name is empty.
        if (PlayerModel.getInstance().getCurrentItem() == null) {
            return;
        }

        if (!OcsAppManager.getInstance().getPlayerConfig().isShowTwillWatermark()
                && !OcsAppManager.getInstance().getPlayerConfig().isShowMarqueeWatermark()) {
            return;
        }

        String name = PlayerModel.getInstance().getCurrentItem().mUserName;

        if (TextUtils.isEmpty(name)) {
            return;
        }

        securityView.setText(name);
        if (securityView == null) {
            return;
        }

        // The mode passed to setConfig is 3 when both twill and marquee are enabled, 2 for twill
        // only and 1 for marquee only. The view is reset first so the previous mode's state does
        // not carry over.
        securityView.reset();
        SecurityView.WatermarkConfig config = new SecurityView.WatermarkConfig();
        if (OcsAppManager.getInstance().getPlayerConfig().isShowTwillWatermark() && OcsAppManager.getInstance().getPlayerConfig().isShowMarqueeWatermark()) {
            securityView.setConfig(3, config);
        } else if (OcsAppManager.getInstance().getPlayerConfig().isShowTwillWatermark()) {
            securityView.setConfig(2, config);
        } else if (OcsAppManager.getInstance().getPlayerConfig().isShowMarqueeWatermark()) {
            securityView.setConfig(1, config);
        }

        // The watermark only starts on API 16 and later. On older devices it is configured but
        // stays idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            securityView.start();
        }
    }

    /**
     * 清理page数据
     */
    public void clearPageModel() {
        // Passing null to PageManager is this file's way of stopping every page's mini audio
        // rather than all but one.
        PageManager.getInstance().stopOtherMinAudio(null);
    }

    /**
     * 清理播放过程数据
     */
    public void clearPlayerSession() {
        // Passing null to RecordManager.interceptAll is this file's way of asking it to intercept
        // every recording.
        RecordManager.getInstance().interceptAll(null);
    }

    /**
     * 本地记录的最后播放页码
     */
    private int getLastPlayPage() {
        // Picks the page to resume on, in order. First, a saved play position inside [0, duration]
        // is mapped to a page, with the "with last" lookup flag set to true. Second, the page of
        // the current story history is used. Otherwise page 0. For example, mPlayPosition 42000
        // with duration 60000 gives the page covering 42 s, while -1 falls through to the story
        // history.
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        int total = PlayerController.getInstance().getDuration();
        int playPosition = entity != null ? entity.mPlayPosition : -1;
        Logger2.debugWithCaller("PlayPosition = " + playPosition);

        if (entity != null && playPosition >= 0 && playPosition <= total) {

            return PlayerModel.getInstance().getPageIndexAtTimeWithLast(playPosition, true);
        }

        StoryHistory storyHistory = StoryNavigator.getInstance().getCurrentHistory();

        if (storyHistory != null) {
            return storyHistory.pageIndex;
        }

        return 0;
    }

    /**
     * 本地记录的最后播放位置,单位:毫秒
     */
    private int getLastPlayPosition() {
        // Picks the resume position in milliseconds, in order. First, live controller progress
        // above 0 from the current session. Second, the item's saved position if it lies within
        // the duration. Last, the story history time, raised to the start of the resume page. For
        // example, a history time of 3000 with a page start of 5000 returns 5000, and a history
        // time of 0 returns 0.
        if (controlView != null && controlView.getControllerProgress() > 0) {
            return controlView.getControllerProgress();
        }

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (entity == null) {
            return 0;
        }

        int total = PlayerController.getInstance().getDuration();
        int playPosition = entity.mPlayPosition;
        if (playPosition >= 0 && playPosition <= total) {

            return playPosition;
        }

        StoryHistory storyHistory = StoryNavigator.getInstance().getCurrentHistory();
        int pos = 0;
        if (storyHistory != null) {
            pos = (int) storyHistory.time;
        }

        int page = getLastPlayPage();

        if (pos > 0) {
            OCSPageTime time = PlayerModel.getInstance().getPageTime(page);
            int tempTime = time != null ? time.startTime : 0;
            return Math.max(pos, tempTime);
        }

        return pos;
    }


    /**
     * 播放器用的及控制view事件
     */
    private ControlListener getSimpleOCSControlListener() {
        // Adapts control overlay events to this view. Seeks go to seekToPage, the back-seek button
        // to seekBackFiveSeconds, lock changes to the courseware, and new danmaku to the danmaku
        // view. Each guide hook asks showGuide for step 1.
        return new ControlListener() {

            @Override
            public void onShowGuideOnSeek() {
                showGuide(1);
            }

            @Override
            public void onShowGuideOnPlay() {
                showGuide(1);
            }


            @Override
            public void onLockChanged(boolean locked) {
                if (courseware != null) {
                    courseware.setLock(locked);
                }
            }

            @Override
            public void onShowGuideOnResume() {
                showGuide(1);
            }

            @Override
            public void onSeekBack() {
                seekBackFiveSeconds();
            }

            @Override
            public void onSeekTo(int progress) {
                seekToPage(progress);
            }

            @Override
            public void onDanmakuAdded(BulletHell danmaku) {
                bulletHellView.addDanmaku(danmaku);
            }


            @Override
            public void onReplay() {
                // Resets the player first and then reuses the retry listener. Which branch that
                // listener takes depends on the control's progress after the reset.
                resetPlayer();
                playPauseClickListener.onClick(null);
            }
        };
    }

    private List<StoryHistory> getStoryHistories() {

        // Returns null when PlayerModel has no user play data. preparePlayback treats null and an
        // empty list the same way.
        if (PlayerModel.getInstance().loadUserPlayData() != null) {
            return PlayerModel.getInstance().loadUserPlayData().getStoryHistories();
        }

        return null;
    }

    /**
     * 锁定屏幕方向，只在控制条没有显示时有效
     *
     * @param locked 是否锁定屏幕
     */
    @Override
    public void lockOrientation(boolean locked) {
        // While the control overlay is locked, orientation lock requests are ignored, so the base
        // class never sees them.
        if (controlView != null && controlView.isControlLocked()) {
            return;
        }

        super.lockOrientation(locked);
    }

    public final boolean canShowGuide(int step) {
        return false;
    }

    public final boolean showGuide(int step) {

        if (!canShowGuide(step)) {
            return false;
        }

        showGuideView();
        guideView.setStep(step);

        if (!guideView.isShown()) {
            guideView.setVisibility(VISIBLE);
        }

        return true;
    }

    /**
     * Makes the control visible and attaches the guide. The guide view is created once and reused.
     * Its dismiss listener removes it from the hierarchy and resumes through playOrSkipQuestion
     * unless the user paused, and it shows the controls when asked.
     */
    public final void showGuideView() {
        ((View) controlView).setVisibility(VISIBLE);
        if (guideView == null) {
            guideView = new OCSGuideView(context2);
            guideView.setOnDismissListener(new OCSGuideView.OnGuideDismissListener() {
                @Override
                public void onShowControl() {
                    if (controlView != null) {
                        controlView.show();
                    }
                }

                @Override
                public void onDismiss(View view) {
                    if (view != null) {
                        view.setVisibility(GONE);
                        removeView(view);
                    }
                    if (!PlayerController.getInstance().isUserPaused()) {
                        playOrSkipQuestion();
                    }
                }
            });
        }
        // A view can have only one parent, and addView throws if it already has one. Detaching
        // first lets repeated calls re-add the guide on top.
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        addView(guideView);
    }

    public final void restartPlayback() {
        // Tears down the current session, then prepares again with restart=true. preparePlayback
        // then clears the play history instead of restoring the last story.
        releaseSession();
        preparePlayback(true);
    }

    public final int checkLessonPermission(String userId, String userToken, long lessonId, String mediaPath) {
        // A result of 0 from the permission check still requires an index.hjmp3 file in the lesson
        // directory. When mediaPath points to a file, its parent directory is used. A missing file
        // gives -2, and any nonzero result is returned unchanged. loadEntityInfo turns every
        // nonzero result into DECRYPT_ERROR.
        int result = TrunkFileUtils.checkPermission(OcsAppManager.getInstance().getContext(), lessonId, userId, userToken);
        if (result == 0) {
            String dir = new File(mediaPath).isFile() ? FileUtils2.getParentDirPath(mediaPath) : mediaPath;
            if (!new File(dir, "index.hjmp3").exists()) {
                return -2;
            }
            result = 0;
        }
        return result;
    }

    /**
     * Runs on the background thread of loadEntityInfo for version "5" items. It fills in a missing
     * user sign from the player initializer, gets decrypt data remotely when online or locally
     * when offline, applies the offline expiry and CDN hosts, and either reports the failure or
     * parses the courseware into PlayerModel. The return value is the status that loadEntityInfo
     * maps to an error, with 0 meaning success.
     */
    public final int decryptLesson(OCSItemEntity entity) {
        long startTime = System.currentTimeMillis();
        String online = "1";
        if (TextUtils.isEmpty(entity.mXUserSign)) {
            String userSign;
            if (OcsAppManager.getInstance().playerInitializer != null) {
                // The sign request includes classScheduleId only when the item has one. With no
                // initializer, or an empty sign, the lesson is reported and PARAM_NULL is returned
                // before any decrypt call.
                if (TextUtils.isEmpty(entity.classScheduleId)) {
                    userSign = OcsAppManager.getInstance().playerInitializer.getUserSign(entity.mUserID, entity.mXTenantID, entity.mLessonID);
                } else {
                    userSign = OcsAppManager.getInstance().playerInitializer
                            .getUserSign(entity.mUserID, entity.mXTenantID, entity.mLessonID, entity.classScheduleId);
                }
            } else {
                userSign = null;
            }
            if (TextUtils.isEmpty(userSign)) {
                ReportClient.getInstance().reportMode("" + entity.mLessonID, ErrorCode10001.getCode(), "1000102",
                        !PlayerModel.getInstance().isOnline() ? "2" : online);
                return OCSPlayerErrors.PARAM_NULL.toIntValue();
            }
            // The fetched sign is stored on the item, so later remote requests and the danmaku
            // load reuse it.
            entity.mXUserSign = userSign;
        }
        OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
        OCSDecryptData data;
        if (PlayerModel.getInstance().isOnline()) {
            data = requestDecryptData(entity, false, true);
        } else {
            // Offline play tries the local cache first. It falls back to a remote request only
            // when the local status is neither 0 nor -995 and a network is available. Otherwise
            // the local result is used as is, including its failure status.
            OCSDecryptData localData = OcsDecryptManager.getInstance()
                    .decryptLocal(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
            int localStatus = localData.status;
            data = localStatus != 0 && localStatus != -995 && NetworkUtils.isNetworkAvailable(context2)
                    ? requestDecryptData(entity, false, true) : localData;
        }
        int status = data.status;
        CoursewareModel courseware = data.data;
        if (courseware != null) {
            UserSignModel userSign = courseware.userSign;
            if (userSign != null) {
                try {
                    // offlineExpired is read as seconds and compared with the current time in
                    // seconds. A value of 0 or below means no expiry. A past value replaces the
                    // status with USER_PLAYBACK_RIGHTS_EXPIRE, which then takes the failure branch
                    // below. A parse failure is only printed and leaves the status unchanged.
                    long expired = Long.parseLong(userSign.offlineExpired);
                    long now = System.currentTimeMillis() / 1000L;
                    if (expired > 0L && expired < now) {
                        status = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CoursewareModel hostModel = data.data;
        if (hostModel != null) {
            List<String> cdnHosts = hostModel.cdnHosts;
            // Only lists with at least three hosts are applied. The first three overwrite slots 0
            // to 2 of the host array for the current environment (alpha, beta or release), and any
            // extra hosts are ignored.
            if (cdnHosts != null && cdnHosts.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    String host = data.data.cdnHosts.get(i);
                    HJEnvironment environment = AppConfig.getInstance().getEnvironment();
                    if (environment == HJEnvironment.ENV_ALPHA) {
                        OcsSettings.alphaCdnHosts[i] = host;
                    } else if (environment == HJEnvironment.ENV_BETA) {
                        OcsSettings.betaCdnHosts[i] = host;
                    } else {
                        OcsSettings.releaseCdnHosts[i] = host;
                    }
                }
            }
        }
        // Both 0 and -995 count as success, here and in loadBusinessData. Any other status is
        // reported, clears the locally cached lesson data, and sets hasPlaybackError so that
        // loadEntityInfo does not log the same failure again.
        if (status != 0 && status != -995) {
            if (data != null && data.status == -987) {
                ReportClient.getInstance().reportMode("" + entity.mLessonID, ErrorCode10001.getCode(), "1000102",
                        !PlayerModel.getInstance().isOnline() ? "2" : online);
            } else {
                ReportClient.getInstance().reportMode("" + entity.mLessonID, ErrorCode10001.getCode(), "1000103",
                        !PlayerModel.getInstance().isOnline() ? "2" : online);
            }
            OcsDecryptManager.getInstance().clearLocal(entity.mUserID, entity.mLessonID);
            hasPlaybackError = true;
            if (data.data != null) {
                Analytics.getInstance()
                        .logError(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(),
                        "lessonID: " + entity.mLessonID + " status: " + data.status);
            } else {
                Analytics.getInstance()
                        .logError(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "" + entity.mLessonID);
            }
            // The client time is formatted with the device's default locale and time zone and is
            // added to the decryption error event.
            String clientTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss")
                    .format(new Date(System.currentTimeMillis()));
            OcsStats.reportEvent("ocs_decryption_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{String.valueOf(entity.mLessonID), entity.mXTenantID, entity.mXUserSign,
                    " status: " + data.status + " ,message: " + data.message + " ,client time: " + clientTime});
        } else {
            // On success the courseware is handed to PlayerModel, and the parse result becomes the
            // return status. A parse failure can therefore still fail the load after a successful
            // decrypt.
            PlayerModel.getInstance().setCourseware(data.data);
            status = PlayerModel.getInstance().parseCourseware();
        }
        long duration = System.currentTimeMillis() - startTime;
        // The timing event is sent on every path that reaches here, success or failure. Its
        // duration covers sign lookup, decryption and parsing.
        OcsStats.reportEvent("ocs_decryption_time",
                new String[]{"lessonId", "tenantId", "userSign", "other", "playerMode", "duration"},
                new String[]{String.valueOf(entity.mLessonID), entity.mXTenantID, entity.mXUserSign,
                "status:" + data.status + ", message:" + data.message, entity.mIsOnline ? "onine" : "offine",
                String.valueOf(duration)});
        return status;
    }

    public final void showVersionTips() {
        // Runs at most once per stats session id. When the lesson info reports both values as 0
        // there is nothing to show.
        if (PlayerModel.getInstance().getLessonInfo() == null) return;
        if (OcsStats.sessionId.equals(lastSdkVersion)) return;
        lastSdkVersion = OcsStats.sessionId;
        double versionCode = PlayerModel.getInstance().getLessonInfo().getVersionCode();
        double versionName = PlayerModel.getInstance().getLessonInfo().getVersionName();
        if (versionName == 0.0 && versionCode == 0.0) return;

        // A versionName above the fixed threshold shows the blocking upgrade dialog. Otherwise a
        // positive versionCode shows the lighter restart notice. Both dialogs pause playback
        // first.
        if (versionName > 1.600000023841858) {
            // 提示升级
            showHeavyTips();
        } else if (versionCode > 0.0) {
            // 提示重启
            showLightTips();
        }
    }

    /**
     * 显示强更新提示对话框
     */
    public final void showHeavyTips() {
        PlayerController.getInstance().pause();

        heavyTipsDialog = DialogUtils.showTwoButtonDialog(context2, getResources().getString(R.string.ocs_xml_heavy_tips_title),
                getResources().getString(R.string.ocs_xml_heavy_tips_cancel),
                getResources().getString(R.string.ocs_xml_heavy_tips_confirm), (v) -> {
                    PlayerController.getInstance().play();
                    heavyTipsDialog.dismiss();
                }, (v) -> {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context2.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The context may not be an Activity, and the platform requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context2.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showSafely(context2,
                                "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Android\u5e94\u7528\u5e02\u573a");
                        e.printStackTrace();
                    }

                    heavyTipsDialog.dismiss();
                });
    }

    /**
     * 显示弱更新提示对话框
     */
    public final void showLightTips() {
        // Pauses and shows a single-button dialog whose button resumes playback and dismisses it.
        PlayerController.getInstance().pause();

        lightTipsDialog = DialogUtils.showConfirmDialog(context2, getResources().getString(R.string.ocs_xml_light_tips_title),
                getResources().getString(R.string.ocs_xml_light_tips_cancel), (v) -> {
                    PlayerController.getInstance().play();
                    lightTipsDialog.dismiss();
                });
    }

    /**
     * Depth-first search over the view tree in child order. It returns the first leaf that
     * findTouchableAt reports as hit at the given screen coordinates, or null. A ViewGroup is
     * never tested itself, only the leaves below it.
     */
    public final View findTouchedView(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup item = (ViewGroup) v;
            View touched = null;
            for (int i = 0; i < item.getChildCount(); i++) {
                View child = item.getChildAt(i);
                touched = findTouchedView(child, x, y);
                if (touched != null) return touched;
            }

            return touched;
        } else {
            View touched = findTouchableAt(v, x, y);
            return touched;
        }
    }

    public final View findTouchableAt(View v, int x, int y) {

        // A DrawingBoard counts as hit anywhere inside its bounds. Any other leaf is hit only
        // through one of its touchables that is also clickable, as isViewHit requires.
        if (v instanceof DrawingBoard) {

            return isViewHit(v, x, y) ? v : null;
        }

        List<View> touchables = v.getTouchables();

        for (View t : touchables) {

            if (isViewHit(t, x, y)) {
                return t;
            }
        }

        return null;
    }

    /**
     * 判断当前view是否被点击
     *
     * @param v 目标view
     * @param x 触碰x坐标
     * @param y 触碰y坐标
     * @return 是否点到此view
     */
    public final boolean isViewHit(View v, int x, int y) {

        // Bounds come from getLocationOnScreen plus the measured size, so x and y must be raw
        // screen coordinates, as dispatchTouchEvent passes them. Edges are inclusive: a view at
        // left 100 with width 50 is hit for x from 100 through 150.
        boolean isHit = false;

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();

        if (v instanceof DrawingBoard) {
            isHit = y >= top && y <= bottom && x >= left
                    && x <= right;
            return isHit;
        }

        isHit = v.isClickable() && y >= top && y <= bottom && x >= left
                && x <= right;

        return isHit;
    }

    @Override
    public void initPlayer(Context context) {
        // context2 must be set first, because the child views and dialogs created below are built
        // with it.
        context2 = context;
        // Loads the slide gesture settings before the gesture detector is built.
        SlideGestureSetting.getInstance().load();
        initGestureDetector(context);

        // Inflating with this view as root attaches the layout directly, so findViewById on this
        // view also finds its ids.
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_view, this);
        setBackgroundColor(Color.BLACK);
        playerBox = (PlayerBoxView) view.findViewById(R.id.player_box);
        // The courseware is the player box's main view. It sends commands and gestures back to
        // this view, and the box stays GONE until preparePlayback makes it visible.
        courseware = new OCSPlayerCourseware(context);
        courseware.setNotifyCommand(this);
        courseware.setGestureListener(this);
        playerBox.setMainView(courseware);
        playerBox.updateViewVisibility();
        playerBox.setVisibility(GONE);
        playerBox.setGestureListener(this);
        controlContainer = (RelativeLayout) view.findViewById(R.id.player_control);
        controlView = new OCSPlayerControlView(context2);
        ((OCSPlayerControlView) controlView).onQuestionChanged(getSimpleOCSControlListener());
        controlContainer.addView((View) controlView);
        customLayout = (RelativeLayout) findViewById(R.id.custom_layout);
        copyrightLayout = (RelativeLayout) findViewById(R.id.copyright_layout);
        breathingWatermarkView = new WatermarkView(context2);
        securityView = new SecurityView(context2);
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        securityView.setLayoutParams(parames);
        copyrightLayout.addView(securityView);
        copyrightLayout.addView(breathingWatermarkView);
        speedPlayerView = new OCSSpeedPlayerView(context2);
        speedPlayerLayout = (RelativeLayout) findViewById(R.id.speed_player_layout);
        speedPlayerLayout.addView(speedPlayerView);
        notWifiDialog = (OCSNotWifiTipsDialog) view.findViewById(R.id.not_wifi_dialog_view);
        notWifiDialog.setOcsNotWifiClickListener(new NotWifiListener() {

            @Override
            public void onContinue() {
                // On "continue" from the not-wifi tip, playback resumes only when the lesson has
                // media and the user had not paused. The callback is told whether resuming was
                // possible.
                boolean autoPlay = PlayerModel.getInstance().hasMedia();
                if (autoPlay && !PlayerController.getInstance().isUserPaused()) {
                    playOrSkipQuestion();
                }

                if (playerCallback != null) {
                    playerCallback.onNotWifiResume(autoPlay);
                }

                notWifiDialog.dismiss();
            }
        });
        loadingContainer = (OCSLoadingContainer) view
                .findViewById(R.id.player_loading);
        loadingContainer.setNotifyCommand(this);
        loadingView = new OCSPlayerLoadingView(context2);
        loadingContainer.addView((View) loadingView);
        // The loading container starts white. hideLoadingView switches it to transparent, so only
        // the first loading screen covers the view in white.
        loadingContainer.setBackgroundColor(Color.WHITE);
        bulletHellView = (LMSBulletHellView) view.findViewById(R.id.bullet_hell);
        bulletHellView.setCallback(new DrawHandler.Callback() {
            @Override
            public void drawingFinished() {

            }

            @Override
            public void prepared() {
                // When the danmaku becomes ready, it is synced to the current playback position
                // and paused and cleared on an answered page or while the guide is showing. It is
                // shown only when the user's barrage preference (default true) is on and
                // isBarrageSuppressed is false.
                boolean isQuestionPage = PlayerModel.getInstance().isCurrentPageAnswered();
                // 弹幕开始时同步到当前播放进度
                if (PlayerController.getInstance().getCurrentPosition() > 0) {
                    syncBarrageTime(PlayerController.getInstance().getCurrentPosition());
                }

                if (isQuestionPage || (guideView != null && guideView.isShown())) {
                    resetBulletHell();
                }

                if (PrefUtils.getBoolean("com.quavivik.ocs.barrage.switch", true) && !isBarrageSuppressed) {
                    bulletHellView.show();
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }
        });
        // The danmaku stays hidden until its prepared callback decides to show it.
        bulletHellView.hide();
        alertView = (OCSAlertView) view.findViewById(R.id.player_alert_dialog);
        // The view must be focusable and focused to receive key events, so onKeyDown can handle
        // the back key.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 手势事件
     **/
    @Override
    public void onLayoutSizeChanged(int orientation, int layoutHeight) {
        // Sets the danmaku height to one third of the layout height, for example 300 px for a 900
        // px layout, and uses a text scale of 1.0 in landscape and 0.6 in portrait. The alert is
        // hidden because its position no longer matches the new size.
        playerBox.relayout();
        bulletHellView.getLayoutParams().height = layoutHeight / 3;
        bulletHellView.setScaleTextSize(OcsPlayerUtils.isLandscape() ? 1.0F : 0.6F);
        courseware.refreshCurrentPageIfNeeded();
        alertView.hideCurrentView();
    }

    public final void hideErrorView() {
        if (errorView != null) {
            errorView.hide();
        }
    }

    /**
     * 隐藏loading，包括文字区域全部移除调
     */
    public final void hideLoadingView() {
        // Hides the message view and the container. The container background is set to transparent
        // even when it was already hidden.
        if (loadingView != null) {
            loadingView.hide();
        }

        if (loadingContainer != null && loadingContainer.getVisibility() == VISIBLE) {
            loadingContainer.setVisibility(GONE);
        }

        loadingContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 释放播放器资源
     */
    @Override
    public void release2() {
        // Final teardown. Progress is saved while the model and controls still hold this session's
        // data. Then timers, tasks, variables and page state are cleared, the close stats and
        // onClose callback are sent with the stored studyTime and exitTime, and the engine,
        // progress and model are released. The session id and player config are cleared last.
        super.release2();
        if (playerBox != null) {
            playerBox.release();
        }

        if (courseware != null) {
            courseware.destroy();
        }

        bulletHellView.release();

        if (securityView != null) {
            securityView.reset();
        }

        // savePlayProgress does nothing when a reset already happened, so progress saved in
        // resetPlayer is not overwritten here.
        savePlayProgress();
        StudyTimer.getInstance().stopTimers();
        TaskExecutor.getInstance().clearTasks();
        VariableManager.getInstance().clearVariables();
        PageStateManager.getInstance().clear();
        // Drops any delayed buffering text that onSeekStart posted, so it cannot appear after
        // release.
        removeCallbacks(bufferingRunnable);

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (entity != null) {
            if (PlayerModel.getInstance().loadUserPlayData() != null) {
                int playTime = PlayerModel.getInstance().loadUserPlayData().getExitTimeInMills();

                OcsStats.reportEvent("10000111", new String[]{"lessonId", "studyTime", "currentTime"},
                        new String[]{String.valueOf(entity.mLessonID), String.valueOf(studyTime), String.valueOf(playTime)});

                OcsStats.reportEvent("10000108", new String[]{"lessonId", "studyTime", "currentTime"},
                        new String[]{String.valueOf(entity.mLessonID), String.valueOf(studyTime), String.valueOf(playTime)});
            }

            if (playerCallback != null) {
                playerCallback.onClose(entity, PlayerController.getInstance().getDuration(), PlayerController.getInstance().getCurrentPosition(), studyTime, exitTime);
            }
        }

        if (PageManager.getInstance().getCurrentPage() != null) {
            PageManager.getInstance().getCurrentPage().release();
        }
        onSessionEnd();
        // The controller is detached and released only when an engine exists.
        if (PlayerController.getInstance().getEngine() != null) {
            PlayerController.getInstance().detach();
            PlayerController.getInstance().release();
        }

        PlayProgress.getInstance().release();
        PlayerModel.getInstance().release();

        OcsStats.renewSessionId();
        OcsAppManager.getInstance().setPlayerConfig(null);
        // Blocks later savePlayProgress calls from writing empty data after the model has been
        // released.
        isPlayerReset = true;
    }

    public final void hideSpeedView() {
        if (this.speedPlayerView != null) {
            speedPlayerView.hide();
        }

        if (this.speedPlayerLayout != null && this.speedPlayerLayout.getVisibility() == View.VISIBLE) {
            speedPlayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the single tap does anything. It sends command 1000, which toggles the control overlay
     * when the config allows it. Every other callback returns false or does nothing.
     */
    public final void initGestureDetector(Context context) {
        gestureDetector = new GestureHandler(context, new GestureHandler.OnGestureListener() {
            @Override
            public void onUp(MotionEvent event) {
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                onPlayerCommand(1000, null, null);
                return false;
            }
        });
    }

    public final void preparePlayback(boolean restart) {
        // Without a current item the load is treated as a data source error, and the callback
        // receives a null item.
        if (PlayerModel.getInstance().getCurrentItem() == null) {
            OCSPlayerErrors error = OCSPlayerErrors.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(null, error);
            }
            return;
        }

        onBeforePlay();
        playerBox.setVisibility(VISIBLE);
        isPlayerReset = false;
        // On a normal start, the history is restored only if the story of the last history entry
        // still exists in the lesson's story map. A restart clears the history instead, so
        // playback starts fresh.
        if (!restart) {
            List<StoryHistory> storyHistories = getStoryHistories();
            if (storyHistories != null && storyHistories.size() > 0) {
                StoryHistory history = storyHistories.get(storyHistories.size() - 1);
                LessonInfo info = PlayerModel.getInstance().getLessonInfo();
                if (info != null && history != null) {
                    HashMap<String, StoryInfo> storyInfoMap = info.getStoryInfoMap();
                    if (storyInfoMap != null) {
                        // 最后一条历史记录对应的story仍存在时才恢复历史
                        for (Map.Entry<String, StoryInfo> entry : storyInfoMap.entrySet()) {
                            if (entry.getKey().equals(history.storyId)) {
                                StoryNavigator.getInstance().setHistory(storyHistories);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            PlayerModel.getInstance().clearHistory();
        }

        // With media, the controller starts, subject to the question-page rule in
        // playOrSkipQuestion. Without media, the loading view is hidden and ListenerHub is sent a
        // null event.
        if (PlayerModel.getInstance().hasMedia()) {
            showLoadingText(R.string.ocs_player_state_initialized);
            playOrSkipQuestion();
        } else {
            hideLoadingView();
            ListenerHub.getInstance().dispatch(null);
        }

        StudyTimer.getInstance().logAndReset();
        // playState is set to 1 here and in command 1002 on resume, and to 2 in command 1002 on
        // pause.
        PlayerController.getInstance().playState = 1;
        checkEvaluateEnabled();
    }

    /**
     * True only when an engine exists and reports itself as active. Progress is saved during a
     * reset or summary entry only in that case.
     */
    public boolean isPlaybackReady() {
        if (PlayerController.getInstance().getEngine() == null) {
            return false;
        }

        return PlayerController.getInstance().getEngine().isPlaybackActive();
    }

    public boolean isPlayingNow() {
        return PlayerController.getInstance().isPlaying();
    }

    public final void loadBarrageData() {

        // Runs the sign refresh off the main thread and then loads the danmaku on the success
        // callback. The sign is fetched again only for version "3" items when an initializer and a
        // network are available. An empty result keeps the current sign.
        new BackgroundTask() {

            @Override
            public Object doInBackground() {
                OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
                if (OcsAppManager.getInstance().playerInitializer != null && NetworkUtils.isNetworkAvailable(context2)
                        && entity.mVersion.equals("3")) {

                    String text;

                    if (TextUtils.isEmpty(entity.classScheduleId)) {
                        text = OcsAppManager.getInstance().playerInitializer.getUserSign(entity.mUserID, entity.mXTenantID, entity.mLessonID);
                    } else {
                        text = OcsAppManager.getInstance().playerInitializer.getUserSign(
                                entity.mUserID, entity.mXTenantID, entity.mLessonID, entity.classScheduleId);
                    }

                    if (!TextUtils.isEmpty(text)) {
                        PlayerModel.getInstance().getCurrentItem().mXUserSign = text;
                    }
                }

                return null;

            }

            @Override
            public void onSuccess(Object t) {
                OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();

                bulletHellView.loadDanmakuData(item.mXUserSign, item.mXTenantID, item.mBarrageBusinessId);
                // A user id that is not a number is ignored, and the danmaku loads without calling
                // setUserId.
                try {
                    bulletHellView.setUserId(Long.parseLong(item.mUserID));
                } catch (NumberFormatException e) {
                }
                bulletHellView.load();
            }
        }.execute();
    }

    /**
     * Skipped when evaluation is disabled or the item has no evaluation business id. The
     * background query sets isEvaluationPending.
     */
    public final void checkEvaluateEnabled() {
        if (!OcsAppManager.getInstance().getPlayerConfig().isEnableEvaluate()) {
            return;
        }

        if (PlayerModel.getInstance().getCurrentItem().mEvaluateBusinessId == 0L) {
            return;
        }

        new BackgroundTask() {
            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
            }

            @Override
            public void onSuccess(Object data) {
                // A pending evaluation shows the dialog at once only if this view is on screen and
                // the study is completed. Otherwise onPageChanged shows it later on a summary
                // page.
                if (data != null && data instanceof Boolean) {
                    boolean status = (Boolean) data;

                    isEvaluationPending = status;
                    if (isEvaluationPending && OCSPlayerView.this.isShown() && PlayerModel.getInstance().isStudyCompleted()) {
                        showEvaluateDialog();
                    }
                }

                super.onSuccess(data);
            }

            @Override
            public Boolean doInBackground() {

                OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();

                if (entity != null) {
                    String userId = entity.mUserID;
                    String classId = "" + entity.mClassID;
                    String businessId = "" + entity.mEvaluateBusinessId;

                    // Pending means the mentee check returned false and the evaluation result
                    // query also returned false. Anything else, including a missing item, gives
                    // FALSE.
                    if (!SatisfactionUtils.checkMenteeEvaluate(userId, classId, businessId)) {
                        return !SatisfactionUtils.queryEvaluateResult(userId, classId, businessId);
                    }
                }

                return Boolean.FALSE;
            }
        }.execute();
    }

    /**
     * Loads one item in the background. Version "5" is decrypted, version "3" is checked for
     * permission and then its index.xml is parsed, and any other version counts as ready at once.
     * The success callback either starts playback or maps the code to an error.
     */
    public final void loadEntityInfo(final OCSItemEntity entity, final boolean resetPlayback) {
        if (entity == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            playerCallback.onError(entity, -2, getResources().getString(R.string.ocs_error_parse));
            return;
        }

        // A reset first saves and tears down the previous lesson. playListAt passes false, and the
        // continue-to-next dialog passes true.
        if (resetPlayback) {
            resetPlayer();
        }

        controlView.setTitle(entity.mLessonName);

        new BackgroundTask() {
            @Override
            public Object doInBackground() {
                int errors;
                if ("5".equals(entity.mVersion)) {
                    errors = decryptLesson(entity);
                } else if ("3".equals(entity.mVersion)) {
                    errors = checkLessonPermission(entity.mUserID, entity.mUserToken, entity.mLessonID, entity.mMediaPath) == 0
                            ? PlayerModel.getInstance().parseLesson(entity.mMediaPath, "index.xml")
                            : OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                } else {
                    errors = 0;
                }

                return errors;
            }

            @Override
            public void onFailure(int code, String msg) {
                // This is the background task's failure path. It is always reported as
                // DATA_PARSE_ERROR, independent of the code it receives.
                OCSPlayerErrors errors = OCSPlayerErrors.DATA_PARSE_ERROR;
                showError(errors);

                if (playerCallback != null) {
                    playerCallback.onError(PlayerModel.getInstance().getCurrentItem(), errors.toIntValue(), getResources().getString(R.string.ocs_error_parse));
                }

                Analytics.getInstance().logError(null, "com.quavivik.ocs", errors.toString(), "[" + entity.mLessonID + "]");
            }

            @Override
            public void onSuccess(Object errorCode) {
                int code = (Integer) errorCode;
                OCSPlayerErrors error = OCSPlayerErrors.UNEXPECTED_ERROR;
                String msg = error.toString();

                if (code == 0) {
                    // Offline version "5" lessons are checked online afterwards, when a network
                    // exists, for a changed resource.
                    if ("5".equals(entity.mVersion) && !PlayerModel.getInstance().isOnline()) {
                        checkOfflineStatus(entity);
                    }
                    // 缩放大小
                    LessonInfo info = PlayerModel.getInstance().getLessonInfo();
                    // Default design size used when the lesson has no style or is a video lesson.
                    // For other lessons the style's width and height replace it before
                    // ScreenUtils2 is set.
                    int width = 985;
                    int height = 625;

                    if (info != null) {

                        boolean isMp4 = info.getLessonMediaType() == MediaType.VIDEO;
                        OCSPlayerConfig playerConfig = OcsAppManager.getInstance().getPlayerConfig();

                        // 3.0.0的非video老课，背景颜色设置为白色
                        if ("3".equals(entity.mVersion) && !isMp4 && !playerConfig.isVideoMode()) {
                            OCSPlayerView.this.setBackgroundColor(Color.WHITE);
                        }

                        if (!isMp4 && info.getStyle() != null) {
                            width = (int) info.getStyle().getWidth();
                            height = (int) info.getStyle().getHeight();
                        }
                    }

                    ScreenUtils2.getInstance().setDesignSize(width, height);
                    SuperMenuManager.setLanguage(entity.mLessonLanguage);
                    // The order matters: the lesson must be ready and the progress loaded before
                    // preparePlayback reads the story history and current item.
                    onLessonReady(true);
                    PlayProgress.getInstance().load();
                    preparePlayback(false);
                    OcsStats.reportEvent("10000107", new String[]{"lessonId", "currentTime", "playEnv"},
                            new String[]{String.valueOf(entity.mLessonID),
                                    String.valueOf(getLastPlayPosition()),
                                    (PlayerModel.getInstance().isOnline() ? "1" : "2")});

                    // Lessons whose player options hide the progress bar have it hidden on the
                    // control after playback has been prepared.
                    if (info != null && info.getPlayerOptions() != null
                            && !info.getPlayerOptions().getProgressBarVisible()) {
                        controlView.hideProgressBar();
                    }
                } else if (code == -2 || code == -4 || code == OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue()) {
                    error = OCSPlayerErrors.DATA_PARSE_ERROR;
                    msg = getResources().getString(R.string.ocs_error_parse);
                } else if (code == OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue()) {
                    error = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                    msg = error.toString();
                } else if (code == OCSPlayerErrors.RESOURCE_CHANGED_ERROR.toIntValue()) {
                    error = OCSPlayerErrors.RESOURCE_CHANGED_ERROR;
                    msg = getResources().getString(R.string.ocs_error_resource_changed);
                    // A changed resource also asks the host to delete the local lesson.
                    if (playerCallback != null) {
                        playerCallback.deleteLesson();
                    }
                } else if (code == OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue()) {
                    error = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE;
                    msg = getResources().getString(R.string.ocs_error_layback_rights_expire);
                } else if (code == OCSPlayerErrors.PLAYER_CANCELED.toIntValue()) {
                    // 取消播放
                    return;
                } else {
                    error = OCSPlayerErrors.DECRYPT_ERROR;
                    msg = getResources().getString(R.string.ocs_error_auth);
                }

                if (code != 0) {
                    showErrorView(error, code);
                    if (playerCallback != null) {
                        playerCallback.onError(PlayerModel.getInstance().getCurrentItem(), code, msg);
                    }

                    // When decryptLesson already logged this failure (hasPlaybackError), only the
                    // error view and the callback are shown. releaseSession resets the flag for
                    // the next load.
                    if (!hasPlaybackError) {
                        Analytics.getInstance().logError(null, "com.quavivik.ocs", String.valueOf(code), "[" + entity.mLessonID + "]");
                        OcsStats.reportEvent("ocs_player_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                                new String[]{String.valueOf(entity.mLessonID), entity.mXTenantID, entity.mXUserSign, msg});
                    }
                }
            }
        }.execute();
    }

    public final void checkOfflineStatus(final OCSItemEntity entity) {
        // Needs both a callback and a network. The host's onOfflineCheck receives the status, the
        // bizData (or an empty string when the data has no user sign) and the custom layout, and
        // its return value decides whether this view reacts.
        if (playerCallback != null && NetworkUtils.isNetworkAvailable(context2)) {
            new BackgroundTask() {
                @Override
                public Object doInBackground() {
                    return OcsDecryptManager.getInstance().checkOffline(entity.mUserID, entity.mLessonID, entity.mXUserSign,
                            entity.mXTenantID, entity.classScheduleId);
                }

                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        OCSDecryptData data = (OCSDecryptData) result;
                        int status = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                        if (data != null) {
                            status = data.status;
                        }
                        CoursewareModel courseware;
                        UserSignModel userSign;
                        String bizData;
                        if (data != null && (courseware = data.data) != null && (userSign = courseware.userSign) != null) {
                            bizData = userSign.bizData;
                        } else {
                            bizData = "";
                        }
                        // Only when the host returns true and the status is -994 is the resource
                        // marked as changed. An engine that exists 100 ms later is then stopped
                        // and the resource-changed error is shown. An engine that starts after
                        // that sees the flag in onPlayerReady.
                        if (playerCallback.onOfflineCheck(status, bizData, customLayout) && status == -994) {
                            isResourceChanged = true;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (PlayerController.getInstance().getEngine() != null) {
                                        PlayerController.getInstance().stop();
                                        showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
                                    }
                                }
                            }, 100L);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Sets the speed on the controller only. restoreSpeed reads the saved global speed back, and
     * this method does not store anything.
     */
    public final void setPlaybackSpeed(float speed) {
        PlayerController.getInstance().setSpeed(speed);
    }

    /**
     * Called from background threads by decryptLesson and loadBusinessData. force selects the
     * forced remote call. With refreshKey, a -996 status re-applies the locally stored device key
     * and reports it, without retrying. The three sign-related statuses ask the host for a new
     * sign and retry once with a normal remote call.
     */
    public final OCSDecryptData requestDecryptData(OCSItemEntity entity, boolean force, boolean refreshKey) {
        OcsDecryptManager manager = OcsDecryptManager.getInstance();
        String userId = entity.mUserID;
        long lessonId = entity.mLessonID;
        String userSign = entity.mXUserSign;
        String tenantId = entity.mXTenantID;
        String classScheduleId = entity.classScheduleId;
        OCSDecryptData data;
        if (force) {
            data = manager.decryptRemoteForce(userId, lessonId, userSign, tenantId, classScheduleId);
        } else {
            data = manager.decryptRemote(userId, lessonId, userSign, tenantId, classScheduleId);
        }
        int status = data.status;
        if (refreshKey && data != null && status == -996) {
            String deviceId = OcsDecryptManager.getInstance().getDeviceId();
            String key = OcsSettings.getInstance().getDeviceKey(deviceId);
            if (!TextUtils.isEmpty(key)) {
                OcsDecryptManager.getInstance().setDeviceKey(key);
                OcsSettings.getInstance().reportDeviceKey("" + entity.mLessonID, deviceId, "");
            }
        }
        if (status == -2127560622 || status == -2127560623 || status == -888) {
            if (playerCallback != null) {
                String newSign = playerCallback.onRefreshUserSign(entity);
                // An empty sign from the host keeps the original failed data. A new sign is stored
                // on the item before the retry, so later requests use it.
                if (!TextUtils.isEmpty(newSign)) {
                    entity.mXUserSign = newSign;
                    data = OcsDecryptManager.getInstance()
                            .decryptRemote(entity.mUserID, entity.mLessonID, newSign, entity.mXTenantID, entity.classScheduleId);
                }
            }
        }
        return data;
    }

    /**
     * If past the first page, goes back one page. On the first page with more than one story,
     * moves to the next story and restarts playback. On the first page of a single story it does
     * nothing.
     */
    public void resumeOrRestart() {
        int page = PlayerModel.getInstance().getCurrentPage();
        int storyCount = StoryNavigator.getInstance().getStoryCount();
        boolean hasNext = storyCount > 1;

        if (page > 0) {
            PlayerController.getInstance().previousPage();
        } else if (hasNext) {
            StoryNavigator.getInstance().moveToNextStory();
            restartPlayback();
        }
    }

    /**
     * 获取学习的结束时调用
     */
    @Override
    public void onComplete() {

        // Saves the control's current progress as the play data, notifies the host with the
        // duration, and then offers the next item if there is one.
        if (controlView != null) {
            controlView.onPlayComplete();
            PlayerModel.getInstance().saveUserPlayData(controlView.getControllerProgress());
        }

        if (playerCallback != null) {
            playerCallback.onComplete(PlayerModel.getInstance().getCurrentItem(), PlayerController.getInstance().getDuration());
        }

        checkWatermarkAfterComplete();
    }

    /**
     * Advances one page only when questions may be skipped and this is not the last page. When
     * skipping is not allowed, a tip is shown instead. On the last page, nothing happens.
     */
    public void playNextOrExit() {
        int page = PlayerModel.getInstance().getCurrentPage();
        int pageCount = PlayerModel.getInstance().getPageCount() - 1;

        if (PlayProgress.getInstance().canSkipQuestion()) {
            if (page < pageCount) {
                PlayerController.getInstance().nextPage();
            }
        } else {
            TipHelper.showOcsTip(getContext());
        }
    }

    @Override
    public void onResume() {

        // With a network and no engine present at the last load, any loading view left from before
        // is hidden. The danmaku is paused here until playback starts again.
        if (NetworkUtils.isNetworkAvailable(context2) && !hasActivePlayback) {
            hideLoadingView();
        }

        if (controlView != null) {
            controlView.onResume();
        }

        resetBulletHell();
    }

    /**
     * Pauses the controller only if it is playing, then pauses the player box in any case.
     */
    public void pausePlayback() {

        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pause();
        }

        if (playerBox != null) {
            playerBox.pause();
        }
    }

    /**
     * Command dispatcher for the courseware and controls. The item is read once, and the delayed
     * 1006 runnable uses the item from the time of the command.
     */
    @Override
    public void onPlayerCommand(int command, int[] params, final Object data) {

        final OCSItemEntity currentEntity = PlayerModel.getInstance().getCurrentItem();

        switch (command) {

            case 1000:
                if (OcsAppManager.getInstance().getPlayerConfig().isClickToToggleControl()) {
                    if (controlView != null) {
                        controlView.toggle();
                    }
                }
                break;

            // Play/pause toggle. It is ignored while locked, without media, or on a summary page.
            // On an answered question page that cannot be skipped, or that is not set to play
            // during questions, it advances or shows the tip. At the end of the lesson (progress
            // equal to the duration) it seeks back to 0 and plays only if page 0 is not answered.
            case 1002:
                if (controlView != null && !controlView.isControlLocked() && PlayerModel.getInstance().hasMedia()
                        && !PlayerModel.getInstance().isSummaryAt(PlayerModel.getInstance().getCurrentPage())) {
                    // 题目页可以点击跳过
                    if (PlayerModel.getInstance().isCurrentPageAnswered() && (!PlayProgress.getInstance().canSkipQuestion() || !currentEntity.mPlayWhenQuestionPage)) {
                        if (PlayProgress.getInstance().canSkipQuestion()) {
                            PlayerController.getInstance().nextPage();
                        } else {
                            TipHelper.showOcsTip(getContext());
                        }
                    } else if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pause();
                        PlayerController.getInstance().playState = 2;
                    } else {
                        PlayerController.getInstance().playState = 1;
                        if (controlView != null &&
                                controlView.getControllerProgress() == PlayerController.getInstance().getDuration()) {

                            boolean isCompleted = PlayerModel.getInstance().isPageAnswered(0);
                            PlayerController.getInstance().seekTo(0, !isCompleted);

                        } else {
                            PlayerController.getInstance().play();
                        }
                    }
                }
                break;

            // Marks the study as completed in the user play data after telling the host.
            case 1004:
                if (playerCallback != null) {
                    playerCallback.onCompleteLearning(PlayerModel.getInstance().getCurrentItem());
                }

                if (PlayProgress.getInstance().getUserPlayData() != null) {
                    PlayProgress.getInstance().getUserPlayData().setIsStudyCompleted(true);
                }
                break;

            // Auto-advance after a question. The delay is 1500 ms unless params is present with
            // params[0] equal to 0, in which case it runs at once. If the user changed the page
            // meanwhile, nothing happens.
            case 1006:
                int delay = 0;
                if (params == null || params[0] != 0) {
                    delay = 1500;
                }

                if (courseware != null) {
                    final int startItem = courseware.getCurrentItem();
                    courseware.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 如果此时用户手滑动了页面，则不自动滑动
                            int pageIndex = courseware.getCurrentItem();
                            if (startItem == pageIndex) {
                                // While questions remain and the item plays during question pages,
                                // playback continues instead of jumping to the next page.
                                boolean isAllFinished = (PlayProgress.getInstance().getNextQuestion() < 0);

                                if (currentEntity != null && currentEntity.mPlayWhenQuestionPage && !isAllFinished) {
                                    playOrSkipQuestion();
                                } else {
                                    courseware.goToPage(pageIndex + 1, true);
                                }
                            }
                        }
                    }, delay);
                }
                break;

            case 1007:

                // Expects params with at least three values: page amount, right count and wrong
                // count, in that order.
                int pageAmount = params[0];
                int rightQuestionCount = params[1];
                int wrongQuestionCount = params[2];

                if (playerCallback != null) {
                    playerCallback.onSubmitSummaryPage(PlayerModel.getInstance().getCurrentItem(), pageAmount, rightQuestionCount, wrongQuestionCount);
                }
                break;

            case 1010:
                if (playerCallback != null) {
                    playerCallback.onRestudyBI(PlayerModel.getInstance().getCurrentItem());
                }
                // Restudy. Recordings are released and the user data is cleared unless data is
                // Boolean false. Data that is not a Boolean throws on the cast, is caught, and
                // also clears. Then the item index, the courseware and the position are reset, and
                // playback starts from 0.
                RecordManager.getInstance().releaseAll();
                if (data != null) {
                    try {
                        if ((Boolean) data) {
                            PlayerModel.getInstance().clearUserData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayerModel.getInstance().clearUserData();
                    }
                } else {
                    PlayerModel.getInstance().clearUserData();
                }
                PlayerModel.getInstance().setItemIndex(0);
                if (courseware != null) {
                    courseware.reset();
                }
                PlayerController.getInstance().seekTo(0, true);
                break;

            case 1011:
                restartPlayback();
                break;

            case 1012:
                // params[0] is the progress shown on the control against the controller's
                // duration.
                int progress = params[0];

                if (controlView != null) {
                    controlView.setProgress(progress, PlayerController.getInstance().getDuration());
                }
                break;

            case 1020:
                // Shows a note whose text comes from data and whose second argument is params[0].
                alertView.showNote((String) data, params[0]);
                break;

            case 1028:

                if (playerCallback != null) {
                    playerCallback.onShowSummaryElement(PlayerModel.getInstance().getCurrentItem());
                }

                break;

            case 1031:
                long studyTime = PlayerModel.getInstance().getStudyTime();
                long exitTime = PlayerModel.getInstance().getExitTime();

                // Saves progress only when an engine is active, then reports study and exit times
                // as read before the save.
                if (isPlaybackReady()) {
                    savePlayProgress();
                }

                if (playerCallback != null) {
                    playerCallback.onEnterSummaryPage(studyTime, exitTime);
                }
                break;

            case 1033:
                if (playerCallback != null) {
                    playerCallback.onGetOralScore((OcsOralReportModel) data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Pauses the danmaku if it is prepared and also clears it on an answered page. It runs on
     * pause, resume and error so danmaku does not scroll while the lesson is stopped.
     */
    public final void resetBulletHell() {
        if (bulletHellView.isPrepared()) {
            bulletHellView.pause();
            if (PlayerModel.getInstance().isCurrentPageAnswered()) {
                bulletHellView.clear();
            }
        }
    }

    /**
     * 页面切换回调
     *
     * @param pageIndex
     */
    @Override
    public void onPageChanged(int pageIndex) {

        // A page change ends any skip of the end-of-page pause for the previous page.
        skipAutoNextPage = false;

        if (controlView != null) {
            controlView.setPage(pageIndex, PlayerModel.getInstance().getPageCount());
        }

        if (courseware != null) {
            courseware.onPageChanged(pageIndex, PlayerModel.getInstance().getPageCount());
        }

        // 页面改变时，判断是否需要显示评分弹窗
        boolean hasSummaryEle = PlayerModel.getInstance().hasSummaryAt(pageIndex);
        Logger2.debugWithCaller("SatisfactionUtils pageIndex = " + pageIndex + " hasSummaryEle = " + hasSummaryEle);

        // The evaluation dialog needs a network, a summary element on the new page and a pending
        // evaluation. The config and business id checks repeat those in checkEvaluateEnabled.
        if (NetworkUtils.isNetworkAvailable(context2.getApplicationContext()) && hasSummaryEle && isEvaluationPending) {

            if (!OcsAppManager.getInstance().getPlayerConfig().isEnableEvaluate()) {
                return;
            }

            if (PlayerModel.getInstance().getCurrentItem().mEvaluateBusinessId == 0L) {
                return;
            }

            showEvaluateDialog();
        }
    }

    /**
     * Wraps a single item in a list and starts it at index 0.
     */
    public void playEntity(OCSItemEntity entity) {
        List<OCSItemEntity> list = new ArrayList<>();
        list.add(entity);
        playList(list);
    }

    /**
     * Kept as fields and reused on each ACTION_DOWN in dispatchTouchEvent, so no objects are
     * allocated per touch.
     */
    public Rect textBoundsRect = new Rect();
    public RectF textRectF = new RectF();
    public int[] locationArray = new int[2];

    /**
     * 长按倍速播放，移动时取消
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Cleared at the start of every event and set only by a move of more than 20 px within
        // that event. The touch handler checks it when its messages arrive.
        isUserTouching = false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Raw coordinates are screen coordinates, which matches the getLocationOnScreen bounds
            // that isViewHit uses.
            View view = this.findTouchedView(this,
                    (int) ev.getRawX(), (int) ev.getRawY());
            // 文字选词生效时，点击到文字区域，则不触发手势
            if (view instanceof EleTextView && OcsAppManager.getInstance().getPlayerConfig().isSelectedWordOn()
                && PrefUtils.getBoolean("com.quavivik.ocs.word.switch", true)) {
                // The text area is estimated as a left-aligned box with the paint's text width and
                // the view's full height. For a view at (100, 200) with text width 80 and height
                // 40, that is x 100 to 180 and y 200 to 240. A press inside it goes straight to
                // the children and starts no long-press.
                TextView textView = (EleTextView) view;
                String text = textView.getText().toString();
                textView.getPaint().getTextBounds(text, 0, text.length(), textBoundsRect);
                int textWidth = textBoundsRect.width();
                view.getLocationOnScreen(locationArray);
                textRectF.left = locationArray[0];
                textRectF.top = locationArray[1];
                textRectF.right = locationArray[0] + textWidth;
                textRectF.bottom = locationArray[1] + view.getHeight();

                if (textRectF.contains(ev.getRawX(), ev.getRawY())) {
                    return super.dispatchTouchEvent(ev);
                }

            } else if (view instanceof DrawingBoard) {

                // Presses on a drawing board skip the long-press speed-up entirely.
                return super.dispatchTouchEvent(ev);
            }

            touchDownX = ev.getX();
            touchDownY = ev.getY();
            // Message 1 after 800 ms starts double speed. Lifting the finger cancels any pending
            // start and sends message 2 to restore the speed, so a short tap only restores.
            touchHandler.sendEmptyMessageDelayed(1, 800L);

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchHandler.removeMessages(1);
            touchHandler.sendEmptyMessage(2);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(touchDownX - ev.getX()) > 20.0F || Math.abs(touchDownY - ev.getY()) > 20.0F)) {
            isUserTouching = true;
            // 移动超过20，则不再触发倍速
            touchHandler.removeMessages(1);
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isUserTouching = false;

    /**
     * Created on the current thread's looper. Because this field is set up during construction,
     * that is the thread that built the view.
     */
    public final Handler touchHandler = new Handler(Looper.myLooper()) {

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // The base dispatch runs first. The speed change then applies only while the user is
            // not moving, and message 1 applies only while playback is running.
            super.dispatchMessage(msg);

            if (isUserTouching) {
                return;
            }

            if (msg.what == 1 && PlayerController.getInstance().isPlaying()) {
                setPlaybackSpeed(2.0F);
                showSpeedView();
            } else if (msg.what == 2) {
                // Restores the saved global speed, with a default of 1.0, rather than the speed in
                // use before the long press.
                restoreSpeed();
                hideSpeedView();
            }
        }
    };

    /**
     * 跳转到指定页
     *
     * @param pageTime
     */
    @Override
    public void onJumpToPage(OCSPageTime pageTime) {
        // Shows the jump hint, moves the courseware to the target page with animation, and hides
        // the controls.
        JumpHint.show(context2);
        courseware.goToPage(pageTime.pageNumber, true);
        controlView.hide();
    }

    public void playList(List<OCSItemEntity> list) {
        playListAt(list, 0);
    }

    @Override
    public void onReplay(View view) {
        // The replay button triggers the same play/pause toggle as command 1002.
        onPlayerCommand(1002, null, null);
    }

    public void playListAt(List<OCSItemEntity> list, int startIndex) {

        // The loading text is shown before validation, so every error below replaces it with the
        // error view.
        showLoadingText(R.string.ocs_player_state_loading);
        hasActivePlayback = PlayerController.getInstance().getEngine() != null;
        if (list == null || list.size() == 0) {
            OCSPlayerErrors error = OCSPlayerErrors.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(null, error);
            }

            return;
        }

        // An out-of-range start index falls back to 0. For example, index 5 in a list of three
        // items starts the first item.
        startIndex = (startIndex < 0 || startIndex >= list.size()) ? 0 : startIndex;
        OCSItemEntity entity = list.get(startIndex);
        if (entity == null) {
            OCSPlayerErrors error = OCSPlayerErrors.DATA_SOURCE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(entity, error);
            }

            return;
        }

        OCSPlayerConfig config = OcsAppManager.getInstance().getPlayerConfig();
        // The tenant id and item list are stored before the host's onOpen, so the host and the
        // rest of the load see the new current item.
        OcsStats.setTenantId(entity.mXTenantID);
        PlayerModel.getInstance().setOcsItems(list);
        PlayerModel.getInstance().setItemIndex(startIndex);

        if (playerCallback != null) {
            playerCallback.onOpen(entity);
        }

        // Video mode builds the lesson info directly. The courseware path prepares the watermarks
        // and then loads the item in the background without a reset.
        if (config.isVideoMode()) {
            playVideoMode(entity);
        } else {
            playerBox.setVideoMode(false);
            updateSecurityWatermark();
            refreshWatermark();
            loadEntityInfo(entity, false);
        }
    }

    @Override
    public void onProgressUpdate(int progress, final int duration) {

        // The first progress update while playing removes any remaining loading screen.
        if (PlayerController.getInstance().isPlaying() && loadingContainer.getVisibility() == VISIBLE) {
            hideLoadingView();
        }

        if (controlView != null) {
            controlView.setProgress(progress, duration);
        }

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();

        // 根据进度检查是否需要切换page
        int currentPage = PlayerModel.getInstance().getCurrentPage();
        int pageCount = PlayerModel.getInstance().getPageCount();
        int tempPage;

        if (playerCallback != null) {
            playerCallback.onProgressChanged(entity, progress, duration);
        }

        // Page switching is skipped while the current page is out of range or a page seek is in
        // progress. The host has already received the progress.
        if (currentPage < 0 || currentPage > pageCount - 1) {
            return;
        }

        if (isSeekingPage) {

            return;
        }

        tempPage = PlayerModel.getInstance().getPageIndexAtTime(progress);
        // Only moves forward, and by at most one page per update. If the time already falls two or
        // more pages ahead, only the next page is used, so no page is skipped. For example,
        // current page 2 with time in page 5 moves to page 3.
        if (currentPage < tempPage) {
            if (currentPage < tempPage - 1) {
                tempPage = currentPage + 1;
                OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(tempPage);
                progress = pageTime.startTime;
            }

            if (controlView != null) {
                controlView.setPage(tempPage, pageCount);
            }

            if (courseware != null) {
                courseware.goToPage(tempPage, false);
            }

            // PlayerModel decides per page whether the controls are hidden when that page is
            // entered this way.
            if (PlayerModel.getInstance().shouldHideControl(tempPage)) {
                if (controlView != null) {
                    controlView.hide();
                }
            }
        }
    }

    public final void checkWatermarkAfterComplete() {
        // Despite its name, this offers the next item when one exists. It pauses playback, does
        // not stack a second dialog, and on confirm hides the box and loads the next item with a
        // full reset.
        if (PlayerModel.getInstance().hasNextItem()) {
            if (PlayerController.getInstance().isPlaying()) {
                pausePlayback();
            }

            if (continueDialog != null && continueDialog.isShowing()) {
                return;
            }

            continueDialog = DialogUtils.showCancelableDialog(context2, getResources().getString(R.string.ocs_continue_to_next), false,
                    (v) -> continueDialog.dismiss(), (v) -> {
                        continueDialog.dismiss();
                        playerBox.setVisibility(GONE);
                        loadEntityInfo(PlayerModel.getInstance().nextItem(), true);
                    });
        }
    }

    public ControlOverlay getControlView() {
        return controlView;
    }

    public long getCurrentTime() {
        return PlayerController.getInstance().getCurrentPosition();
    }

    public long getTotalTime() {
        return PlayerController.getInstance().getDuration();
    }

    public OCSPlayerUIConfig getUIConfig() {
        return uiConfig;
    }

    @Override
    public boolean onPlayerError(OCSPlayerErrors error) {
        // Shows the error, tells the control and the host, and sends three reports for the current
        // item. It returns false, leaving the error unhandled for the caller.
        showError(error);
        if (controlView != null) {
            controlView.onError(error);
        }

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (playerCallback != null) {
            playerCallback.onError(entity, error);
        }

        if (entity != null) {
            ReportClient.getInstance().reportMode("" + entity.mLessonID, ErrorCode10003.getCode(), "",
                    PlayerModel.getInstance().isOnline() ? "1" : "2");
            OcsStats.reportEvent("10000109", new String[]{"lessonId", "errorData"},
                    new String[]{String.valueOf(entity.mLessonID), error.toString()});
            OcsStats.reportEvent("ocs_player_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{String.valueOf(entity.mLessonID), entity.mXTenantID, entity.mXUserSign,
                    error.toString()});
        }

        resetBulletHell();
        return false;
    }

    /**
     * Plays a plain video item without parsing. A LessonInfo is built from the item with the video
     * media type and XmlVersion.FIFTH, the design size is fixed at 1280x720, and story navigation
     * starts from it.
     */
    public final void playVideoMode(final OCSItemEntity entity) {
        controlView.setTitle(entity.mLessonName);
        // 初始化相关信息
        LessonInfo info = new LessonInfo(String.valueOf(entity.mClassID),
                String.valueOf(entity.mLessonID), entity.mLessonName, entity.mMediaPath, 0.0,
                MediaType.VIDEO, 0, null, XmlVersion.FIFTH, null, null,
                null, null, null, null, null, null, 0.0, 0.0, null);
        PlayerModel.getInstance().setLessonInfo(info);
        ScreenUtils2.getInstance().setDesignSize(1280, 720);
        StoryNavigator.getInstance().start(info);
        // The rest is posted to the next main-thread turn, so it runs after the caller has
        // finished. The play-entry stats include the resume position chosen by
        // getLastPlayPosition.
        post(() -> {
            onLessonReady(true);
            playerBox.setVideoMode(true);
            PlayProgress.getInstance().load();
            preparePlayback(false);

            OcsStats.reportEvent("10000112", new String[]{"lessonId", "url", "currentTime"},
                    new String[]{String.valueOf(entity.mLessonID), entity.mMediaPath,
                            String.valueOf(getLastPlayPosition())});
        });

    }

    /**
     * 处理buffer事件
     */
    @Override
    public void onBufferEvent(Frame engine, int state, int extraCode) {

        // Buffering events only matter for online playback, and local playback ignores them.
        if (!PlayerModel.getInstance().isOnline()) {
            return;
        }

        final OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (NetworkUtils.isNetworkAvailable(context2)) {
            // State 701 shows the buffering text unless the seek target was already buffered, and
            // marks the buffer as not ready. Stalling is reported only when no seek is in flight
            // (seekDirection 0).
            if (state == 701) {
                if (!isPositionBuffered) {
                    showLoadingText(R.string.ocs_player_state_buffering);
                }

                isBufferReady = false;
                if (seekDirection == 0) {
                    OcsStats.reportEvent("ocs_playback_stalling", new String[]{"lessonId", "currentTime"},
                            new String[]{String.valueOf(entity.mLessonID), String.valueOf(engine.getCurrentPosition())});
                }
            } else if (state == 702) {
                // State 702 drops any delayed buffering text, hides the loading view, and marks
                // the buffer as ready.
                removeCallbacks(bufferingRunnable);
                hideLoadingView();

                // If the controller was waiting for the buffer, it seeks again to the control's
                // progress and plays unless that position is on an answered page.
                if (this.isShown() && PlayerController.getInstance().isWaitingBuffer()) {

                    int position = controlView != null ? controlView.getControllerProgress() : 0;
                    PlayerController.getInstance().seekTo(position, !PlayerModel.getInstance().isPageAnsweredAtTime(position));
                }

                isBufferReady = true;
            }
        } else if (!isPositionBuffered) {
            OCSPlayerErrors error = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
            showError(error);
            if (playerCallback != null) {
                playerCallback.onError(entity, error);
            }
        }
    }

    /**
     * Posted with a 300 ms delay from onSeekStart so short seeks do not flash the text. It is
     * removed on buffering end, reset and release.
     */
    public Runnable bufferingRunnable = () -> showLoadingText(R.string.ocs_player_state_buffering);

    public final void loadBusinessData(final OCSItemEntity entity) {
        // Needs a callback and a network. It makes a forced remote request without the device key
        // refresh, and on status 0 or -995 with a user sign it stores the courseware and passes
        // the bizData to the host.
        if (playerCallback != null && NetworkUtils.isNetworkAvailable(context2)) {
            new BackgroundTask() {
                @Override
                public Object doInBackground() {
                    return requestDecryptData(entity, true, false);
                }

                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onSuccess(Object result) {
                    if (result != null && playerCallback != null) {
                        OCSDecryptData data = (OCSDecryptData) result;
                        int status = data.status;
                        if ((status == 0 || status == -995) && data != null) {
                            CoursewareModel courseware = data.data;
                            if (courseware != null && courseware.userSign != null) {
                                PlayerModel.getInstance().setCourseware(data.data);
                                String bizData = data.data.userSign.bizData;
                                playerCallback.onBusinessData(bizData, customLayout);
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onTimeUpdate(long current, long duration) {
        // Clears the first-progress flag so the next onBufferProgress calls onFirstProgress again,
        // then refreshes the shown time.
        isProgressInitialized = false;
        controlView.refreshTime();
    }

    /**
     * 重置播放器，重新加载课件前调用
     */
    public void resetPlayer() {

        // Soft reset before another lesson loads. It saves progress while the engine is still
        // active, clears per-lesson state, reports and notifies the host, and then releases the
        // session and the model. Without a current item it does nothing.
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (entity == null) {
            return;
        }

        hideErrorView();
        if (isPlaybackReady()) {
            savePlayProgress();
        }
        TaskExecutor.getInstance().clearTasks();
        VariableManager.getInstance().clearVariables();
        PageStateManager.getInstance().clear();

        if (controlView != null) {
            controlView.bind(entity, 0, 0);
            ((View) controlView).setVisibility(View.GONE);
        }

        if (alertView.getVisibility() == VISIBLE) {
            alertView.setVisibility(GONE);
        }
        removeCallbacks(bufferingRunnable);
        onSessionEnd();
        int studyTime = PlayerModel.getInstance().getStudyTime();
        int exitTime = PlayerModel.getInstance().getExitTime();

        // The resume position is read before releaseSession resets the model, so the report holds
        // the real position.
        int lastTime = this.getLastPlayPosition();
        OcsStats.reportEvent("10000111", new String[]{"lessonId", "studyTime", "currentTime"},
                new String[]{String.valueOf(entity.mLessonID), String.valueOf(studyTime), String.valueOf(lastTime)});

        if (playerCallback != null) {
            playerCallback.onReset(entity, PlayerController.getInstance().getDuration(), PlayerController.getInstance().getCurrentPosition(), studyTime, exitTime);
        }

        releaseSession();
        PlayerModel.getInstance().setLessonInfo(null);
        PlayerModel.getInstance().release();
        // Blocks any later save until preparePlayback clears the flag again.
        isPlayerReset = true;

        if (securityView != null) {
            securityView.reset();
        }

    }

    /**
     * 课件加载成功
     */
    @Override
    public void onPlayerReady(Frame engine) {

        // A resource marked as changed by checkOfflineStatus stops here with an error and does not
        // restore the position.
        if (isResourceChanged) {
            pausePlayback();
            showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
            return;
        }
        hideLoadingView();
        hideErrorView();
        ((View) this.controlView).setVisibility(View.VISIBLE);
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        final int duration = PlayerController.getInstance().getDuration();
        // Stores the engine's duration in PlayerModel before the resume page and position are
        // computed.
        PlayerModel.getInstance().lessonDurationMs = duration;
        final int lastPosition = getLastPlayPosition();
        int lastPage = getLastPlayPage();

        if (controlView != null) {
            int pageCount = PlayerModel.getInstance().getPageCount();
            controlView.bind(entity, lastPosition, duration);
            controlView.setPage(lastPage, pageCount);
        }

        if (playerCallback != null) {
            playerCallback.onInitialized(entity);
        }

        // A positive resume position means resuming. Without user play data and with the page not
        // yet visited, it starts from 0 and begins study-time polling. Otherwise it seeks to the
        // saved position, and an answered page sets isSeekingPage and does not play immediately.
        if (lastPosition > 0) {
            if (PlayerModel.getInstance().loadUserPlayData() == null && !PlayProgress.getInstance().isPageVisited(lastPage)) {
                if (PlayerModel.getInstance().hasMedia()) {
                    this.seekAndPlay(0, false);
                }
                StudyTimer.getInstance().startPolling();
            } else {
                this.isSeekingPage = PlayerModel.getInstance().isPageAnswered(lastPage);
                if (PlayerModel.getInstance().hasMedia()) {
                    this.seekAndPlay(lastPosition, !isSeekingPage);
                }
            }
        }

        // The courseware is set to the resume page without animation. When starting from the
        // beginning, progress 0 is posted so the page gets its first progress call after layout.
        if (courseware != null) {
            courseware.initPage(lastPage);
            courseware.scrollToPage(lastPage, false, false);
            post(() -> {
                if (lastPosition <= 0) {
                    courseware.onProgress(0, duration);
                }
            });
        }

        if (OcsAppManager.getInstance().getPlayerConfig().isBarrageOn()) {
            loadBarrageData();
        }
        checkEvaluateEnabled();

        // Applies the saved global speed, default 1.0, to every new engine, so the speed carries
        // over between lessons.
        if (engine != null) {
            float speed = OcsPreferences.getFloat2("ocs_global_speed", 1.0F);
            PlayerController.getInstance().setSpeed(speed);
        }

        showVersionTips();
        // Business data is fetched only for online lessons with a network.
        if (NetworkUtils.isNetworkAvailable(context2) && PlayerModel.getInstance().isOnline()) {
            loadBusinessData(entity);
        }
    }

    /**
     * Ends the current session's playback state. It destroys the courseware, resets the controls
     * and player box, stops the engine and resets the model, clears the player config, and stops
     * and clears a prepared danmaku. It then reports study time and position and starts a new
     * stats session.
     */
    public final void releaseSession() {
        if (courseware != null) {
            courseware.destroy();
        }

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (controlView != null) {
            controlView.bind(entity, 0, 0);
            ((View) controlView).setVisibility(View.GONE);
        }

        if (playerBox != null) {
            playerBox.reset();
        }

        PlayerEngine playerEngine = PlayerController.getInstance().getEngine();
        if (playerEngine != null) {
            PlayerController.getInstance().stop();
            PlayerModel.getInstance().setLessonInfo(null);
            PlayerModel.getInstance().reset();
        }

        PlayerModel.getInstance().reset();
        OcsAppManager.getInstance().setPlayerConfig(null);
        DanmakuSurfaceView danmakuView = bulletHellView;
        if (danmakuView != null && danmakuView.isPrepared()) {
            bulletHellView.stop();
            bulletHellView.clear();
        }

        // Read after the model reset, so the values come from the reset model rather than the
        // ended session.
        int playedTime = PlayerModel.getInstance().getStudyTime();
        int lastPosition = getLastPlayPosition();
        OcsStats.reportEvent("10000111", new String[]{"lessonId", "studyTime", "currentTime"},
                new String[]{entity != null ? String.valueOf(entity.mLessonID) : null, String.valueOf(playedTime),
                        String.valueOf(lastPosition)});
        OcsStats.renewSessionId();
        // Cleared so the next load logs its own errors in loadEntityInfo.
        hasPlaybackError = false;
    }

    public final void restoreSpeed() {
        setPlaybackSpeed(OcsPreferences.getFloat2("ocs_global_speed", 1.0F));
    }

    /**
     * 课件播放
     */
    @Override
    public void onPlayerStarted(Frame engine) {

        // The loading view is hidden only when the buffer is ready, so a start during buffering
        // keeps the buffering text.
        if (NetworkUtils.isNetworkAvailable(context2) && isBufferReady) {
            hideLoadingView();
        }
        // 播放中隐藏错误
        hideErrorView();

        if (controlView != null) {
            controlView.onPlay();
        }

        if (playerCallback != null) {
            playerCallback.onPlay(PlayerModel.getInstance().getCurrentItem(), PlayerController.getInstance().getDuration());
        }

        // A start while the view is hidden or the guide is showing is paused again at once.
        // pauseBulletHell then leaves the danmaku paused, because it checks the user-pause state.
        if (!isShown()) {
            pausePlayback();
        }

        // 显示视频引导时，不能播放
        if (guideView != null && guideView.isShown()) {
            pausePlayback();
        }

        pauseBulletHell();
    }

    public void playOrSkipQuestion() {

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (entity == null) {
            return;
        }

        // On an answered question page, playback stays paused unless questions may be skipped and
        // the item is set to play during question pages. Otherwise it plays.
        if (PlayerModel.getInstance().isCurrentPageAnswered() && (!PlayProgress.getInstance().canSkipQuestion() || !entity.mPlayWhenQuestionPage)) {

            showGuide(0);
            PlayerController.getInstance().pause();

        } else {
            PlayerController.getInstance().play();
        }
    }

    @Override
    public void onVideoAttached(View view) {
        // Attaching a video element moves to the next page, and detaching one in onVideoDetached
        // moves back one page.
        if (view instanceof OCSVideoView) {
            PlayerController.getInstance().nextPage();
        }
    }

    /**
     * 保存当前播放进度
     */
    public final void savePlayProgress() {
        // Skipped after a reset or release, so the saved data from teardown stays.
        if (isPlayerReset) {
            return;
        }

        if (courseware != null) {
            courseware.savePageState();
        }
        int progress = 0;
        int controllerProgress;
        if (controlView != null) {
            controllerProgress = controlView.getControllerProgress();
        } else {
            controllerProgress = 0;
        }

        // 如果已经播放到底，不记录播放位置
        if (controllerProgress >= PlayerController.getInstance().getDuration()) {
            PlayerModel.getInstance().setItemIndex(0);
        } else {
            progress = controllerProgress;
        }
        PlayerModel.getInstance().saveUserPlayData(progress);
    }

    /**
     * 当前播放页签结束
     */
    @Override
    public void onPageEndTime(int progress, int duration) {

        int page = PlayerModel.getInstance().getCurrentPage();
        OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(page);
        PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(page);

        if (courseware != null) {
            courseware.onProgress(progress, duration);
        }

        // Pauses when playback is within 600 ms of the end of a page that cannot auto-advance or
        // is a summary page. A page preference keyed by the page id, or skipAutoNextPage, turns
        // this off. For example, with end 30000 it pauses at 29500 but not at 29300.
        if (pageTime != null && pageInfo != null
                && (!PlayerModel.getInstance().canAutoNext(pageInfo) || PlayerModel.getInstance().isSummaryAt(page))) {
            int endTime = pageTime.endTime;
            if (endTime - progress >= 0 && endTime - progress <= 600
                    && !OcsPreferences.getBoolean2("" + pageInfo.getPageId(), false) && !skipAutoNextPage) {
                PlayerController.getInstance().pause();
            }
        }
    }

    public void seekBackFiveSeconds() {
        // seek 到当前时间往前5秒，如果不可回退，就到页面头
        int progress = PlayerController.getInstance().getCurrentPosition() - 5000;
        // Goes back 5000 ms, not below 0. On a page that forbids going backward it stops at the
        // page start: 12000 on a page starting at 10000 gives 10000, while 17000 gives 12000.
        progress = progress <= 0 ? 0 : progress;
        int page = PlayerModel.getInstance().getCurrentPage();
        PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(page);
        OCSPageTime ocsPageTime = PlayerModel.getInstance().getPageTime(page);
        if (pageInfo != null && !pageInfo.getPageBackwardEnabled()) {
            progress = progress <= ocsPageTime.startTime ? ocsPageTime.startTime : progress;
        }

        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        OcsStats.reportEvent("10000104", new String[]{"lessonId", "currentTime"},
                new String[]{String.valueOf(entity.mLessonID), String.valueOf(progress)});
        // Playback resumes only if the target is not on an answered page and the user has not
        // paused. If the current page is playing and the target is on the same page, the current
        // playing state is kept.
        boolean isCompleted = PlayerModel.getInstance().isPageAnsweredAtTime(progress);
        PageViewModel pageModel = PageManager.getInstance().getCurrentPage();
        // 如果该页已经回答过，则直接播放视频，如果没有，暂停视频
        boolean playImmediately = !isCompleted && !PlayerController.getInstance().isUserPaused();

        if (pageModel != null && pageModel.isPlaying()
                && PlayerModel.getInstance().getPageIndexAtTime(progress) == PlayerModel.getInstance().getCurrentPage()) {
            playImmediately = PlayerController.getInstance().isPlaying();
        }

        PlayerController.getInstance().seekTo(progress, playImmediately);
    }

    @Override
    public void onClick(View view) {
        // Clicks on this view toggle the controls the same way a single tap does.
        onPlayerCommand(1000, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (controlView != null) {
            controlView.onOrientationChanged(newConfig.orientation);
        }

        // The watermark animation depends on the view size, so it restarts after a configuration
        // change.
        refreshWatermark();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide first, then a visible alert if it can be cancelled, then hands off
        // to the control listener. The event is consumed in each of these cases and passed to the
        // base class only when none applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (guideView != null && guideView.isShown()) {
                guideView.dismiss();
                return true;
            }

            if (alertView.getVisibility() == VISIBLE) {
                alertView.dismissIfCancelable();
                return true;
            }

            if (controlView != null && controlView.getControlViewListener() != null) {
                controlView.getControlViewListener().onBackPressed();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        // The loading view is hidden when the buffer is ready and no engine existed at load, or
        // when the controller has stopped. The courseware page is refreshed and the host receives
        // the pause position.
        if (NetworkUtils.isNetworkAvailable(context2) && isBufferReady && !hasActivePlayback) {
            hideLoadingView();
        }

        if (PlayerController.getInstance().isStopped()) {
            hideLoadingView();
        }

        if (controlView != null) {
            controlView.onPause();
        }

        if (courseware != null) {
            courseware.refreshCurrentPage();
        }

        if (playerCallback != null) {
            playerCallback.onPause(PlayerModel.getInstance().getCurrentItem(), PlayerController.getInstance().getCurrentPosition(), PlayerController.getInstance().getDuration());
        }

        resetBulletHell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this view goes to the gesture detector, and returning true
        // consumes the whole gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 窗口隐藏时保存当前进度
        if (visibility == View.GONE) {
            studyTime = PlayerModel.getInstance().getStudyTime();
            exitTime = PlayerModel.getInstance().getExitTime();

            savePlayProgress();
        }

    }

    @Override
    public void onVideoDetached(View view) {
        if (view instanceof OCSVideoView) {
            PlayerController.getInstance().previousPage();
        }
    }

    /**
     * 同步弹幕时间
     *
     * @param time
     */
    public final void syncBarrageTime(long time) {
        // Seeks only a prepared danmaku, so early calls before preparation are dropped. The
        // prepared callback syncs it afterwards.
        if (bulletHellView.isPrepared()) {
            bulletHellView.seekTo(time);
        }
    }

    @Override
    public void showLessonAlert(OCSItemEntity nextLessonInfo) {
        alertView.showAlert();
        alertView.setOnButtonClickListener(new OCSAlertView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                // Only the right button acts. It jumps to the page index PlayProgress returns for
                // the next question, marking isSeekingPage so progress updates do not move the
                // page meanwhile.
                if (v.getId() == R.id.right_button) {
                    int pageIndex = PlayProgress.getInstance().getNextQuestion();
                    isSeekingPage = true;
                    courseware.goToPage(pageIndex, true);
                    controlView.hide();
                }
            }
        });
    }

    public void seekToPage(int progress) {
        // Seeks to the target, playing only when its page is not answered and the user has not
        // paused. If the current page is playing and the target is on the same page, the current
        // playing state is kept.
        boolean isCompleted = PlayerModel.getInstance().isPageAnsweredAtTime(progress);
        PageViewModel pageModel = PageManager.getInstance().getCurrentPage();
        // 如果该页已经回答过，则直接播放视频，如果没有，暂停视频
        boolean playImmediately = !isCompleted && !PlayerController.getInstance().isUserPaused();
        if (pageModel != null && pageModel.isPlaying()
                && PlayerModel.getInstance().getPageIndexAtTime(progress) == PlayerModel.getInstance().getCurrentPage()) {
            playImmediately = PlayerController.getInstance().isPlaying();
        }

        PlayerController.getInstance().seekTo(progress, playImmediately);
    }

    @Override
    public void onDurationUpdate(long duration) {

    }

    public void seekAndPlay(int progress, boolean playImmediately) {
        // An online lesson without a network does not seek. The network error is posted 100 ms
        // later instead.
        if (PlayerModel.getInstance().isOnline() && !NetworkUtils.isNetworkAvailable(context2)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    OCSPlayerErrors error = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                    showError(error);
                    if (playerCallback != null) {
                        playerCallback.onError(PlayerModel.getInstance().getCurrentItem(), error);
                    }
                }
            }, 100L);
            return;
        }

        PlayerController.getInstance().seekTo(progress, playImmediately);
    }

    @Override
    public void onSeekComplete(Frame engine, int progress) {

        int currentPage = PlayerModel.getInstance().getCurrentPage();
        int pageCount = PlayerModel.getInstance().getPageCount();

        // After a page seek, only the control is updated with the current page, and the flag is
        // cleared.
        if (isSeekingPage) {
            isSeekingPage = false;

            if (controlView != null) {
                controlView.onSeekComplete(progress);
                controlView.setPage(currentPage, pageCount);
            }

            return;
        }

        // After a normal seek, the page is looked up from the landed position, with the forward
        // rule when the seek moved forward. The control and courseware catch up only if they show
        // another page.
        int page = PlayerModel.getInstance().getPageIndexAtTimeWithLast(progress, seekDirection == 1);
        if (controlView != null) {
            controlView.onSeekComplete(progress);
            if (page != currentPage) {
                controlView.setPage(page, pageCount);
            }
        }

        if (courseware != null) {
            courseware.onSeekComplete(progress);
            if (courseware.getCurrentItem() != page) {
                courseware.scrollToPage(page, false, false);
            }
        }

        // A seek while the guide is showing leaves playback paused.
        if (guideView != null && guideView.isShown()) {
            pausePlayback();
        }

        int totalTime = PlayerController.getInstance().getDuration();
        int currentTime = PlayerController.getInstance().getCurrentPosition();
        OcsStats.reportEvent("10000114", new String[]{"currentTime", "duration"},
                new String[]{String.valueOf(currentTime), String.valueOf(totalTime)});
        // Cleared last so buffering events after this count as stalls again.
        seekDirection = 0;
    }

    /**
     * 显示加载错误
     *
     * @param error
     */
    public final void showError(final OCSPlayerErrors error) {
        // Uses the error's own integer value as the code shown in the error view.
        showErrorView(error, error.toIntValue());
    }

    public void setControlView(ControlOverlay controlView) {
        // Replaces the control overlay in the container. Only overlays that implement
        // QuestionListener receive this view's control listener.
        this.controlView = controlView;
        controlContainer.removeAllViews();
        controlContainer.addView((View) this.controlView);
        if (controlView instanceof QuestionListener) {
            ((QuestionListener) controlView).onQuestionChanged(getSimpleOCSControlListener());
        }
    }

    /**
     * 自定义view
     *
     * @param customView
     */
    public void setCustomView(View customView) {
        // Replaces anything already in the custom layout with the given view.
        customLayout.removeAllViews();
        customLayout.addView(customView);
    }

    /**
     * The new overlay replaces the default loading view. showLoadingText and hideLoadingView then
     * drive it.
     */
    public void setLoadingView(OverlayListener overlayView) {
        this.loadingView = overlayView;
        this.loadingContainer.removeAllViews();
        this.loadingContainer.addView((View) this.loadingView);
    }

    /**
     * 设置播放结果回调
     *
     * @param playerCallback
     */
    public void setPlayerCallback(OCSPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setPlayerConfig(OCSPlayerConfig config) {
        // The config is stored globally in OcsAppManager. With word selection off,
        // SuperMenuManager is disabled globally, and nothing here enables it again.
        OcsAppManager.getInstance().setPlayerConfig(config);
        if (config != null) {
            // 划词不需要，全局直接关掉
            if (!config.isSelectedWordOn()) {
                SuperMenuManager.setEnable(false);
            }

            controlView.setRuleEnabled(config.isShowRule());
            controlView.setLocked(config.isBarrageOn());
        }
    }

    public void setUIConfig(OCSPlayerUIConfig uiConfig) {
        this.uiConfig = uiConfig;

        // The UI config may add its own views to the custom layout. A null config is stored
        // without that step.
        if (uiConfig != null) {
            uiConfig.onCustomViewConfig(context2, customLayout);
        }
    }

    @Override
    public void onBufferProgress(long progress, final long total) {
        // 首次刷新进度时通知控制条
        if (!isProgressInitialized) {
            controlView.onFirstProgress();
            isProgressInitialized = true;
        }

        controlView.setProgress((int) progress, (int) total);
    }

    public final void showErrorView(final OCSPlayerErrors error, final int errorCode) {
        hideLoadingView();

        // The error view is created once and added on top. Back acts like the back key, and
        // refresh shows loading and runs the retry listener, except for a changed resource.
        if (errorView == null) {
            errorView = new OCSPlayErrorView(context2);
            errorView.setOCSPlayErrorListener(new OCSPlayErrorView.ErrorViewListener() {
                @Override
                public void onBackClick(View view) {
                    OCSPlayerView.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

                }

                @Override
                public void onRefreshClick(View view) {

                    if (error == OCSPlayerErrors.RESOURCE_CHANGED_ERROR) {
                        return;
                    }

                    errorView.showLoading();
                    playPauseClickListener.onClick(view);
                }
            });
            addView(errorView);
        }

        int text = R.string.ocs_loading_error;
        int textTip = R.string.ocs_refresh;
        boolean refresh = true;
        // Picks the message for the error. The resource-changed error also disables retry and asks
        // the host to delete the lesson. Other errors use the generic loading-error text with a
        // refresh button.
        switch (error) {
            case DECRYPT_ERROR:
                text = R.string.ocs_decrypt_error;
                break;
            case NETWORK_UNAVAILABLE_ERROR:
                text = R.string.ocs_network_unvailable;
                textTip = R.string.ocs_retry;
                break;
            case RESOURCE_CHANGED_ERROR:
                text = R.string.ocs_error_resource_changed;
                refresh = false;
                if (playerCallback != null) {
                    playerCallback.deleteLesson();
                }
                break;
            case USER_PLAYBACK_RIGHTS_EXPIRE:
                text = R.string.ocs_error_layback_rights_expire;
                break;
            default:
                break;
        }

        SpannableStringBuilder errorString = new SpannableStringBuilder(getResources().getString(text));
        // When the config asks for it, the code is appended in a colored span. For example, code
        // -2 adds " (-2)".
        if (OcsAppManager.getInstance().getPlayerConfig().includeErrorCode()) {
            // including the error code
            String errorSuffix = " (" + errorCode + ")";
            errorString.append(errorSuffix);
            errorString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ocs_exe_text_bg_wrong_stoke)), errorString.length() - errorSuffix.length(), errorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The back button is hidden when the UI config asks for it.
        if (uiConfig != null && !uiConfig.isShowBack) {
            errorView.hideBackButton();
        }
        errorView.showErrorWithRetry(errorString, getResources().getString(textTip), refresh);
    }

    @Override
    public void onSeekStart(Frame engine, int position) {
        // 当前实际播放到的位置
        int progress = PlayerController.getInstance().getCurrentPosition();
        // A target past the current position counts as forward (1). Equal or earlier targets count
        // as backward (-1).
        seekDirection = position > progress ? 1 : -1;

        // 针对网络课件，通过seek之前的位置来判断是否有缓冲提示
        if (PlayerModel.getInstance().isOnline()) {
            // A target counts as buffered only if it lies between the current position and the
            // buffered end. With current 10000 and buffered 40000, a target of 30000 is buffered
            // and 5000 is not.
            isPositionBuffered = position >= progress && position <= bufferedPosition;

            if (!isPositionBuffered) {
                isBufferReady = false;
                if (NetworkUtils.isNetworkAvailable(context2)) {

                    // If playback has started, the buffering text waits 300 ms so a quick seek can
                    // cancel it. Otherwise it is shown at once.
                    if (PlayerController.getInstance().isStarted()) {
                        postDelayed(bufferingRunnable, 300L);
                    } else {
                        showLoadingText(R.string.ocs_player_state_buffering);
                    }
                } else {
                    OCSPlayerErrors error = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                    showError(error);
                    if (playerCallback != null) {
                        playerCallback.onError(PlayerModel.getInstance().getCurrentItem(), error);
                    }
                }
            }
        }

        int totalTime = PlayerController.getInstance().getDuration();
        OcsStats.reportEvent("10000113", new String[]{"currentTime", "duration"},
                new String[]{String.valueOf(position), String.valueOf(totalTime)});
        // Targets outside 0 to duration are reported again with a separate event.
        if (position < 0 || position > totalTime) {
            OcsStats.reportEvent("10000115", new String[]{"currentTime", "duration"},
                    new String[]{String.valueOf(position), String.valueOf(totalTime)});
        }
        // 弹幕同步时间
        syncBarrageTime(position);
    }

    /**
     * Shown only when the study is completed or the lesson is a story lesson, and not when a saved
     * status of 1 says the user already rated. A new dialog is created only when none is showing,
     * dismissing it resumes playback, and showing it pauses.
     */
    public final void showEvaluateDialog() {
        boolean isStudyStatus = PlayerModel.getInstance().isStudyCompleted();
        boolean isStoryStudy = PlayerModel.getInstance().isStoryLesson();
        Logger2.debugWithCaller("SatisfactionUtils isStudyStatus = " + isStudyStatus);

        if (isStudyStatus || isStoryStudy) {

            try {

                OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                if (item == null) {
                    return;
                }

                String userId = item.mUserID;
                String classId = "" + item.mClassID;
                String businessId = "" + item.mEvaluateBusinessId;

                if (SatisfactionUtils.getSavedStatus(userId, classId, businessId) == 1) {
                    // 该课程已经评分过
                    return;
                }

                String url = SatisfactionUtils.buildEvaluationUrl(userId, classId, businessId);

                if (feedbackDialog == null || !feedbackDialog.isShowing()) {
                    feedbackDialog = new FeedbackDialog(context2, url, evaluateCallback);

                    feedbackDialog.setOnDismissListener(dialog -> PlayerController.getInstance().play());
                }

                feedbackDialog.setSize(-1);
                feedbackDialog.setExitIcon(R.drawable.ocs_btn_close_expand_selector);

                if (!feedbackDialog.isShowing()) {
                    feedbackDialog.show();
                    PlayerController.getInstance().pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * When the page posts a message with isEvaluate equal to 1, status 1 is saved, so
     * showEvaluateDialog does not show again. Bad JSON is only printed.
     */
    public FeedbackDialog.FeedbackCallback evaluateCallback = new FeedbackDialog.FeedbackCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onMessage(String result) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("isEvaluate") && object.getInt("isEvaluate") == 1) {
                    // 成功提交评分
                    OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                    if (item == null) return;
                    SatisfactionUtils.saveStatus(item.mUserID, "" + item.mClassID, "" + item.mEvaluateBusinessId, 1);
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

    @Override
    public void onSeekProgress(Frame engine, int percent) {

        // Converts the buffered percentage to milliseconds of the engine's duration. For example,
        // duration 200000 at 25 percent gives 50000. The secondary bar uses the controller's
        // duration.
        bufferedPosition = (int) (engine.getDuration() * percent / 100L);
        if (controlView != null) {
            controlView.setSecondaryProgress((int) (percent / 100.0F * PlayerController.getInstance().getDuration()));
        }

        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(PlayerModel.getInstance().getCurrentItem(), percent);
        }
    }

    public final void showLoadingText(int stringId) {
        // Shows the container if it is hidden and updates the message. Repeated calls only replace
        // the text.
        if (loadingContainer != null && !loadingContainer.isShown()) {
            loadingContainer.setVisibility(VISIBLE);
        }

        if (loadingView != null) {
            loadingView.showMessage(getResources().getString(stringId));
        }

    }

    public final void showSpeedView() {
        // Shows the layout and then the speed view. hideSpeedView reverses both when the finger
        // lifts.
        if (this.speedPlayerLayout != null && !speedPlayerLayout.isShown()) {
            speedPlayerLayout.setVisibility(View.VISIBLE);
        }

        if (this.speedPlayerView != null) {
            speedPlayerView.show();
        }
    }
}
