/*
 * Checks an expected MD5 hex string against a file's or stream's digest. Subclasses decide how
 * digest bytes become a string, and createDefault supplies one backed by Md5Utils.toHex.
 * matchesFile opens the file and hands it to matchesStream, which digests it in 1 KB chunks,
 * compares case-insensitively and always closes the stream. Every failure yields false instead of
 * an exception.
 */
package download.listener;

import android.text.TextUtils;

import app.util.FileChecksum;
import app.util.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5验证器
 */
public abstract class Md5Verifier extends FileChecksum
{
    /**
     * 创建默认的MD5验证器
     * @return
     */
    public static Md5Verifier createDefault()
    {
        // Returns a new instance on each call.
        return new DefaultMd5Verifier();
    }

    /**
     * 把摘要转化成 16 进制字符串
     * @param bytes
     * @return
     */
    @Override
    public abstract String digestToString(byte[] bytes);

    @Override
    public boolean matchesFile(String md5, File file)
    {
        // An empty expected value or a null file fails without opening anything.
        if (TextUtils.isEmpty(md5) || file == null) {
            return false;
        }
        try {
            // The stream opened here is closed by matchesStream; a missing file returns false.
            return matchesStream(md5, new FileInputStream(file));
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean matchesStream(String md5, InputStream in)
    {
        if (TextUtils.isEmpty(md5) || in == null) {
            return false;
        }
        byte[] buffer = new byte[1024];    
        MessageDigest messageDigest;
        try {
            // A NoSuchAlgorithmException from here is caught below and reported as a mismatch.
            messageDigest = this.createMd5Digest();
            int len;    
            while ((len = in.read(buffer)) != - 1) {    
                messageDigest.update(buffer, 0, len);    
            }    

            // Both sides are lowercased, so an uppercase expected hash still matches.
            String actual = digestToString(
                    messageDigest.digest()
            ).toLowerCase();
            return md5.toLowerCase().equals(actual);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // The stream is closed even on a match, so callers cannot read from it afterwards.
            try {
                in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认的MD5验证器实现
     */
    public static class DefaultMd5Verifier extends Md5Verifier
    {

        @Override
        public String digestToString(byte[] bytes)
        {
            return Md5Utils.toHex(bytes);
        }
    }
}
