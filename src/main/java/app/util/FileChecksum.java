/*
 * Checks whether the MD5 digest of a file or stream matches an expected hex string. create returns
 * the Md5Checksum subclass. matchesFile opens the file and passes the stream to matchesStream,
 * which hashes it in 1 KB reads and compares the result to the expected value without regard to
 * case. Subclasses supply only digestToString, which renders the digest as text.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileChecksum {

    public static FileChecksum create() {
        return new Md5Checksum();
    }

    /**
     * Returns false for an empty expected sum, a null file or a file that cannot be opened.
     * matchesStream closes the stream it opens.
     */
    public boolean matchesFile(String controlSum, File file) {
        String trim = controlSum;
        if (TextUtils.isEmpty(trim) || file == null) {
            return false;
        }
        try {
            return matchesStream(trim, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Once both arguments pass the checks, the finally block always closes the stream, even after
     * a read error. Every failure returns false instead of throwing.
     */
    public boolean matchesStream(String controlSum, InputStream stream) {
        if (TextUtils.isEmpty(controlSum) || stream == null) {
            return false;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = createMd5Digest();
            int read;
            while ((read = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Both sides are lowercased, so an expected sum written in uppercase still matches the
            // lowercase hex that Md5Utils.toHex produces.
            String actual = digestToString(digest.digest()).toLowerCase();
            return controlSum.toLowerCase().equals(actual);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract String digestToString(byte[] bArr);

    public final MessageDigest createMd5Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5");
    }

    public static class Md5Checksum extends FileChecksum {
        public Md5Checksum() {
        }

        @Override
        public String digestToString(byte[] digest) {
            return Md5Utils.toHex(digest);
        }
    }
}
