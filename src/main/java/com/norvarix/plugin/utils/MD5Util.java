/*
 * Both public methods feed bytes into a new MessageDigest on each call and format the 16-byte
 * result with toHex. They differ on failure: string2MD5 gives "" and getFileMD5 gives null.
 */
package com.norvarix.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class MD5Util {

    /**
     * Digest of the UTF-8 bytes of str.
     */
    public static String string2MD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            // A null str also ends here, through the NullPointerException from getBytes.
            return "";
        }
    }

    /**
     * Digest of the file content, or null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 16 KiB at a time, so memory use stays the same whatever the file size.
            byte[] buffer = new byte[1024 * 16];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the stream is closed even when a read throws.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns each byte into 0 to 255 and %02x pads it to two digits, e.g. 10 gives
            // "0a" and -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
