/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns the hex text, so a large file is
 * never read whole into memory.
 */
package com.quavivik.doraemon.util;

import app.util.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a downloaded file, as lower-case hex, to compare with the hash the server gives.
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            // A missing MD5 provider is rethrown as IOException, so callers handle only one
            // checked exception.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes actually read go into the digest, so a short last chunk adds no stale
            // bytes from the buffer.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return Md5Utils.toHex(digest.digest());
    }
}
