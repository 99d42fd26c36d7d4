/*
 * Keeps the renderer's font registry in step with the current lesson's font list. preloadFonts
 * clears the registry and then registers only the fonts whose files already exist locally: from
 * the font cache when online, or beside the current item's media when offline. reloadFonts cancels
 * any running download and reruns preloadFonts. When online, it then starts a FontDownloadTask
 * that fetches the missing files. Font-change listeners are held in the shared FontChangeNotifier,
 * and stop empties it.
 */
package app.font;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import core.common.html.HtmlRenderer;
import app.player.task.FontDownloadTask;
import app.playback.event.FontChangeListener;
import app.playback.event.FontChangeNotifier;
import app.ocs.playback.OcsCacheUtils;
import app.util.FileUtils2;
import ocs.PlayerModel;

import java.util.ArrayList;

public class FontManager {

    /**
     * Download task started by reloadFonts; it is kept so a later reload or stop can cancel it,
     * and it is set back to null when cancelled.
     */
    public FontDownloadTask fontTask;

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static FontManager instance;

    /**
     * 字体文件目录
     */
    public static String fontDir() {
        // Lies inside the lesson cache dir; FontDownloadTask builds file paths under this dir with
        // the same naming rule, so preloadFonts finds the files it downloaded.
        return OcsCacheUtils.getLessonDir() + "font/";
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * 载入本地字体文件
     */
    public void preloadFonts() {
        // With no lesson loaded, the registry is left as it was and is not reset.
        if (PlayerModel.getInstance().getLessonInfo() == null) {
            return;
        }

        // 重置本地缓存字体
        HtmlRenderer.getInstance().getContext().getFontRegistry().reset();

        ArrayList<FontInfo> fontList = PlayerModel.getInstance().getLessonInfo().getFontList();
        // A null or empty list still leaves the registry reset, so no lesson fonts are registered.
        if (fontList != null && fontList.size() > 0) {
            int size = fontList.size();
            for (int i = 0; i < size; i++) {
                // 如果字体信息错误，不进行字体加载
                FontInfo font = fontList.get(i);
                // A font without a URL can't be located either online or offline.
                if (TextUtils.isEmpty(font.getUrl())) {
                    continue;
                }

                String cachePath = null;
                // Online, the file is looked up at fontDir + cached name of the URL + "." +
                // extension; for extension "ttf" that is .../font/<name>.ttf. An incomplete file
                // is skipped and left to the download task.
                if (PlayerModel.getInstance().isOnline()) {
                    // 如果本地已下载，流转中进行引用
                    cachePath = fontDir() + OcsCacheUtils.getFileName(font.getUrl()) + "." + font.getExtension();
                    if (!OcsCacheUtils.isCacheComplete(cachePath)) {
                        continue;
                    }
                } else {
                    // 如果本地不存在，流转中将不会使用
                    OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                    // Offline, the URL is treated as a path relative to the current item's media
                    // dir; with no current item, cachePath stays null.
                    if (item != null) {
                        cachePath = item.mMediaPath + font.getUrl();
                    }

                    if (!FileUtils2.exists2(cachePath)) {
                        continue;
                    }
                }

                // Covers the offline case where no current item left cachePath null.
                if (!TextUtils.isEmpty(cachePath)) {
                    HtmlRenderer.getInstance().getContext().getFontRegistry().registerFont(font.getName(), cachePath);
                }
            }
        }
    }

    /**
     * 重新刷新字体文件
     */
    public void reloadFonts() {
        // A download still running is cancelled and cleared before the registry is reset and
        // rebuilt.
        if (fontTask != null && fontTask.isRunning()) {
            fontTask.cancel(true);
            fontTask = null;
        }

        // 加载本地已下载的字体
        preloadFonts();

        // 启动下载任务
        if (!PlayerModel.getInstance().isOnline() || fontTask != null) {
            // Returns when offline, or when fontTask is still assigned, which after the block
            // above means a task that is no longer running.
            return;
        }

        LessonInfo lessonInfo = PlayerModel.getInstance().getLessonInfo();
        if (lessonInfo == null) {
            return;
        }

        ArrayList<FontInfo> fontList = lessonInfo.getFontList();
        if (fontList == null || fontList.size() <= 0) {
            return;
        }

        // The task fetches each font whose cached file is incomplete, using the same path rule as
        // preloadFonts.
        fontTask = new FontDownloadTask(fontList) {
            @Override
            public void onSuccess(Object value) {
                super.onSuccess(value);
            }
        };
        fontTask.execute();
    }

    /**
     * 添加字体Callback
     */
    public void addListener(FontChangeListener callback) {
        // Listeners go to the shared notifier, which FontDownloadTask.onSuccess calls after it
        // registers a downloaded font.
        FontChangeNotifier.getInstance().addListener(callback);
    }

    /**
     * 停止任务下载
     */
    public void stop() {
        if (fontTask != null) {
            fontTask.cancel(true);
            fontTask = null;
        }
        // This also drops every listener, including those added by other callers, so they must be
        // added again after a stop.
        FontChangeNotifier.getInstance().clearListeners();
    }

    /**
     * 移除字体变化监听器
     */
    public void removeListener(FontChangeListener callback) {
        FontChangeNotifier.getInstance().removeListener(callback);
    }

}
