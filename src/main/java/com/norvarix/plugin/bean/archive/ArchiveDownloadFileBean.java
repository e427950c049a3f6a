/*
 * Records one downloaded archive file: its key, package, error text, file, extra data and use
 * result. It is Parcelable so it can pass between components, but isSelected and archiveBean do
 * not travel. getProgress reports the bytes currently on disk, and getPoint formats a byte count
 * for display.
 */
package com.norvarix.plugin.bean.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.utils.JSONUtils;

import java.io.File;

public class ArchiveDownloadFileBean extends BaseBean implements Parcelable {
    public String primaryKey;
    public String pkgName;
    public String ext;
    public String errorMsg;


    public static final int USE_DONE = 1;

    /**
     * Stays 0 until set to USE_DONE.
     */
    public int useResult = 0;

    public boolean isSelected = false;

    public File archiveFile;
    public EntityArchiveBean archiveBean;

    public static final Creator<ArchiveDownloadFileBean> CREATOR = new Creator<ArchiveDownloadFileBean>() {
        @Override
        public ArchiveDownloadFileBean createFromParcel(Parcel in) {
            return new ArchiveDownloadFileBean(in);
        }

        @Override
        public ArchiveDownloadFileBean[] newArray(int size) {
            return new ArchiveDownloadFileBean[size];
        }
    };

    public ArchiveDownloadFileBean() {
    }

    /**
     * Read order must match writeToParcel exactly: primaryKey, pkgName, errorMsg, file path, ext,
     * useResult.
     */
    protected ArchiveDownloadFileBean(Parcel in) {
        primaryKey = in.readString();
        pkgName = in.readString();
        errorMsg = in.readString();
        archiveFile = new File(in.readString());
        ext = in.readString();
        useResult = in.readInt();
    }

    public String getExt(){
        // Serializes archiveBean to JSON; the ext field itself is not read here.
        return JSONUtils.getIns().toJsonString(archiveBean,null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryKey);
        dest.writeString(pkgName);
        dest.writeString(errorMsg);
        // Expects archiveFile to be set, because its path is written unconditionally.
        dest.writeString(archiveFile.getAbsolutePath());
        dest.writeString(ext);
        dest.writeInt(useResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getProgress(){
        // Size of the file so far, or 0 when it is missing.
        if(archiveFile != null && archiveFile.exists()){
            return archiveFile.length();
        }
        return 0;
    }

    public static final float KB = 1024.0f;
    public static final float MB = KB * 1024;
    public static final float GB = MB * 1024;

    public static String getPoint(long total){
        // Example: 512 gives "512" with no unit, 2048 gives "2.00KB", and 3145728 gives "3.00MB";
        // sizes above that stay in MB. The default locale decides the decimal separator.
        if (total < KB){
            return String.valueOf(total);
        }else if (total < MB){
            return String.format("%.2fKB",total / KB);
        }else {
            return String.format("%.2fMB",total / MB);
        }
    }

}
