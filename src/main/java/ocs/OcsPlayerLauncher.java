/*
 * Starts the lesson player activity for one or more OCS items. The playItem variants wrap a single
 * item in a list and call startPlayer. startPlayer checks the list, then parses offline lessons
 * and checks permission on a background task. On the foreground it stores the items in PlayerModel
 * and launches the version-5 or the earlier player activity, or it sends the error code to the
 * callback. The remaining getters read from the shared PlayerModel and PlayerController
 * singletons.
 */
package ocs;

import android.content.Intent;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.trunk.TrunkFileUtils;

import app.OcsAppManager;
import app.async.AsyncTasks;
import app.util.FileUtils2;
import app.player.config.PlayerConfigKeys;
import app.ocs.page.PlayerController;
import ocs.parser.ParserHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OcsPlayerLauncher {

    /**
     * Passed to the player through isReady as the playingBackgroundKey extra.
     */
    public boolean ready;
    public static OcsPlayerLauncher instance = null;

    public static boolean isReady(OcsPlayerLauncher launcher) {
        return launcher.ready;
    }

    /**
     * Creates the shared instance, with a second null check inside the class lock.
     */
    public static OcsPlayerLauncher getInstance() {
        if (instance == null) {
            synchronized (OcsPlayerLauncher.class) {
                if (instance == null) {
                    instance = new OcsPlayerLauncher();
                }
            }
        }
        return instance;
    }

    public OcsPlayerLauncher() {
    }


    /**
     * @param filePath 解压后的目录，或者 index.hjmp3 所在文件的路径
     */
    public int checkOfflinePermission(String userId, String appKey, long lessonId, String filePath) {
        // Zero from TrunkFileUtils.checkPermission means permission passed. Any other code is
        // returned as is, without looking at files.
        int ret = TrunkFileUtils.checkPermission(OcsAppManager.getInstance().getContext(), lessonId, userId, appKey);
        if (ret == 0) {
            String mediaFolder;
            // filePath may be the unzipped folder or a file inside it; for a file, the folder
            // comes from FileUtils2.getParentDirPath.
            if (new File(filePath).isFile()) {
                mediaFolder = FileUtils2.getParentDirPath(filePath);
            } else {
                mediaFolder = filePath;
            }
            File hjmp3 = new File(mediaFolder, "index.hjmp3");
            // -2 means permission passed but index.hjmp3 is missing from the lesson folder.
            if (!hjmp3.exists()) {
                return -2;
            }
        }
        return ret;
    }

    public OCSUserPlayDataDto getUserPlayData() {
        return PlayerModel.getInstance().loadUserPlayData();
    }

    public int getPageCount() {
        return PlayerModel.getInstance().getPageCount();
    }

    public int getDuration() {
        return PlayerController.getInstance().getDuration();
    }

    public void playItem(OCSItemEntity ocsItemEntity, OCSPlayerCallback callback, OCSPlayerUIConfig configCallback) {
        playItemWithActivity(ocsItemEntity, callback, configCallback, null, null);
    }

    public void playItemWithConfig(OCSItemEntity ocsItemEntity, OCSPlayerCallback callback, OCSPlayerUIConfig configCallback, OCSPlayerConfig playerConfig) {
        playItemWithActivity(ocsItemEntity, callback, configCallback, playerConfig, null);
    }

    /**
     * Rejects a null item with a NullPointerException, then wraps it as a one-element list played
     * from position 0.
     */
    public void playItemWithActivity(OCSItemEntity ocsItemEntity, OCSPlayerCallback callback, OCSPlayerUIConfig configCallback, OCSPlayerConfig playerConfig, Class<? extends OCSPlayerActivity> useToPlayActivity) {
        Objects.requireNonNull(ocsItemEntity, "ocsItem can not be null!!!");
        List<OCSItemEntity> entities = new ArrayList<>(1);
        entities.add(ocsItemEntity);
        startPlayer(entities, 0, callback, configCallback, playerConfig, useToPlayActivity);
    }

    public void startPlayer(final List<OCSItemEntity> entities, final int curOCSItemPos, final OCSPlayerCallback callback, final OCSPlayerUIConfig configCallback, final OCSPlayerConfig playerConfig, final Class<? extends OCSPlayerActivity> useToPlayActivity) {
        // An empty list throws NullPointerException. Example: a one-item list with curOCSItemPos 1
        // throws IndexOutOfBoundsException, since valid positions run from 0 to size-1.
        if (entities == null || entities.size() == 0) {
            throw new NullPointerException("ocsItems can't be null or empty!!!");
        }
        if (entities.size() <= curOCSItemPos) {
            throw new IndexOutOfBoundsException("ocsItems's size is " + entities.size() + ",but curOCSItemPos is " + curOCSItemPos);
        }

        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Object, Integer>(null) {
            @Override
            public Integer onDoInBackground(Object params) {
                int ret = 0;
                // The background step looks at entities.get(0) whatever curOCSItemPos is. Online
                // items and version "5" items skip parsing and keep the result 0.
                OCSItemEntity ocsItemEntity = entities.get(0);
                OCSUserPlayDataDto userPlayDataDto = ocsItemEntity.mUserPlayData;

                //离线且非五代课件：解析课件信息并检查本地权限
                if (!ocsItemEntity.mIsOnline && !"5".equals(ocsItemEntity.mVersion)) {
                    ParserHelper helper = null;

                    LessonInfo lessonInfo = helper.parseLessonFile(ocsItemEntity.mMediaPath, "index.xml");
                    // Stores the parsed lesson info in PlayerModel, where the foreground step
                    // reads it to choose the player.
                    PlayerModel.getInstance().setLessonInfo(lessonInfo);

                    ret = checkOfflinePermission(ocsItemEntity.mUserID, ocsItemEntity.mUserToken, ocsItemEntity.mLessonID,
                            ocsItemEntity.mMediaPath);

                }
                return ret;
            }

            @Override
            public void onPostExecuteForeground(Integer result) {
                OCSItemEntity ocsItemEntity = entities.get(0);
                // Only a zero result launches the player, and PlayerModel gets the position and
                // the list before the activity starts.
                if (result == 0) {
                    PlayerModel.getInstance().setItemIndex(curOCSItemPos);
                    PlayerModel.getInstance().setOcsItems(entities);

                    Intent intent;
                    LessonInfo info = PlayerModel.getInstance().getLessonInfo();
                    // The version-5 player is used when there is no lesson info, when the lesson
                    // XML is fifth-generation, or when the item forces it; otherwise the earlier
                    // player is used. A class passed by the caller replaces either default.
                    if (info == null || info.getLessonXmlVersion() == XmlVersion.FIFTH || ocsItemEntity.mCompulsoryFivePlay) {
                        intent = new Intent(OcsAppManager.getInstance().getContext(), useToPlayActivity == null ? com.quavivik.ocs.playv5.OCSPlayerActivity.class : useToPlayActivity);
                    } else {
                        intent = new Intent(OcsAppManager.getInstance().getContext(), useToPlayActivity == null ? OCSPlayerActivity.class : useToPlayActivity);
                    }
                    intent.putExtra(PlayerConfigKeys.callbackKey, callback);
                    intent.putExtra(PlayerConfigKeys.configCallbackKey, configCallback);
                    intent.putExtra(PlayerConfigKeys.playerConfigKey, playerConfig);
                    intent.putExtra(PlayerConfigKeys.playingBackgroundKey, isReady(OcsPlayerLauncher.this));
                    // NEW_TASK lets startActivity work when the stored context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    OcsAppManager.getInstance().getContext().startActivity(intent);
                } else {
                    // Non-zero codes, such as -2 from checkOfflinePermission, reach the callback
                    // with an empty message; with no callback, nothing is reported.
                    if (null != callback)
                        callback.onError(ocsItemEntity, result, "");
                }
            }
        });
    }

}
