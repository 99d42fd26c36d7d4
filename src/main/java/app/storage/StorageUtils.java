/*
 * Reports free space and writable storage volumes. getAvailableSpace and getFreeSpaceAt ask StatFs
 * for block counts and return 0 on any runtime failure, which isLowSpace then counts as low.
 * getStorageVolumePaths lists the primary external storage first, then other writable mount points
 * parsed from the output of the shell mount command.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    static {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/";
    }

    public StorageUtils() {
    }

    /**
     * Bytes usable by the app on the external storage root: block size times available blocks,
     * computed in long (e.g. 4096 × 250000 = 1,024,000,000). StatFs throws
     * IllegalArgumentException on an unusable path, which the catch turns into 0.
     */
    public static long getAvailableSpace() {

        String path = null;
        long space = 0L;

        path = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            space = blockSize * availableBlocks;

        } catch (RuntimeException ex) {
            return 0L;
        }
        return space;
    }

    public static List<String> getStorageVolumePaths() {

        List<String> pathList = new ArrayList<String>();

        // 字符串externalStorageState表示磁盘挂载状态
        String externalStorageState = Environment.getExternalStorageState();
        File externalStorageDirectory = Environment
                .getExternalStorageDirectory();

        // The primary volume is listed only when it is mounted read-write, present, a directory
        // and writable.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)
                && externalStorageDirectory.exists()
                && externalStorageDirectory.isDirectory()
                && externalStorageDirectory.canWrite()) {

            pathList.add(externalStorageDirectory.getAbsolutePath());
        }

        try {
            // 运行mount命令，获取命令的输出，得到系统中挂载的所有目录
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("mount");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            String line = null;
            // Each mount line reads like "device mountpoint type options"; a line is kept if it
            // mentions fat, fuse or storage anywhere and none of the excluded words below, which
            // are matched against the whole line, so a device name or option containing "data"
            // also drops it.
            while ((line = bufferedReader.readLine()) != null) {
                // 将常见的linux分区过滤掉
                if (line.contains("fat") || line.contains("fuse")
                        || line.contains("storage")) {
                    // 下面这些分区不是我们需要的
                    if (line.contains("secure")) {
                        continue;
                    }
                    if (line.contains("asec")) {
                        continue;
                    }
                    if (line.contains("firmware")) {
                        continue;
                    }
                    if (line.contains("shell")) {
                        continue;
                    }
                    if (line.contains("obb")) {
                        continue;
                    }
                    if (line.contains("legacy")) {
                        continue;
                    }
                    if (line.contains("data")) {
                        continue;
                    }

                    // Splits on single spaces and takes the second field: "/dev/fuse
                    // /storage/sdcard1 fuse rw" gives "/storage/sdcard1"; lines with fewer than
                    // two fields are skipped.
                    String[] info = line.split(" ");
                    if (1 >= info.length) {
                        continue;
                    }
                    String mountPath = info[1];

                    if (mountPath.contains("/") == false) {
                        continue;
                    }
                    if (mountPath.contains("data")
                            || mountPath.contains("Data")) {
                        continue;
                    }

                    File mountPathFile = new File(mountPath);
                    if (mountPathFile.exists() && mountPathFile.isDirectory()
                            && mountPathFile.canWrite()) {

                        // The primary volume was already added above, so its own mount line is not
                        // added a second time.
                        if (false == mountPath
                                .equals(externalStorageDirectory
                                        .getAbsolutePath())) {
                            pathList.add(mountPath);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // If mount cannot run or reading its output fails, the paths gathered so far are
            // returned.
            e.printStackTrace();
        }

        return pathList;
    }

    /**
     * Free bytes for a path that may not exist yet: climbs to the nearest existing ancestor, so
     * "/sdcard/app/new" with only "/sdcard/app" present is measured there. getFreeBlocks includes
     * blocks reserved for the system, so this can exceed getAvailableSpace on the same volume.
     */
    public static long getFreeSpaceAt(String dirPath) {
        File dir = new File(dirPath);
        // 如果要检测的文件夹不存在，则使用它父级目录来检测
        File parentDir = dir;
        while (!parentDir.exists()) {
            File tmpParent = parentDir.getParentFile();
            if (null != tmpParent) {
                parentDir = tmpParent;
            } else {
                break;
            }
        }

        String parentDirPath = parentDir.getAbsolutePath();
        long freeSpace = 0L;
        try {
            StatFs stat = new StatFs(parentDirPath);
            long availableBlocks = stat.getFreeBlocks();
            long blockSize = stat.getBlockSize();

            freeSpace = availableBlocks * blockSize;

        } catch (RuntimeException ex) {
            return 0L;
        }
        return freeSpace;
    }

    public static boolean isLowSpace(String path) {
        // 10 × 1024 × 1024 = 10,485,760 bytes; since getFreeSpaceAt returns 0 on failure, an
        // unreadable path counts as low.
        final long SPACE_LIMIT = 10 * 1024 * 1024;
        return getFreeSpaceAt(path) < SPACE_LIMIT;
    }

    /**
     * 是否能读写外部存储
     */
    public static boolean isExternalStorageMounted() {

        boolean isMounted = false;

        String sdcardState = Environment.getExternalStorageState();
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so yields false.
        isMounted = sdcardState.equals(Environment.MEDIA_MOUNTED);

        return isMounted;
    }
}
