/*
 * Static table from a download error type number to the name written into the error journal; a
 * number not in the table gets null from get.
 */
package lib.base.download;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the download error types that the engine's tasks report, for the error journal.
 */
public class DownloadInfoConverter {

    public static final Map<Integer, String> errorCodes = new HashMap<>();

    static {
        errorCodes.put(2, "network_error");
        errorCodes.put(3, "file_error");
    }
}
