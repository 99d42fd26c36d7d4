/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns StringUtils' hex
 * form of the digest, or an empty string when MD5 is unavailable.
 */
package app.bi.session;

import app.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 获取字符串的 MD5 值。
     * <br />
     * @param string 输入字符串
     */
    public static String md5(String string) {
        String md5 = "";
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(string.getBytes());

            md5 = StringUtils.bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

}
