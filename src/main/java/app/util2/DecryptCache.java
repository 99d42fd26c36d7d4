/*
 * Reads string values stored as files in a cache directory, with one shared instance per directory
 * and process. A lookup maps the key to a file through DiskStore, touches that file, reads its
 * text and uses CacheEntryCodec to check an optional header holding the save time and lifetime.
 * Expired entries are deleted and yield null. At creation, DiskStore scans the directory on a
 * background thread to total sizes, count files and record modification times.
 */
package app.util2;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

public class DecryptCache {

    public static Map<String, DecryptCache> instances = new HashMap<String, DecryptCache>();

    public DiskStore diskStore;


    public static DecryptCache forDefault(Context context) {
        return forName(context, "OCSDecyptCache");
    }

    public static DecryptCache forName(Context context, String name) {
        // Lives under the context's cache directory, with a 50,000,000-byte size limit and
        // Integer.MAX_VALUE as the file-count limit.
        return getInstance(new File(context.getCacheDir(), name), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DecryptCache getInstance(File cacheDir, long maxSize, int maxFileCount) {
        // The key is the absolute path plus "_<pid>", so separate processes never share an
        // instance. A later call with other limits gets the existing instance unchanged.
        DecryptCache instance = instances.get(cacheDir.getAbsoluteFile() + processSuffix());
        if (instance == null) {
            instance = new DecryptCache(cacheDir, maxSize, maxFileCount);
            instances.put(cacheDir.getAbsolutePath() + processSuffix(), instance);
        }
        return instance;
    }

    public static String processSuffix() {
        return "_" + Process.myPid();
    }

    public DecryptCache(File cacheDir, long maxSize, int maxFiles) {
        // Throws when the directory is absent and cannot be created; an existing directory is
        // reused as it is.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        diskStore = new DiskStore(cacheDir, maxSize, maxFiles);
    }

    /**
     * Read the value of the key,will delete the key when key expired
     */
    public String read(String key) {
        // Touching sets the modification time and adds a map entry even when the file does not
        // exist, so every lookup counts as an access.
        File file = DiskStore.touchFileOf(diskStore, key);
        if (!file.exists()) {
            return null;
        }

        String result;
        try {
            result = FileUtils.readFileToString(file, "utf-8");
            // Content without a valid header never expires and is returned whole. A read or
            // number-parse failure returns null and leaves the file in place.
            if (!CacheEntryCodec.isExpired(result)) {
                return CacheEntryCodec.extractContent(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // 过期
        remove(key);
        return null;
    }

    public boolean remove(String key) {
        return DiskStore.removeKey(diskStore, key);
    }

    /**
     * Worked example: "0000000001000-60 abc" has a save time of 1000 ms and a 60-second life. It
     * expires once the clock passes 61000 ms, and its content is "abc".
     */
    public static class CacheEntryCodec {

        /**
         * cache value的格式: 13位保存时间-有效秒数 content
         */

        public static boolean isExpired(String string) {
            return isExpiredString(string);
        }

        public static String extractContent(String string) {
            return stripHeader(string);
        }

        /**
         * 去掉头部，返回content
         */
        public static String stripHeader(String content) {
            // Cuts at the first space, which hasHeader guarantees sits after the lifetime digits;
            // null or headerless input comes back unchanged.
            if (content != null && hasHeader(content.getBytes())) {
                int headerIndex = content.indexOf(' ');
                return content.substring(headerIndex + 1, content.length());
            } else {
                return content;
            }
        }

        public static byte[] copyRange(byte[] original, int from, int to) {
            // Behaves like Arrays.copyOfRange: from greater than to throws, and a to beyond the
            // array leaves the tail zero-filled.
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        public static String[] splitHeader(byte[] bytes) {
            if (hasHeader(bytes)) {
                // Bytes 0 to 12 give the save time and bytes 14 up to the first space give the
                // lifetime; "0000000001000-60 abc" yields ["0000000001000", "60"].
                return new String[]{new String(copyRange(bytes, 0, 13)), new String(copyRange(bytes, 14, indexOfChar(bytes, ' ')))};
            } else {
                return null;
            }
        }

        /**
         * 是否有头部
         */
        public static boolean hasHeader(byte[] bytes) {
            // Requires more than 15 bytes, a '-' at index 13 and a first space after index 14, so
            // at least one lifetime digit exists. "0000000001000- x" fails because its space is at
            // index 14.
            return bytes != null && bytes.length > 15 && bytes[13] == '-' && indexOfChar(bytes, ' ') > 14;
        }

        public static int indexOfChar(byte[] array, char c) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        public static boolean isExpiredString(String string) {
            return isExpiredBytes(string.getBytes());
        }

        /**
         * 是否过期
         */
        public static boolean isExpiredBytes(byte[] bytes) {
            String[] headers = splitHeader(bytes);
            if (headers != null && headers.length == 2) {
                String mtime = headers[0];
                // Leading zeros are dropped before parsing; a header that is not numeric makes
                // Long.valueOf throw, and read catches that.
                while (mtime.startsWith("0")) {
                    mtime = mtime.substring(1, mtime.length());
                }
                long ttlSeconds = Long.valueOf(mtime);
                long expireTime = Long.valueOf(headers[1]);
                long currentTime = System.currentTimeMillis();
                // The first part is treated as milliseconds and the second as seconds, hence the
                // *1000. A current time equal to the expiry moment still counts as valid.
                if (currentTime > ttlSeconds + expireTime * 1000) {
                    // expired
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Maps keys to files in one directory and tracks their total size, file count and
     * last-modified times.
     */
    public class DiskStore {

        public File dir;
        public final AtomicLong totalSize;
        public final AtomicInteger fileCount;
        public final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<File, Long>());

        public DiskStore(File dir, long sizeLimit, int countLimit) {
            this.dir = dir;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // Runs from the constructor on its own thread, so the totals read zero until the scan
            // finishes.
            scanExisting();
        }

        /**
         * 删除key
         */
        public static boolean removeKey(DiskStore diskStore, String key) {
            return diskStore.deleteKey(key);
        }

        public static long fileSizeOf(DiskStore diskStore, File file) {
            return diskStore.sizeOf(file);
        }

        public static Map lastModifiedMapOf(DiskStore diskStore) {
            return diskStore.lastModifiedMap;
        }

        public static AtomicLong totalSizeOf(DiskStore diskStore) {
            return diskStore.totalSize;
        }

        public static AtomicInteger fileCountOf(DiskStore diskStore) {
            return diskStore.fileCount;
        }

        public static File touchFileOf(DiskStore diskStore, String key) {
            return diskStore.touchFile(key);
        }

        public final void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // listFiles gives null when the directory cannot be listed, and then the
                    // counters stay zero. Only top-level entries are counted.
                    File[] files = dir.listFiles();
                    if (files != null) {
                        int totalSize = 0;
                        int fileCount = 0;
                        for (File file : files) {
                            long size = fileSizeOf(DiskStore.this, file);
                            totalSize += size;
                            fileCount++;
                            lastModifiedMapOf(DiskStore.this).put(file, file.lastModified());
                        }
                        totalSizeOf(DiskStore.this).set(totalSize);
                        fileCountOf(DiskStore.this).set(fileCount);
                    }
                }
            }).start();
        }

        public final long sizeOf(File file) {
            return file.length();
        }

        public final File touchFile(String key) {
            // Records the same time on the file and in the map. setLastModified fails quietly for
            // a missing file, but the map entry is still added.
            File file = pathFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            lastModifiedMap.put(file, now);
            return file;
        }

        public final File pathFor(String key) {
            // The file name is the key's decimal hashCode, so a key hashing to -42 is stored as
            // "-42" and keys with equal hash codes share one file.
            return new File(dir, key.hashCode() + "");
        }

        /**
         * 删除key
         */
        public final boolean deleteKey(String key) {
            // Touches before deleting, so the map keeps an entry for the removed file; returns
            // false when nothing was deleted.
            File file = touchFile(key);
            boolean result = file.delete();
            return result;
        }

    }

}
