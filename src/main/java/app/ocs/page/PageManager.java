/*
 * Keeps a process-wide registry of page view models keyed by text, plus one MediaPlayer per audio
 * URL. Pages are stored under their page number as text or under dynamic-panel state keys, and
 * lookups, play detection, audio control and release all walk pageMap. currentPage is a cached
 * reference that isAnyPagePlaying updates as a side effect and getPlayingPage clears when nothing
 * plays. releasePreviousPage drops the page before the given one along with that page's
 * dynamic-panel state entries. releaseAll releases every page, empties the map and then releases
 * the audio players.
 */
package app.ocs.page;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;

import app.ocs.playback.OcsUrlUtils;
import app.util.Logger2;
import ocs.PlayerModel;
import ocs.player.element.PlayerElementView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageManager {

    /**
     * Lazily created in getInstance with no synchronization, so it is expected to be used from a
     * single thread.
     */
    public static PageManager instance;
    public ArrayMap<String, PageViewModel> pageMap;
    public PageViewModel currentPage;
    /**
     * Audio URL to its reusable player; entries live until releaseAudioPlayers.
     */
    public Map<String, MediaPlayer> playerMap;

    public static PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }

        return instance;
    }

    public PageManager() {
        pageMap = new ArrayMap<>();
        playerMap = new HashMap<>();
    }

    public void putPage(int num, PageViewModel pageViewModel) {
        // Page numbers are stored as decimal text, so page 3 is key "3" and shares the key space
        // with the dynamic-panel keys.
        String key = "" + num;
        putPageByKey(key, pageViewModel);
    }

    public void putPageByKey(String key, PageViewModel pageViewModel) {
        pageMap.put(key, pageViewModel);
    }

    public PageViewModel getCurrentPage() {
        // Takes the page number from PlayerModel and resolves it through the same "" + num key
        // scheme.
        int current = PlayerModel.getInstance().getCurrentPage();
        return getPage(current);
    }

    public PageViewModel getPage(int num) {
        String key = "" + num;
        return getPageByKey(key);
    }

    public PageViewModel getPageByKey(String key) {
        if (pageMap == null || pageMap.size() == 0) return null;
        return pageMap.get(key);
    }

    public PageViewModel getPlayingPage() {
        // isAnyPagePlaying refreshes currentPage, so this either returns the page found playing or
        // resets the cache to null.
        if (!isAnyPagePlaying()) {
            currentPage = null;
        }
        return currentPage;
    }

    /**
     * Returns on the first playing page in map iteration order and stores it in currentPage; null
     * entries are skipped.
     */
    public boolean isAnyPagePlaying() {
        if (pageMap != null) {
            Iterator<String> iterator = pageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                PageViewModel pageViewModel = pageMap.get(key);
                if (pageViewModel != null) {
                    if (pageViewModel.isPlaying()) {
                        currentPage = pageViewModel;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void playAudio(String audioUrl) {
        try {
            if (!TextUtils.isEmpty(audioUrl)) {
                MediaPlayer player = playerMap.get(audioUrl);
                // The first request for a URL creates and caches a player, and later requests
                // reuse it.
                if (player == null) {
                    player = new MediaPlayer();
                    playerMap.put(audioUrl, player);
                } else {
                    try {
                        // stop throws IllegalStateException in some player states; that is logged
                        // and reset still runs, returning the player to the idle state that
                        // setDataSource requires.
                        player.stop();
                    } catch (IllegalStateException ex) {
                        Logger2.errorWithCaller(ex.getMessage());
                    }
                    player.reset();
                }

                // The URL stays the cache key while OcsUrlUtils supplies the path actually played.
                player.setDataSource(OcsUrlUtils.resolveMediaPath(audioUrl));
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp != null) {
                            mp.start();
                        }
                    }
                });
                // Preparation is asynchronous and playback starts in onPrepared, so this method
                // returns before any sound plays.
                player.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseAll() {
        if (pageMap != null) {
            Iterator<String> iterator = pageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                PageViewModel pageViewModel = pageMap.get(key);
                if (pageViewModel != null) {
                    pageViewModel.release();
                }
            }
        }

        // Runs after every page is released, so the map never holds released view models
        // afterwards.
        pageMap.clear();
        releaseAudioPlayers();
    }

    /**
     * For each dynamic-panel element on each slide, builds the key "-" + elementId + stateKey +
     * stateValue and releases the page stored under it; e.g. element "e1" with entry "s"→"on"
     * releases key "-e1son". Null slides, elements, panels and empty maps are skipped.
     */
    public void removeDynamicPanelStates(PageInfo pageInfo) {
        ArrayList<SlideLayerInfo> slideList = pageInfo.getSlideListInfo();
        for (int i = 0; i < slideList.size(); i++) {
            SlideLayerInfo slideLayerInfo = slideList.get(i);
            if (slideLayerInfo != null) {
                ArrayList<ElementInfo> elementInfoList = slideLayerInfo.getElementListInfo();
                if (elementInfoList != null) {
                    for (int j = 0; j < elementInfoList.size(); j++) {
                        ElementInfo elementInfo = elementInfoList.get(j);
                        if (elementInfo != null) {
                            if ("dynamicPanel".equals(elementInfo.getElementType())) {
                                DynamicPanelElementInfo info = elementInfo.getDynamicPanel();
                                if (info != null) {
                                    HashMap<String, String> map = info.getStateNameMap();
                                    if (map != null && map.size() > 0) {
                                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> entry = iterator.next();
                                            String key = entry.getKey();
                                            String state = entry.getValue();
                                            StringBuffer sBuffer = new StringBuffer();
                                            sBuffer.append("-").append(elementInfo.getElementId());
                                            sBuffer.append(key).append(state);
                                            releasePage(sBuffer.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void releasePreviousPage(PageInfo pageInfo) {
        // Example: page number 5 removes key "4"; the dynamic-panel keys removed next come from
        // the given page's own panels.
        String key = "" + (pageInfo.getPageNumber() - 1);
        releasePage(key);
        removeDynamicPanelStates(pageInfo);
    }

    public void releasePage(String key) {
        // Removing before releasing means a key is released once at most; an absent key does
        // nothing.
        PageViewModel pageViewModel = pageMap.remove(key);
        if (pageViewModel != null)
            pageViewModel.release();
    }

    /**
     * Passes the given view to every stored page so each page can stop its own audio other than
     * that view's.
     */
    public void stopOtherMinAudio(PlayerElementView playerElementView) {
        Iterator<String> iterator = pageMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            PageViewModel pageViewModel = pageMap.get(key);

            if (pageViewModel != null) {
                pageViewModel.stopOtherMinAudio(playerElementView);
            }
        }
    }

    public void releaseAudioPlayers() {
        try {
            Iterator<String> iterator = playerMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MediaPlayer player = playerMap.get(key);
                if (player != null) {
                    // Only a playing player is stopped before release; idle or prepared players
                    // are released directly.
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
            }

            // Clearing after the loop means a later playAudio call builds new players instead of
            // reusing released ones.
            playerMap.clear();
        } catch (IllegalStateException e) {
            Logger2.errorWithCaller(e.getMessage());
        }
    }
}
