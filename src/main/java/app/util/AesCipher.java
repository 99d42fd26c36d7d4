/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, and converts between text and
 * uppercase hex. The string methods form a chain: encryptWithKey turns the text into bytes in the
 * platform default charset, encryptBytes produces the ciphertext and bytesToHex renders it as hex.
 * decryptHexWithKey reverses the chain with hexToBytes, decryptBytes and new String. Both
 * directions derive their IV from buildIv(0), so ciphertext from encryptBytes decrypts only when
 * decryptBytes is given the same key.
 */
package app.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Key for the *WithDefaultKey methods. Its 16 bytes are accepted by SecretKeySpec and the AES
     * cipher as a 128-bit key.
     */
    public static final byte[] KEY = {
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00};

    /**
     * Writes b as two uppercase hex digits, high nibble first. The mask after the arithmetic shift
     * discards the sign bits, so (byte) 0xA5, which is -91, gives index 10 ('A') and then index 5
     * ('5') instead of a negative index.
     */
    public static void appendHexByte(StringBuffer buf, byte b) {
        buf.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
        buf.append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    public static String decryptWithDefaultKey(String strToDecrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String decryptedStr = decryptHexWithKey(KEY, strToDecrypt);
        return decryptedStr;
    }

    public static String decryptHexWithKey(final byte[] key, final String strToDecrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decryptedBytes = decryptBytes(key, hexToBytes(strToDecrypt));
        return new String(decryptedBytes);
    }

    public static byte[] decryptBytes(byte[] key, byte[] bytesToDecrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With t = 0 every random value is multiplied by zero, so buildIv returns
        // "0102030405060708". Its 16 characters become the 16-byte IV that AES in CBC mode
        // requires.
        IvParameterSpec iv = new IvParameterSpec(buildIv(0).getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // doFinal removes the PKCS5 padding. A wrong key or altered data usually ends in
        // BadPaddingException, and input whose length is not a multiple of 16 ends in
        // IllegalBlockSizeException.
        byte[] decryptedBytes = cipher.doFinal(bytesToDecrypt);
        return decryptedBytes;
    }

    public static String encryptWithDefaultKey(String strToEncrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptWithKey(KEY, strToEncrypt);
    }

    public static String encryptWithKey(final byte[] key, final String strToEncrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedBytes = encryptBytes(key, strToEncrypt.getBytes());
        return bytesToHex(encryptedBytes);
    }

    public static byte[] encryptBytes(byte[] key, byte[] bytesToEncrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(buildIv(0).getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // Padding rounds the length up to the next multiple of 16, and adds a whole block when the
        // length is already a multiple: 5 bytes give 16 and 16 bytes give 32.
        byte[] original = cipher.doFinal(bytesToEncrypt);
        return original;
    }

    /**
     * For i from 1 to 8, appends a fresh random int multiplied by t, followed by i. Only t = 0
     * gives a fixed 16-character result; any other t gives a string of varying length that
     * includes random digits and minus signs.
     */
    public static String buildIv(int t) {
        StringBuffer ivSb = new StringBuffer();
        for (int i = 1; i < 9; i++) {
            ivSb.append(new Random().nextInt() * t);
            ivSb.append(i);
        }
        String iv = ivSb.toString();
        return iv;
    }

    /**
     * Reads two hex digits per byte, in either case, and ignores an odd trailing character. A
     * non-hex pair throws NumberFormatException. For example, "ff" parses to 255 and byteValue
     * keeps the low 8 bits, giving -1.
     */
    public static byte[] hexToBytes(String hexString) {
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int j = i * 2;
            bytes[i] = Integer.valueOf(hexString.substring(j, j + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Returns an empty string for null, otherwise two uppercase digits per byte, so {0x0f, -1}
     * becomes "0FFF".
     */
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
