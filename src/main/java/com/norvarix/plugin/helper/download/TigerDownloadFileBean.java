/*
 * Holds one download's metadata and its target file, and is Parcelable so it can be passed in a
 * Parcel. The ext field is a JSON object string holding extra flags such as where the download
 * came from; getExt() normalizes it before the JSON helpers parse it. getProgress() reads progress
 * from the file on disk, and getPoint() formats byte counts for display.
 */
package com.norvarix.plugin.helper.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class TigerDownloadFileBean implements Parcelable {
    public static final float KB = 1024f;
    public static final float MB = KB * KB;
    public static final float GB = MB * 1024f;
    public static final String DOWNLOAD_FORM_NORMAL = "download_form_normal";
    public static final String DOWNLOAD_FORM_LANGUAGE = "download_form_language";
    public String url = "";
    public int versionCode;
    public String versionName;
    public String appName;
    public String md5;
    public String icon;
    public long total;
    public String pkgName;
    public String errorMsg;
    public File apkFile;
    public String ext;

    public TigerDownloadFileBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other corrupts every later field. A null path becomes a null apkFile.
     */
    protected TigerDownloadFileBean(Parcel in) {
        url = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        appName = in.readString();
        md5 = in.readString();
        icon = in.readString();
        total = in.readLong();
        pkgName = in.readString();
        errorMsg = in.readString();
        String apkPath = in.readString();
        apkFile = apkPath == null ? null : new File(apkPath);
        ext = in.readString();
    }

    /**
     * 标记游戏从哪里进入的下载方式，用于界面展示
     */
    public void setDownloadForm(String downloadForm) {
        // An empty value leaves ext unchanged. Otherwise the key download_from is merged into the
        // existing JSON; if ext cannot be parsed, it is left as it was.
        if (TextUtils.isEmpty(downloadForm)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(getExt());
            jsonObject.put("download_from", downloadForm);
            ext = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从语言板块进入下载返回true,反之返回false
     */
    public boolean isDownloadFromLanguage() {
        try {
            // A missing key gives an empty string, and invalid JSON is caught, so both cases
            // return false.
            String downloadForm = new JSONObject(getExt()).optString("download_from");
            return DOWNLOAD_FORM_LANGUAGE.equals(downloadForm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getExt() {
        // Replaces a null or empty ext with an empty JSON object so that callers can always parse
        // it. This getter therefore changes the field.
        if (TextUtils.isEmpty(ext)) {
            ext = "{}";
        }
        return ext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(appName);
        dest.writeString(md5);
        dest.writeString(icon);
        dest.writeLong(total);
        dest.writeString(pkgName);
        dest.writeString(errorMsg);
        // The file is sent as its absolute path string, and a null file is sent as null.
        dest.writeString(apkFile == null ? null : apkFile.getAbsolutePath());
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TigerDownloadFileBean> CREATOR = new Creator<TigerDownloadFileBean>() {
        @Override
        public TigerDownloadFileBean createFromParcel(Parcel in) {
            return new TigerDownloadFileBean(in);
        }

        @Override
        public TigerDownloadFileBean[] newArray(int size) {
            return new TigerDownloadFileBean[size];
        }
    };

    public long getProgress() {
        // Progress is the number of bytes now on disk, or 0 when there is no file yet.
        if (null != apkFile && apkFile.exists()) {
            return apkFile.length();
        }
        return 0;
    }

    /**
     * Below 1024 it returns the bare number with no unit; for example, 512 gives 512. Below 1 MB
     * it gives KB with two decimals, so 2048 gives 2.00KB. Anything larger is given in MB, so
     * 3145728 gives 3.00MB, and values above a GB are also shown in MB. The decimal separator
     * follows the default locale.
     */
    public static String getPoint(long total) {
        String point = "";
        if (total < KB) {
            point = String.valueOf(total);
        } else if (total < MB) {
            point = String.format("%.2fKB", total / KB);
        } else {
            point = String.format("%.2fMB", total / MB);
        }
        return point;
    }
}
