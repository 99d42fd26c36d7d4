/*
 * Computes MD5 digests of strings and renders byte arrays as lowercase hex. md5Hex32 gives the
 * full 32-character digest and md5Hex16 gives its middle 16 characters. A null input or a failed
 * digest passes null through each step instead of throwing.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex16(String value) {
        return toHex16(md5Bytes(value));
    }

    public static String md5Hex32(String value) {
        return toHex(md5Bytes(value));
    }

    public static byte[] md5Bytes(String value) {
        byte[] bs = null;
        if (value == null) {
            return bs;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so text outside ASCII is hashed in that
            // encoding.
            messageDigest.update(value.getBytes());
            bs = messageDigest.digest();
            return bs;
        } catch (Exception e) {
            e.printStackTrace();
            return bs;
        }
    }

    public static String toHex16(byte[] bs) {
        String str = null;
        if (bs == null) {
            return str;
        }
        // Keeps hex characters 8 to 23, which are digest bytes 4 to 11. This needs at least 12
        // bytes, and an MD5 digest always has 16.
        return toHex(bs).substring(8, 24);
    }

    public static String toHex(byte[] bs) {
        String str = null;
        if (bs == null) {
            return str;
        }
        StringBuilder sb = new StringBuilder("");
        int length = bs.length;
        for (int i = 0; i < length; i++) {
            int i2;
            // Adds 256 to negative bytes to get a value from 0 to 255, so (byte) 0xF0, which is
            // -16, becomes 240 and then "f0". Values below 16 get a leading "0" so that each byte
            // is exactly two characters.
            if (bs[i] < (byte) 0) {
                i2 = bs[i] + 256;
            } else {
                i2 = bs[i];
            }
            if (i2 < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i2));
        }
        return sb.toString();
    }
}
