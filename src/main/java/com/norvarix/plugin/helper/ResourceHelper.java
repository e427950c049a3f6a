/*
 * Reads plugin resources out of a zip archive supplied by the application. The singleton opens the
 * archive once. Each getter appends a default extension when it is missing, builds a path under
 * assets/tiger/ for language JSON, config JSON or PNG drawables, and reads that entry whole.
 * Language and config text comes back as a String through StringAssist and images as raw bytes,
 * and any failure, including a missing entry or an archive that did not open, yields null.
 */
package com.norvarix.plugin.helper;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class ResourceHelper {
    private static volatile ResourceHelper mIns = null;
    public static ResourceHelper getIns(){
        if(mIns == null) {
            synchronized (ResourceHelper.class){
                if(mIns == null) {
                    mIns = new ResourceHelper();
                }
            }
        }

        return mIns;
    }

    ZipFile mZipFile = null;
    protected ResourceHelper(){
        try {
            File file = PluginApplication.mApplication.getResourceFile();
            // If opening fails, the exception is swallowed and mZipFile stays null, so each later
            // lookup fails inside its own try and returns null.
            mZipFile = new ZipFile(file);
        }catch (Exception e) {}
    }

    public String getLanguageResource(String languageName) {
        String fileName;
        String language = languageName;
        if(!language.endsWith(".json")) {
            // Example: "en" becomes "en.json" and is read from assets/tiger/language/en.json.
            language = language + ".json";
        }

        fileName = String.format("assets/tiger/language/%s",language);

        try {
            FileHeader fileHeader = mZipFile.getFileHeader(fileName);
            InputStream inputStream = mZipFile.getInputStream(fileHeader);
            return StringAssist.getString(inputStream);
        }catch (Exception e) {
            // Unlike the other getters, this one returns null on failure without printing the
            // stack trace.
            return null;
        }
    }

    public String getConfig(String configName) {
        String fileName;
        String config = configName;
        if(!config.endsWith(".json")) {
            config = config + ".json";
        }

        fileName = String.format("assets/tiger/config/%s",config);

        try {
            FileHeader fileHeader = mZipFile.getFileHeader(fileName);
            InputStream inputStream = mZipFile.getInputStream(fileHeader);
            return StringAssist.getString(inputStream);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] getBitmapData(String bitmapName) {
        try {
            String fileName;
            String bitmap = bitmapName;
            // Example: "icon" maps to assets/tiger/drawable/icon.png.
            if(!bitmap.endsWith(".png")) {
                bitmap = bitmap + ".png";
            }
            fileName = String.format("assets/tiger/drawable/%s",bitmap);
            FileHeader fileHeader = mZipFile.getFileHeader(fileName);
            InputStream inputStream = mZipFile.getInputStream(fileHeader);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies the entry stream into memory so the whole image is returned as one array.
            FileUtils.copyFile(inputStream, byteArrayOutputStream);

            return byteArrayOutputStream.toByteArray();
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
