/*
 * Reads resources packed in the application's resource file, which a lazily created singleton
 * opens once as a zip archive. Each getter adds a default extension when it is missing, looks the
 * entry up under a fixed folder in the archive, and returns its bytes or text. Any failure,
 * including a missing entry, gives null.
 */
package app.helper;

import app.common.StreamUtils;

import com.norvarix.plugin.application.PluginApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class ZipResources {

    public ZipFile zipFile;
    private volatile static ZipResources instance;

    public ZipResources() {
        try {
            File mresourceFile = PluginApplication.mApplication.getResourceFile();
            // If opening fails, zipFile stays null; each getter then fails inside its try and
            // returns null.
            zipFile = new ZipFile(mresourceFile);
        } catch (Exception e) {
        }
    }

    public static ZipResources getInstance() {
        // Double-checked locking on the volatile instance, as in the other singletons.
        if (instance == null) {
            synchronized (ZipResources.class) {
                if (instance == null) {
                    instance = new ZipResources();
                }
            }
        }
        return instance;
    }


    public byte[] getDrawableBytes(String name) {
        // "icon" becomes "icon.png" and is looked up as assets/tiger/drawable/icon.png; name must
        // not be null, because this check runs before the try.
        if (!name.endsWith(".png")) {
            name = name + ".png";
        }
        try {
            String filePath = String.format("assets/tiger/drawable/%s", name);
            // For a missing entry the header is null, so getInputStream fails and the catch
            // returns null.
            FileHeader tokenFileHeader = zipFile.getFileHeader(filePath);
            // try-with-resources closes the entry stream even when the copy fails.
            try (ZipInputStream stream = zipFile.getInputStream(tokenFileHeader)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                StreamUtils.copyStream(stream, byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getConfigJson(String name) {
        // "levels" becomes "levels.json" under assets/tiger/config/.
        if (!name.endsWith(".json")) {
            name = name + ".json";
        }
        try {
            String filePath = String.format("assets/tiger/config/%s", name);
            FileHeader tokenFileHeader = zipFile.getFileHeader(filePath);
            try (ZipInputStream stream = zipFile.getInputStream(tokenFileHeader)) {
                String content = FileUtils.readToString(stream);
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same lookup as getConfigJson but under the language folder; failures return null without
     * printing a stack trace.
     */
    public String getLanguageJson(String name) {
        if (!name.endsWith(".json")) {
            name = name + ".json";
        }
        try {
            String filePath = String.format("assets/tiger/language/%s", name);

            FileHeader tokenFileHeader = zipFile.getFileHeader(filePath);
            try (ZipInputStream stream = zipFile.getInputStream(tokenFileHeader)) {
                String content = FileUtils.readToString(stream);
                return content;
            }
        } catch (Exception e) {
        }
        return null;
    }

}
