/*
 * Compares the running Android API level with a few releases, and sizes thread pools from the
 * number of processors.
 */
package app.util;

import android.os.Build;

import javax.security.auth.x500.X500Principal;

public class VersionUtils {

    private static final int DEFAULT_POOL_MAX = 8;

    static {
        getDefaultPoolSize();
    }

    /**
     * Thread pool size for this device, capped at the default maximum
     */
    public static int getDefaultPoolSize() {
        return getPoolSize(DEFAULT_POOL_MAX);
    }
    /**
     * Returns twice the processor count plus one, capped at maxSize: 2 processors give 5, 3 give
     * 7, and 4 or more give the default cap of 8.
     */
    public static int getPoolSize(final int maxSize){
        int availableProcessorsSize = Runtime.getRuntime().availableProcessors();
        int coreSize = availableProcessorsSize*2+1;
        int poolSize = coreSize<=maxSize?coreSize:maxSize;
        return poolSize;


    }
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

}
