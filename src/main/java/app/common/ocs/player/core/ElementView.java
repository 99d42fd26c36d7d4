/*
 * Wraps a media player created by PlayerFactory so lesson media can be loaded, prepared, started,
 * paused, sought, stopped and released. Playback begins with loadSource(): a background task picks
 * either a single data source string or a list of URL items from the current lesson, and then
 * prepare() builds a fresh player around it. The inner listener feeds player events back into the
 * same state fields and forwards them to ListenerHub. playState tracks what the player has
 * reached, targetState records what the caller asked for, and onPrepared() uses targetState and
 * seekPosition to finish requests made before the player was ready. StudyTimer is stopped or
 * started alongside each playback change, and load durations are sent to OcsStats.
 */
package app.common.ocs.player.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.media.player.HJMSUrlItem;

import app.OcsAppManager;
import ocs.HostManager;
import ocs.PlayerModel;
import app.evaluation.TextTimeUtils;
import app.ocs.event.FrameListenerAdapter;
import app.ocs.event.ListenerHub;
import app.common.ocs.player.listener.PlayerListener;
import app.ocs.page.StoryNavigator;
import app.ocs.page.StudyTimer;
import app.player.task.BackgroundTask;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.UrlUtils;
import app.ocs.media.MediaPlayerCore;
import ocs.player.core.Frame;
import ocs.player.core.OCSPlayer;
import ocs.report.OcsStats;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ParseUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ElementView implements OCSPlayer {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * playState moves through the STATE_ constants as the player reports progress. targetState is
     * only the caller's last request; onPrepared() reads it to choose between pause() and start().
     */
    private int playState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private Context context;
    /**
     * Bound to the new player in prepare() only when cacheEnabled is set; it stays null unless
     * something outside assigns it.
     */
    public PlayerView.ViewHolder playerCallback;
    /**
     * dataSource and urlItems are alternative sources filled by loadSource(). prepare() uses
     * dataSource when it is non-null and falls back to urlItems.
     */
    private String dataSource;
    private String encryptedUrl;
    private List<HJMSUrlItem> urlItems;
    private Frame mediaPlayer;
    /**
     * -1 means no seek is waiting. A seek requested before the player is ready is parked here and
     * replayed by onPrepared().
     */
    private int seekPosition = -1;
    /**
     * Decides whether a finished seek resumes playback or pauses. start() also uses it to restart
     * a player that is already playing. onCompletion clears it.
     */
    private boolean autoPlay;
    /**
     * Set by reset(), so the next start(), pause() or seekTo() reloads the source instead of
     * reusing the reset player.
     */
    private boolean reloadPending;
    private boolean cacheEnabled;
    /**
     * Set by onInfo while buffering. If start() arrives during buffering, it only sets
     * pendingPlay, and the real start runs when buffering ends.
     */
    private boolean buffering;
    private boolean pendingPlay;
    private float speed = 1.0f;
    /**
     * Millisecond timestamps, where 0 means not recorded. reportInitDuration() reads both and
     * clears them.
     */
    private long prepareStartTime;
    private long preparedTime;

    public ElementView(Context context) {
        this.context = context;
        // Fixed at construction. It controls player binding in prepare(), the negated last
        // argument passed to fillBackData and digOutData, and whether release() calls
        // playbackEnded().
        this.cacheEnabled = PlayerFactory.isVideoLesson();
    }

    public Frame getPlayer() {
        return mediaPlayer;
    }

    @Override
    public MediaPlayerCore getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlaybackActive() {
        return isPlayerReady();
    }

    /**
     * Returns -1 while no prepared player exists; getDuration() follows the same rule.
     */
    @Override
    public int getCurrentPosition() {
        return isPlayerReady() ? mediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public int getDuration() {
        return isPlayerReady() ? mediaPlayer.getDuration() : -1;
    }

    /**
     * Returns null when the model holds no courseware.
     */
    private List<M3u8Model> getM3u8List() {
        CoursewareModel coursewareModel = PlayerModel.getInstance().getCourseware();
        return coursewareModel != null ? coursewareModel.m3u8s : null;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * Linear scan that returns the first entry whose resourceId matches, or null. resourceId must
     * be non-null because equals is called on it; entries with a null id just never match.
     */
    private M3u8Model findM3u8ByResource(List<M3u8Model> m3u8List, String resourceId) {
        for (M3u8Model item : m3u8List) {
            if (resourceId.equals(item.resourceId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Encodes with the platform default charset into a direct buffer of exactly that size. Any
     * exception, such as null content, gives null.
     */
    private ByteBuffer toDirectByteBuffer(String content) {
        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(content.getBytes().length);
            buffer.put(content.getBytes());
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces one item per primary resource that has a matching m3u8 entry. Resources without a
     * match are skipped, so the list can be shorter than the resource list.
     */
    private List<HJMSUrlItem> buildUrlItems(List<M3u8Model> m3u8List) {
        List<PrimaryRes> primaryResList = StoryNavigator.getInstance().getCurrentPrimaryRes();
        List<HJMSUrlItem> urlItemList = new ArrayList<>();
        for (PrimaryRes item : primaryResList) {
            String resourceId = item.getId();
            M3u8Model m3u8Model = findM3u8ByResource(m3u8List, resourceId);
            if (m3u8Model == null) {
                continue;
            }
            ByteBuffer content = toDirectByteBuffer(m3u8Model.content);
            String uri;
            // Online with a remote url, the url is embedded with playmode 0. Online otherwise, the
            // media host base becomes the prefix with playmode 1. Offline, the current item's
            // media path is the prefix.
            if (PlayerModel.getInstance().isOnline()) {
                if (UrlUtils.isRemoteUrl(m3u8Model.url)) {
                    uri = "url=" + m3u8Model.url + "????prefix=????playmode=0????";
                } else {
                    uri = "url=????prefix=" + OcsUrlUtils.getHostBase(HostType.MEDIA) + "????playmode=1????";
                }
            } else {
                uri = "url=????prefix=" + PlayerModel.getInstance().getCurrentItem().mMediaPath + "????playmode=1????";
            }
            if (!TextUtils.isEmpty(m3u8Model.key)) {
                uri += "key=" + m3u8Model.key + "????";
            }
            // String.valueOf never gives an empty string, so the courseid part is always appended.
            String lessonId = String.valueOf(PlayerModel.getInstance().getCurrentItem().mLessonID);
            if (!TextUtils.isEmpty(lessonId)) {
                uri += "courseid=" + lessonId + "????";
            }
            // Resource times are in seconds and are truncated to milliseconds. For example,
            // 12.3456 becomes 12345 and 2.0 becomes 2000.
            HJMSUrlItem hjmsUrlItem = new HJMSUrlItem(uri, (int) (item.getStartTime() * 1000.0),
                    (int) (item.getEndTime() * 1000.0), content, 1);
            urlItemList.add(hjmsUrlItem);
        }
        return urlItemList;
    }

    /**
     * Releases any previous player first, then builds a new one from dataSource or urlItems. The
     * early returns for network or creation failure skip the prepareStartTime stamp at the end.
     */
    private void prepare() {
        if (mediaPlayer != null) {
            try {
                // Release failures are swallowed so a broken old player cannot block creating the
                // new one.
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        if (dataSource != null) {
            if (!checkNetwork()) {
                listener.onError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                return;
            }
            mediaPlayer = PlayerFactory.createPlayer(context, OcsAppManager.getInstance().getPlayerConfig());

            if (mediaPlayer == null) {
                listener.onError(OCSPlayerErrors.MEDIA_PLAYER_BROKEN_PIPE);
                return;
            }
            mediaPlayer.setListener(listener);
            // The prefix is the file host when online and the local media path when offline.
            String hostUrl = PlayerModel.getInstance().isOnline() ? HostManager.getInstance().getHjFileHost() : PlayerModel.getInstance().getCurrentItem().mMediaPath;
            mediaPlayer.setPrefix(hostUrl);
            mediaPlayer.setDataSource(dataSource);
            if (cacheEnabled && playerCallback != null) {
                playerCallback.bindPlayer(mediaPlayer);
            }
            try {
                mediaPlayer.prepareAsync();
                // The state only becomes PREPARING if prepareAsync returns normally. On an
                // exception, the listener's onError sets STATE_ERROR instead.
                playState = STATE_PREPARING;
            } catch (Exception e) {
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
        } else if (urlItems != null) {
            mediaPlayer = PlayerFactory.createPlayer(context, OcsAppManager.getInstance().getPlayerConfig());
            if (mediaPlayer == null) {
                listener.onError(OCSPlayerErrors.MEDIA_PLAYER_BROKEN_PIPE);
                return;
            }
            mediaPlayer.setListener(listener);
            // The URL items are handed over with a starting offset of 0.
            mediaPlayer.setUrlItems(urlItems, 0L);
            try {
                mediaPlayer.prepareAsync();
                playState = STATE_PREPARING;
            } catch (Exception e) {
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
        } else {
            listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
        }
        prepareStartTime = System.currentTimeMillis();
    }

    /**
     * Resolves the source on a background task and calls prepare() from onSuccess. A missing item
     * reports DATA_SOURCE_ERROR; missing lesson info returns quietly without preparing.
     */
    private void loadSource() {
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        final LessonInfo lessonInfo = PlayerModel.getInstance().getLessonInfo();
        if (entity == null) {
            listener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            return;
        }
        if (lessonInfo == null) {
            return;
        }
        final String userId = entity.mUserID;

        new BackgroundTask() {

            @Override
            public Object doInBackground() {
                // Both sources are cleared first, so a source left from an earlier lesson cannot
                // leak into this load.
                dataSource = null;
                urlItems = null;
                // For FIFTH-version lessons, video mode plays the media path directly. Otherwise,
                // more than one primary resource gives URL items, and exactly one resource gives a
                // single dataSource.
                if (lessonInfo != null && lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
                    if (OcsAppManager.getInstance().getPlayerConfig().isVideoMode()) {
                        dataSource = entity.mMediaPath;
                    } else {
                        List<PrimaryRes> primaryResList = StoryNavigator.getInstance().getCurrentPrimaryRes();
                        if (primaryResList != null && primaryResList.size() > 0) {
                            List<M3u8Model> m3u8List = getM3u8List();
                            if (primaryResList.size() > 1) {
                                urlItems = buildUrlItems(m3u8List);
                            } else {
                                String resourceId = primaryResList.get(0).getId();
                                M3u8Model m3u8Model = findM3u8ByResource(m3u8List, resourceId);
                                if (m3u8Model == null) {
                                    // An early null return leaves both sources null, so prepare(),
                                    // if it runs, reports DATA_SOURCE_ERROR.
                                    return null;
                                }
                                // Inline m3u8 content is preferred; the url is used only when the
                                // content is empty.
                                dataSource = TextUtils.isEmpty(m3u8Model.content) ? m3u8Model.url : m3u8Model.content;
                                if (UrlUtils.isRemoteUrl(m3u8Model.url)) {
                                    encryptedUrl = HostManager.getOrigin(m3u8Model.url);
                                }
                            }
                        }
                    }
                } else {
                    String mediaPath = entity.mMediaPath;
                    if (TextTimeUtils.isBlank(mediaPath)) {
                        return null;
                    }
                    // Other lesson versions play a fixed index file inside the media folder, after
                    // fillBackData has been given that path and the user's trunk file.
                    dataSource = mediaPath + File.separator + "index.hjmp3";
                    String ttFilePath = TrunkFileUtils.getTrunkFile(userId);
                    OcsPlayerUtils.fillBackData(context, ParseUtils.longToString(entity.mLessonID), userId, entity.mUserToken, dataSource, ttFilePath, !cacheEnabled);
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {
                listener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
            }

            @Override
            public void onSuccess(Object result) {
                prepare();
            }
        }.execute();
    }

    @Override
    public boolean isError() {
        return playState == STATE_ERROR;
    }

    @Override
    public boolean isPlayerReady() {
        // Ready means a player exists and the state is PREPARED, PLAYING, PAUSED or COMPLETED.
        return mediaPlayer != null && playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return !(mediaPlayer == null || !isPlayerReady()) && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        // When no ready player exists, pause() loads the source with targetState set to PAUSED, so
        // onPrepared() ends in pause() rather than start().
        if (isPlayerReady()) {
            try {
                StudyTimer.getInstance().stopTimers();
                mediaPlayer.pause();
                playState = STATE_PAUSED;
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
            // targetState becomes PAUSED even if the pause call threw.
            targetState = STATE_PAUSED;
        } else {
            reloadPending = false;
            targetState = STATE_PAUSED;
            loadSource();
        }
    }

    /**
     * Runs digOutData on the same dataSource that fillBackData was given. release() calls it only
     * for THIRD-version lessons with cacheEnabled.
     */
    private void playbackEnded() {
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
        if (entity == null) {
            return;
        }
        final String userId = entity.mUserID;
        new BackgroundTask() {
            @Override
            public Object doInBackground() {
                OcsPlayerUtils.digOutData(context, ParseUtils.longToString(entity.mLessonID), userId, entity.mUserToken, dataSource, !cacheEnabled);
                return null;
            }

            @Override
            public void onFailure(int statusCode, String errMessage) {
                listener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
            }

            @Override
            public void onSuccess(Object result) {

            }
        }.execute();
    }

    /**
     * Reports how long initialisation took, skipped when nothing was stamped or the player is in
     * error. For example, with start 1000 and prepared 1800 it reports 800 with isPrepared:true.
     * If never prepared, it reports now minus start.
     */
    private void reportInitDuration() {
        new BackgroundTask() {

            @Override
            public Object doInBackground() {
                if (prepareStartTime == 0 || isError()) {
                    return null;
                }
                // The ip stays empty if the URL or the DNS lookup fails.
                String ipAddress = "";
                try {
                    URL url = new URL(OcsUrlUtils.getHostBase(HostType.MEDIA));
                    InetAddress inetAddress = InetAddress.getByName(url.getHost());
                    if (inetAddress != null) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
                long duration;
                boolean isPrepared = false;
                if (preparedTime == 0) {
                    duration = System.currentTimeMillis() - prepareStartTime;
                } else {
                    isPrepared = true;
                    duration = preparedTime - prepareStartTime;
                }
                OcsStats.reportEvent("ocs_player_initialize_duration", new String[]{"lessonId", "userSign", "ip", "duration", "playerInfo"},
                        new String[]{String.valueOf(entity.mLessonID), entity.mXUserSign, ipAddress, String.valueOf(duration), "isPrepared:" + isPrepared});
                // Clearing both stamps stops a later release() or reset() from reporting the same
                // load twice.
                prepareStartTime = 0;
                preparedTime = 0;
                return null;
            }
        }.execute();
    }

    @Override
    public void release() {
        reportInitDuration();
        StudyTimer.getInstance().logAndReset();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playState becomes IDLE even when stop or release throws.
            playState = STATE_IDLE;
        }
        LessonInfo lessonInfo = PlayerModel.getInstance().getLessonInfo();
        if (lessonInfo != null && lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD) {
            if (cacheEnabled) {
                playbackEnded();
            }
        }
    }

    @Override
    public void reset() {
        reportInitDuration();
        // The player object is kept but reset, and reloadPending routes the next start(), pause()
        // or seekTo() through loadSource().
        reloadPending = true;
        seekPosition = -1;
        speed = 1.0f;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            playState = STATE_IDLE;
            StudyTimer.getInstance().logAndReset();
        }
    }

    @Override
    public void seekTo(int msec, boolean autoPlay) {
        if (!checkNetwork()) {
            listener.onError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
            return;
        }
        this.autoPlay = autoPlay;
        // reset() sets reloadPending, so a seek from the error state falls into the reload branch
        // below with the raw target stored.
        if (isError()) {
            reset();
        }
        if (mediaPlayer != null && !reloadPending) {
            int msec2 = msec;
            int duration = getDuration();
            // The target is capped at the duration. While the player is not ready, getDuration()
            // returns -1, so the raw target is kept uncapped and the duration > 0 check skips the
            // pullback. onPrepared() then applies the stored position.
            int msec1 = duration > 0 ? Math.min(msec2, duration) : msec2;
            // targets within 2s of the end are pulled back so the seek lands before the stream ends
            if (duration > 0 && msec1 - duration >= -2000) {
                // Worked example with duration 60000: a target of 59500 gives 59500-60000=-500,
                // which is at least -2000, so it drops by 1500+500 to 57500. A target of 70000 is
                // capped to 60000 and then drops by 1500 to 58500.
                msec1 -= 1500 + (Math.abs(msec1 - duration) % 1000);
            }

            StudyTimer.getInstance().stopTimers();
            try {
                if (isPlayerReady()) {
                    listener.onSeekStart(mediaPlayer, msec1);
                    mediaPlayer.seekTo(msec1);
                    seekPosition = -1;
                } else {
                    if (!isError()) {
                        seekPosition = msec1;
                        playState = STATE_PREPARING;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
            targetState = autoPlay ? STATE_PLAYING : STATE_PAUSED;
        } else {
            // Stores the uncapped target. onPrepared() later calls seekTo() again, which caps and
            // pulls it back once a duration is known.
            reloadPending = false;
            this.seekPosition = msec;
            loadSource();
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Without a player the speed is neither applied nor remembered.
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
            this.speed = speed;
        }
    }

    @Override
    public void start() {
        // With no player, or after reset(), start() reloads the source; targetState PLAYING then
        // makes onPrepared() call start().
        if (mediaPlayer == null || reloadPending) {
            reloadPending = false;
            loadSource();
        } else if (isPlayerReady()) {
            try {
                if (buffering) {
                    pendingPlay = true;
                } else {
                    // A player already playing is only restarted when autoPlay is set, which
                    // happens on the path where a seek completes.
                    if (playState != STATE_PLAYING || autoPlay) {
                        mediaPlayer.start();
                        playState = STATE_PLAYING;
                        ListenerHub.getInstance().onStart(mediaPlayer);
                    }
                    StudyTimer.getInstance().startPolling();
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
        } else if (isError()) {
            // From the error state start() reloads, reusing the existing player object until
            // prepare() replaces it.
            loadSource();
        }

        // Set on every path, so a start requested during loading is honoured by onPrepared().
        targetState = STATE_PLAYING;
    }

    @Override
    public void stop() {
        // playState is not changed here; only targetState moves to IDLE.
        if (mediaPlayer != null) {
            try {
                StudyTimer.getInstance().stopTimers();
                mediaPlayer.stop();
                ListenerHub.getInstance().onStop();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(OCSPlayerErrors.PLAYER_ERROR);
            }
            targetState = STATE_IDLE;
        }
    }

    public boolean checkNetwork() {
        // When offline this always returns true, because local media needs no network.
        return PlayerModel.getInstance().isOnline() ? NetworkUtils.isNetworkAvailable(context) : true;
    }

    /**
     * Shared by every player prepare() creates. Its callbacks update this object's state fields
     * and forward the events to ListenerHub.
     */
    private PlayerListener listener = new FrameListenerAdapter() {
        @Override
        public boolean onError(OCSPlayerErrors error) {
            Logger2.errorWithCaller("OCSPlayer onError:" + error.toString());
            playState = STATE_ERROR;
            ListenerHub.getInstance().onError(error);
            StudyTimer.getInstance().stopTimers();
            return false;
        }

        @Override
        public void onCompletion() {
            // autoPlay is cleared so a later seek finishes paused unless the caller asks for
            // playback again.
            autoPlay = false;
            StudyTimer.getInstance().stopTimers();
            Logger2.debugWithCaller("OCSPlayer onCompletion.");
            // A completion arriving after an error is neither forwarded nor allowed to overwrite
            // STATE_ERROR.
            if (playState != STATE_ERROR) {
                ListenerHub.getInstance().onCompletion();
                playState = STATE_COMPLETED;
            }
        }

        @Override
        public void onVideoSizeChanged(Frame mp, int width, int height, int sar_num, int sar_den) {
            Logger2.debugWithCaller("OCSPlayer onVideoSizeChanged: width:" + width + ",height:" + height + ",sar_num:" + sar_num + ",sar_den:" + sar_den);
            ListenerHub.getInstance().onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }

        @Override
        public void onSeekStart(Frame mp, int seekTo) {
            Logger2.debugWithCaller("OCSPlayer onSeekStart...");
            ListenerHub.getInstance().onSeekStart(mp, seekTo);
        }

        @Override
        public void onSeekComplete(Frame mp, int seekTo) {
            Logger2.debugWithCaller("OCSPlayer onSeekComplete.");
            // Forwards the current mediaPlayer field rather than mp, then resumes or pauses
            // according to autoPlay.
            ListenerHub.getInstance().onSeekComplete(mediaPlayer, seekTo);
            if (!isError()) {
                if (autoPlay) {
                    start();
                } else {
                    pause();
                }
            }
        }

        @Override
        public void onInfo(Frame mp, int event, int extra) {
            Logger2.debugWithCaller("OCSPlayer onInfo...");
            ListenerHub.getInstance().onInfo(mp, event, extra);
            // 701: buffering started, 702: buffering ended
            if (event == 701) {
                buffering = true;
            } else if (event == 702) {
                buffering = false;
                // Carries out the start that start() deferred while buffering.
                if (pendingPlay) {
                    pendingPlay = false;
                    start();
                }
            }
        }

        @Override
        public void onPrepared(Frame player) {
            // Pending seeks win over targetState. The replayed seekTo() now finds the player
            // ready, seeks at once and resets seekPosition to -1.
            playState = STATE_PREPARED;
            // Integer division gives whole minutes, so 150000 ms logs as 2.
            Logger2.debugWithCaller("OCSPlayer onPrepared. Stream Duration=" + (player.getDuration() / 60 / 1000) + " minutes");
            ListenerHub.getInstance().onPrepared(player);
            if (seekPosition != -1) {
                seekTo(seekPosition, autoPlay);
            } else {
                if (targetState == STATE_PAUSED) {
                    pause();
                } else {
                    start();
                }
            }
            // Stamped after start or pause has been issued. reportInitDuration() then uses this
            // time instead of the current time.
            preparedTime = System.currentTimeMillis();
            long duration = preparedTime - prepareStartTime;

            OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
            // The lessonId is sent as an empty string when no current item exists.
            OcsStats.reportEvent("ocs_ijkplayer_load_duration", new String[]{"lessonId","duration"},
                    new String[]{entity != null ? String.valueOf(entity.mLessonID) : "",String.valueOf(duration)});
        }

        @Override
        public void onPause() {
            Logger2.debugWithCaller("OCSPlayer onPause.");
            playState = STATE_PAUSED;
            ListenerHub.getInstance().onPause();
        }

        @Override
        public void onBufferingUpdate(Frame mp, int percent) {
            ListenerHub.getInstance().onBufferingUpdate(mp, percent);
        }
    };
}
