/*
 * A small key-value store kept as a JSON file in the app's no-backup files directory. Every get
 * and every put reloads the whole file, and put adds or replaces one key before rewriting the
 * entire file. A missing or unparsable file reads as empty, so the getters return their defaults,
 * and write errors are only printed.
 */
package com.norvarix.plugin.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class NoBackupPrefs {
    private final File prefsFile;

    public NoBackupPrefs(Context context, String fileName) {
        File noBackupDir = context.getNoBackupFilesDir(); // 关键：不会被Auto Backup
        // Example: fileName "plugin" gives plugin.json.
        prefsFile = new File(noBackupDir, fileName + ".json");
    }

    public void put(String key, Object value) {
        JSONObject json = loadAll();
        try {
            // A key that is already present is overwritten, and the other loaded keys are written
            // back unchanged.
            json.put(key, value);

            try (FileWriter writer = new FileWriter(prefsFile)) {
                writer.write(json.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defValue) {
        JSONObject json = loadAll();
        // The opt getters return defValue when the key is absent or its value cannot be converted.
        return json.optString(key, defValue);
    }
    public int getInt(String key,int defValue){
        JSONObject json = loadAll();
        return json.optInt(key,defValue);
    }

    public long getLong(String key,int defValue){
        JSONObject json = loadAll();
        return json.optLong(key,defValue);
    }

    public boolean getBoolean(String key,boolean defValue){
        JSONObject json = loadAll();
        return json.optBoolean(key,defValue);
    }

    private JSONObject loadAll() {
        if (!prefsFile.exists()) return new JSONObject();

        try {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(prefsFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks, which the JSON parse accepts
                    // because whitespace between tokens is optional.
                    sb.append(line);
                }
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
