/*
 * Creates one random UUID per process and stores it with the device id in a two-line UTF-8 file
 * named UUID under the external files directory. BiDeviceInfo.getUniqueId reads that file back and
 * calls saveUuid when the file lacks two usable lines.
 */
package app.bi.device;

import android.content.Context;

import androidx.annotation.NonNull;

import app.storage.PathUtils;
import app.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidStore {


    public static String cachedUuid;

    public static String getUuid() {
        // Not locked itself; the only shown caller, getUniqueId, runs under BiDeviceInfo's class
        // lock.
        if (cachedUuid == null) {
            cachedUuid = UUID.randomUUID().toString();
        }
        return cachedUuid;
    }

    @NonNull
    public static String getUuidFilePath(Context cxt) {
        return PathUtils.getExternalFilesDirPath(cxt) + File.separator + "UUID";
    }

    public static List<String> readUuidList(Context cxt) {
        return FileUtils2.readFileLines(getUuidFilePath(cxt), "UTF-8");
    }

    public static void saveUuid(Context cxt) {
        String uuid = getUuid();
        String deviceId = BiDeviceInfo.getDeviceId(cxt);

        String filePath = getUuidFilePath(cxt);
        FileUtils2.ensureParentDir(filePath);

        // Line order is relied upon: getUniqueId reads index 0 as the unique id and index 1 as the
        // device id.
        List<String> uuidList = new ArrayList<>();
        uuidList.add(uuid);
        uuidList.add(deviceId);
        FileUtils2.writeLines(filePath, uuidList);
    }
}
