/*
 * Describes one downloadable game module parsed from JSON, together with its download state on the
 * device. The download URL is built from id, the save location comes from ArchiveDownHelper, and
 * the size and time strings are formatted on first call and then cached. btnStatus holds the
 * download state as one of the TYPE_ constants, and the is* checks compare against it. Fields
 * marked serialize=false are left out when fastjson writes the object.
 */
package com.norvarix.plugin.bean.resp;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.bean.request.HttpConstants;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.utils.FileUtils;

import java.io.File;

public class GameModuleItemBean extends BaseBean {
    public static final int TYPE_IDE = 0;
    public static final int TYPE_DOWN_ING = 1;
    public static final int TYPE_DOWN_SUC = 3;
    //自定义的解压成功
    public static final int TYPE_DOWN_ZIP_SUC = 6;
    public static final int TYPE_DEL_ARCHIVE_SUC = 9;


    @JSONField(name = "versionCode")
    public int versionCode = 1234;

    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(serialize = false)
    public long progress;
    @JSONField(serialize = false)
    public int btnStatus;
    @JSONField(name = "imageUrl")
    public String url = "";
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "dateline")
    public String dateline;
    @JSONField(name = "fileSize")
    public long fileSize;
    @JSONField(serialize = false)
    private String sizeStr;
    @JSONField(serialize = false)
    private String timeStr;
    @JSONField(serialize = false)
    public String datelineStr;


    public String getDownUrl() {
        return HttpConstants.getBUS_API() + "game/archive/download/" + id;
    }

    public long getTotalBytes() {
        // A missing or non-positive fileSize is reported as Integer.MAX_VALUE, so the total byte
        // count is never zero or negative.
        return fileSize <= 0 ? Integer.MAX_VALUE : fileSize;
    }

    public File getSaveFile() {
        return ArchiveDownHelper.getIns().getGameModuleFile(this);
    }

    @Override
    public String getHolderMapKey() {
        // The id is used as the key under which this item is held.
        return id;
    }

    public String getSizeStr() {
        // Formatted from fileSize only once; a later change to fileSize does not refresh the
        // cached string.
        if (sizeStr == null) {
            sizeStr = FileUtils.coverSize2String(fileSize);
        }
        return sizeStr;
    }

    public String getTime() {
        if (datelineStr == null) {
            if (TextUtils.isEmpty(dateline)) {
                datelineStr = "";
            } else if (dateline.length() >= 10) {
                datelineStr = dateline.substring(5);
            } else {
                datelineStr = dateline;
            }
        }
        return datelineStr;
    }
    public long getTime1(){
        return System.currentTimeMillis();

    }

    public boolean isIDE() {
        return btnStatus == TYPE_IDE;
    }

    public boolean isDowning() {
        return TYPE_DOWN_ING == btnStatus;
    }

    public boolean isDownSuc() {
        return TYPE_DOWN_SUC == btnStatus;
    }

    public boolean isZipSuc() {
        return TYPE_DOWN_ZIP_SUC == btnStatus;
    }
}
