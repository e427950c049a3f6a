package com.norvarix.plugin.helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole streams and files as UTF-8 text.
 */
public class StringAssist {

    /**
     * Reads the stream to its end and closes it. A read error throws IOException.
     */
    public static String getString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The file's text, or null when it is missing or cannot be read; it never throws.
     */
    public static String getFileString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return getString(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
