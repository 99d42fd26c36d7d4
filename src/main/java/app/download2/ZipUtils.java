/*
 * Measures and extracts zip archives using Apache Commons Compress. getUncompressedSize reads the
 * archive's entry list and sums the file sizes, falling back to the file's own length on failure.
 * unzip streams entries one at a time into a target directory, and every output path goes through
 * resolveEntry, which rejects entry names that would land outside that directory.
 */
package app.download2;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {

    /**
     * 获取{@link ZipFile}中未压缩文件的总长度
     * @param zipFileName {@link ZipFile}路径
     * @return 异常时返回文件本身的长度，非异常时返回解压缩文件的总长度
     */
    public static long getUncompressedSize(String zipFileName) {
        if (TextUtils.isEmpty(zipFileName)) {
            return 0;
        }

        long ret = 0;
        ZipFile file = null;
        try {
            file = new ZipFile(new File(zipFileName));
            Enumeration entries = file.getEntries();

            while (entries.hasMoreElements()) {
                // ZipArchiveEntry extends java.util.zip.ZipEntry, so this cast holds; directory
                // entries add nothing to the total.
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    ret += entry.getSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a corrupt archive, replaces the partial sum with the raw file
            // length, and a missing file gives 0.
            ret = new File(zipFileName).length();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Extracts every entry of zipFile under targetDir, creating folders as needed and overwriting
     * files that already exist. An archive with no entries throws IllegalAccessException, and the
     * input stream is closed in every case.
     */
    public static void unzip(String zipFile, String targetDir) throws IOException, IllegalAccessException {
        ZipArchiveInputStream is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        ZipArchiveEntry entry = null;
        boolean inited = false;
        try {
            while ((entry = is.getNextZipEntry()) != null) {
                String name = entry.getName();
                if (!entry.isDirectory()) {
                    // Extract file from Zip file.
                    File targetFile = resolveEntry(targetDir, name);
                    // Parent folders are made only when the file does not exist yet.
                    if (targetFile.getParentFile() != null && !targetFile.exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    targetFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    int count;
                    // read returns only the current entry's bytes and gives -1 at its end, so each
                    // pass copies exactly one entry.
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                    fos.close();
                } else {
                    // Make sure folder is existing
                    name = name.substring(0, name.length() - 1);
                    File dir = resolveEntry(targetDir, name);
                    dir.mkdirs();
                }
                // Any entry, file or folder, marks the archive as having content.
                inited = true;
            }

            if (!inited) {
                throw new IllegalAccessException("invalid zip file");
            }
        } finally {
            is.close();
        }
    }

    /**
     * Rejects a name whose canonical path is outside targetDir: with targetDir /data/out, the name
     * ../x resolves to /data/x, which lacks the prefix /data/out/, so an IOException is thrown.
     * Because the prefix ends with a separator, /data/outside does not pass as being inside
     * /data/out.
     */
    private static File resolveEntry(String targetDir, String name) throws IOException {
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        File target = new File(targetDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }
}
