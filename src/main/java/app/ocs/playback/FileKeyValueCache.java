/*
 * Persists string pairs in cache.properties inside the given folder. Every get and put reads the
 * whole file again and put rewrites all of it, so the file is the only state. The synchronized
 * methods keep the calls of one instance from interleaving.
 */
package app.ocs.playback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * String values by key, kept in one properties file of a folder, so they outlive the process.
 */
public class FileKeyValueCache {

    public final File file;

    public FileKeyValueCache(File dir) {
        this.file = new File(dir, "cache.properties");
    }

    public static FileKeyValueCache open(File dir) {
        return new FileKeyValueCache(dir);
    }

    /** The value stored under the key, or null. */
    public synchronized String get(String key) {
        return load().getProperty(key);
    }

    public synchronized void put(String key, String value) {
        Properties values = load();
        values.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            // Every pair is written with no header comment. An IOException is only printed, so the
            // new value may be missing on the next get.
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Properties load() {
        Properties values = new Properties();
        // A missing file gives an empty set. After a failed read only the pairs parsed before the
        // failure are kept, and get returns null for the rest.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
