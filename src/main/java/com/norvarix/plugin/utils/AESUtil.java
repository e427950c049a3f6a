package com.norvarix.plugin.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over hex strings: encode gives uppercase hex, decode takes hex.
 * KEY is a placeholder, like the sign and analytics keys; its UTF-8 bytes are zero-padded or cut
 * to 16 bytes. Both methods throw on failure, and callers fall back (see HttpHeaderHelper and
 * ConfigHelper.getTargetPackageName).
 */
public class AESUtil {

    private static final String KEY = "YOUR_AES_KEY";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return toHex(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decode(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        return new String(cipher.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec getKey() {
        return new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * An odd length or a non-hex digit throws IllegalArgumentException.
     */
    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
