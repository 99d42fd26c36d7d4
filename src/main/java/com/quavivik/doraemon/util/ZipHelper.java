/*
 * Extracts zip archives into a folder and measures their uncompressed size with Apache Commons
 * Compress. unZip reads entries in stream order and routes each name through resolveEntry, which
 * refuses any path landing outside the target folder before a directory or file is created.
 */
package com.quavivik.doraemon.util;

import android.text.TextUtils;

import app.util.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipHelper {
    private static final int BUFFER_SIZE = 1024;

    /**
     * 获取原始文件大小
     *
     * @param zipFilePath 压缩文件路径
     * @return
     */
    public static long getSizeFromZipFile(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return 0;
        }
        long originalFileSize = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(zipFilePath));
            Enumeration<ZipArchiveEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                ZipArchiveEntry ze = e.nextElement();
                // Only file entries count: two files of 100 and 250 bytes give 350.
                if (!ze.isDirectory()) {
                    originalFileSize += ze.getSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the archive cannot be read, the zip file's own length on disk is returned
            // instead.
            originalFileSize = new File(zipFilePath).length();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return originalFileSize;

    }

    public static String unZip(String zipPath, String folderPath) throws IOException {
        String unzipDirName = "";
        // Opened before the try, so a missing file throws FileNotFoundException to the caller.
        ZipArchiveInputStream inputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        ZipArchiveEntry zipEntry = null;
        try {
            while ((zipEntry = inputStream.getNextZipEntry()) != null) {
                String entryName = zipEntry.getName();
                Logger2.infoWithCaller("unzip ing, name:" + entryName);
                if (zipEntry.isDirectory()) {
                    // Only the first directory entry is kept, with its trailing slash, such as
                    // "skin/".
                    if (TextUtils.isEmpty(unzipDirName)) {
                        unzipDirName = entryName;
                    }
                    // Commons Compress treats an entry as a directory only when its name ends with
                    // "/", so dropping the last character turns "skin/" into "skin".
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = resolveEntry(folderPath, entryName);
                    folder.mkdirs();
                } else {
                    File file = resolveEntry(folderPath, entryName);
                    // Parents are created because a file entry may arrive without its directory
                    // entry before it.
                    if (file.getParentFile() != null && !file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // loop copies exactly one file.
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
        } finally {
            inputStream.close();
        }
        return unzipDirName;
    }

    private static File resolveEntry(String folderPath, String entryName) throws IOException {
        // Base "/data/x" with entry "../y" resolves to "/data/y", which lacks the prefix
        // "/data/x/" and is rejected; the trailing separator in the prefix also rejects a sibling
        // such as "/data/xy".
        String basePath = new File(folderPath + File.separator).getCanonicalPath();
        File target = new File(folderPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }
}
