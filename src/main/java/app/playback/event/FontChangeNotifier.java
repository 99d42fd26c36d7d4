/*
 * A lazily created shared registry of font listeners. Registering and removing are synchronized,
 * and each notification reaches every listener registered at that moment, in the order they were
 * added.
 */
package app.playback.event;

import com.quavivik.ocs.player.djinni.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the views that wait for course fonts when one arrives.
 */
public class FontChangeNotifier {

    public static FontChangeNotifier instance;

    public final List<FontChangeListener> listeners = new ArrayList<>();

    public static synchronized FontChangeNotifier getInstance() {
        if (instance == null) {
            instance = new FontChangeNotifier();
        }
        return instance;
    }

    public synchronized void addListener(FontChangeListener listener) {
        // Null and duplicate registrations are ignored, so each listener is told once per font.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(FontChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    public void notifyFontChanged(FontInfo fontInfo, String path) {
        List<FontChangeListener> copy;
        synchronized (this) {
            // The snapshot is taken under the lock and the callbacks run outside it. A listener
            // can therefore add or remove listeners, itself included, while it is being notified;
            // the change applies from the next notification. Callbacks run on the caller's thread.
            copy = new ArrayList<>(listeners);
        }
        for (FontChangeListener listener : copy) {
            listener.onFontLoaded(fontInfo, path);
        }
    }
}
