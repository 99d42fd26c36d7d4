/*
 * Sorts raw download status codes into paused, waiting and error sets.
 */
package app.download2;

import app.download.Placeholder;

public class DownloadStatus extends Placeholder {
    /**
     * Only 302 and 307 count as paused; a code may also belong to none of the three sets.
     */
    public static boolean isPausedState(int downloadStatus) {
        return downloadStatus == 307 || downloadStatus == 302;
    }

    public static boolean isWaitingState(int downloadStatus) {
        return downloadStatus == 188
                || downloadStatus == 190
                || downloadStatus == 191
                || downloadStatus == 192;
    }

    public static boolean isErrorState(int downloadStatus) {
        return downloadStatus == 300
                || downloadStatus == 197;
    }
}
