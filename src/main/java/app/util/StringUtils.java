/*
 * String helpers: blank and empty tests, taking a file name from a URL, and converting between
 * bytes and hex. bytesToHex writes uppercase digits, and hexToBytes reads two digits per byte.
 */
package app.util;

public class StringUtils {
    public static void appendHexByte(StringBuffer buf, byte b) {
        buf.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
        buf.append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    public static String fileNameFromUrl(String url) {
        String fileName;
        int pos = url.lastIndexOf('?');
        if (pos > 1) {
            fileName = url.substring(url.lastIndexOf('/', pos) + 1, pos);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }


        if (fileName == null || "".equals(fileName.trim())) {// 如果获取不到文件名称
            fileName = System.currentTimeMillis() + "";
        }

        return fileName;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank but not as empty, so "  " is true here and false in
        // isEmpty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    public static byte[] hexToBytes(String hexString) {

        int length = hexString.length() / 2;

        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {

            int j = i * 2;
            bytes[i] = Integer.valueOf(
                    hexString.substring(j, j + 2), 16).byteValue();
        }

        return bytes;
    }

    public static String bytesToHex(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hexBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(hexBuffer, bytes[i]);
        }

        return hexBuffer.toString();
    }
}
