/*
 * Stores settings as one JSON object in a file named after the given name plus .json, under the
 * app's no-backup files directory. Every getter re-reads and parses the whole file. putValue reads
 * the whole object, sets one key and rewrites the entire file, so nothing is cached in memory and
 * calls are not locked against each other. A missing or unparseable file reads as an empty object,
 * so the getters then return their defaults.
 */
package app.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class JsonPreferences {

    // 文件路径
    private final File file;

    public JsonPreferences(Context context, String fileName) {
// 在应用的内部存储目录下保存文件
        File directory = context.getNoBackupFilesDir();
        // For fileName "prefs" the file is prefs.json; getNoBackupFilesDir keeps it out of
        // automatic backups.
        file = new File(directory, fileName + ".json");
    }

    // 读取 JSON 数据
    private JSONObject readJson() {
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            StringBuilder fileContent = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                // Lines are joined without separators, which works for the single-line text that
                // putValue writes.
                while ((line = reader.readLine()) != null) {
                    fileContent.append(line);
                }
            }
            return new JSONObject(fileContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // 获取布尔值
    public boolean getBoolean(String key, boolean defaultValue) {
        final JSONObject jsonObject = readJson();
        final boolean newDefaultValue = jsonObject.optBoolean(key, defaultValue);
        return newDefaultValue;
    }

    // 获取整数值
    public int getInt(String key, int defaultValue) {
        final JSONObject jsonObject = readJson();
        // optInt also accepts numeric strings and doubles, truncating them, and returns
        // defaultValue for anything it cannot coerce.
        final int newDefaultValue = jsonObject.optInt(key, defaultValue);
        return newDefaultValue;
    }

    // 获取长整数值
    public long getLong(String key, int defaultValue) {
        final JSONObject jsonObject = readJson();
        final long newDefaultValue = jsonObject.optLong(key, defaultValue);
        return newDefaultValue;
    }

    // 获取字符串值
    public String getString(String key, String defaultValue) {
        final JSONObject jsonObject = readJson();
        final String newDefaultValue = jsonObject.optString(key, defaultValue);
        return newDefaultValue;
    }

    // 写入任意类型值
    public void putValue(String key, Object value) {
        JSONObject jsonObject = readJson();
        try {
            // put replaces any earlier value for the key, and a null value removes the key; an
            // invalid value such as NaN throws, and the catch skips the write.
            jsonObject.put(key, value);
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
