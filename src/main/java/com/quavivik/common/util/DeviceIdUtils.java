/*
 * Derives a fixed-length hex device ID from the MD5 digest of the concatenated Android ID, IMEI,
 * MAC address and serial number, which it reads through DeviceUtils. The first call to
 * getDeviceUniqueId computes the ID and caches it in a static field, and every later call returns
 * that cached value.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.text.TextUtils;

import app.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * <p>
 * 用设备标识拼接后的md5生成设备ID。
 *
 * <p>
 * 该算法的优点是，1，固定走，2,16进制，没有特殊字符。
 */

@Deprecated
public class DeviceIdUtils {
    /**
     * Holds the cached ID. While it is null or empty, the next getDeviceUniqueId call recomputes
     * it, so a zero-length result is never kept.
     */
    private static String mDeviceUniqueId;

    /**
     * Hashes the string's bytes in the platform default charset into a 16-byte MD5 digest. It
     * returns null if MD5 is unavailable.
     */
    private static byte[] baseEncrypt2md5(String srcString) {
        byte[] encryptByte = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(srcString.getBytes());
            encryptByte = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptByte;
    }

    private static String convertID(String id, int size) {
        if (size <= 0) {
            return "";
        }
        // The result is cut to size characters after hex encoding, so (size + 1) / 2 bytes are
        // taken to cover odd sizes. For example, size 23 gives 12 bytes, which are the last 12 of
        // the 16-byte digest.
        int useSize = (size + 1) / 2;
        byte[] useBytes = new byte[useSize];
        byte[] allBytes = baseEncrypt2md5(id);
        int finalSize = allBytes.length;
        if (useSize <= finalSize) {
            System.arraycopy(allBytes, finalSize - useSize, useBytes, 0, useSize);
        } else {
            // When more bytes are needed than MD5 gives, the bytes past the digest stay zero. For
            // example, size 40 needs 20 bytes, so 4 zero bytes follow the 16 digest bytes.
            System.arraycopy(allBytes, 0, useBytes, 0, finalSize);
            for (int i = 0; i < useSize - finalSize; i++) {
                useBytes[finalSize + i] = 0;
            }
        }
        return StringUtils.bytesToHex(useBytes).substring(0, size);
    }

    //这里通过多种渠道获取一个固定的设备id，以及用户selectedIdLength来决定使用生成的idLength长度。
    //来生成一个固定的deviceID。
    // 当idLength<0时，idLength=0，未指定时idLength=23

    //@param selectIdLength id的长度，只使用第一个值
    //返回值是自己生成的并且是一定满足id的长度
    @Deprecated
    public static String getDeviceUniqueId(Context context, int... selectIdLength) {

        if (TextUtils.isEmpty(mDeviceUniqueId)) {

            String keyAndroidId = DeviceUtils.getAndroidId(context);
            String keyImei = DeviceUtils.getImei(context);
            String keyMac = DeviceUtils.getMacAddress2(context);
            String keySerialNumber = DeviceUtils.getSerialNumber(context);

            // The default length applies when no length argument is passed. Only the first vararg
            // is used, and negative values become 0.
            int idLength = 23;

            if (selectIdLength != null && selectIdLength.length > 0) {
                idLength = selectIdLength[0] < 0 ? 0 : selectIdLength[0];
            }

            // A null part is concatenated as the text "null". Once cached, later calls ignore
            // selectIdLength.
            mDeviceUniqueId = convertID(keyAndroidId + keyImei + keyMac + keySerialNumber, idLength);
        }

        return mDeviceUniqueId;
    }


}
