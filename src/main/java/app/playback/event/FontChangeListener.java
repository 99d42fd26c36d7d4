package app.playback.event;

import com.quavivik.ocs.player.djinni.FontInfo;

/**
 * Told when a course font has been downloaded and registered.
 */
public interface FontChangeListener {
    /**
     * Receives the FontInfo of the loaded font together with the path handed to it.
     */
    void onFontLoaded(FontInfo fontInfo, String path);
}
