/*
 * Maps one shared archive entry from JSON, using alternate key names so several response shapes
 * land in the same fields. Helpers derive its state: forbidden status, single or multi module,
 * encryption, first thumbnail, and a version check against an installed package. A cached MD5 of
 * id and URL serves as both the primary key and the holder map key. getUserName adjusts the
 * display name depending on a build flag.
 */
package com.norvarix.plugin.bean.archive;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.BuildConfig;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.resp.GameModuleItemBean;
import com.norvarix.plugin.utils.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class EntityArchiveBean extends GameModuleItemBean implements Serializable {
    public static final int MODULE_TYPE_SINGLE = 1;
    public static final int MODULE_TYPE_MUTIL = 2;
    public static final String PUBLISH_STATUS_REMOVE = "unpublished";
    public static final String PUBLISH_STATUS_FAIL = "rejected";
    public static final String YH_PKG = "jp.garud.ssimulator.shiba";
    public static final int ENCRYPT = 1;
    @JSONField(name = "encryptStatus")
    public int encryptStatus = ENCRYPT;
    @JSONField(name = "singletonType")
    public int singletonType;
    @JSONField(name = "status")
    public String status;

    @JSONField(serialize = false)
    public int btnStatus;

    @JSONField(name = "auditTimeMillis")
    public long auditTimeMillis;
    @JSONField(name = "rejectReason")
    public String rejectReason;

    public boolean isForbid() {
        // Forbidden when status equals either constant; a null status is not forbidden.
        return Objects.equals(status, PUBLISH_STATUS_REMOVE) || Objects.equals(status, PUBLISH_STATUS_FAIL);
    }

    public boolean isMultiModule() {
        // Anything but 1, including the default 0 when the key is missing, counts as multi-module.
        return singletonType != MODULE_TYPE_SINGLE;
    }

    public int getPicTotal() {
        return archivePicList == null ? 0 : archivePicList.size();
    }

    public String getFirstPicThumbnail() {
        // Returns "" when there are no pictures.
        return archivePicList != null && !archivePicList.isEmpty() ? archivePicList.get(0).thumbnail : "";
    }

    public String getPrimaryKey() {
        // The first computed value is cached and kept even if id or archiveUrl change later; with
        // no cache and an empty URL the result is urlMd5 as it stands, normally null.
        if (!TextUtils.isEmpty(urlMd5)) {
            return urlMd5;
        }
        if (!TextUtils.isEmpty(archiveUrl)) {
            // Example: id "7" and URL "u" hash the string "7_u".
            urlMd5 = id + "_" + archiveUrl;
            urlMd5 = MD5Util.string2MD5(urlMd5);
        }
        return urlMd5;
    }

    @JSONField(serialize = false)
    private String urlMd5;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "recommendStatus")
    public int recommendStatus;
    @JSONField(name = "creatorId", alternateNames = "userId")
    public String userId;
    @JSONField(name = "publishStatus")
    public int publishStatus;

    public boolean checkVersion(PackageInfo packageInfo) {
        // True only when the installed versionCode is lower than this entry's; a null package
        // gives false.
        return packageInfo != null && packageInfo.versionCode < versionCode;
    }

    public boolean isEncrypt() {
        return encryptStatus == ENCRYPT;
    }

    @Override
    public String getDownUrl() {
        return archiveUrl;
    }

    @Override
    public long getTotalBytes() {
        // An unknown size (zero or negative) is reported as Integer.MAX_VALUE.
        return archiveSize <= 0 ? Integer.MAX_VALUE : archiveSize;
    }

    public long getUpdateDateTime() {
        return updateDateTime;
    }

    @Override
    public String getHolderMapKey() {
        return getPrimaryKey();
    }

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "archiveName")
    public String archiveName;

    public String getUserName() {
        String userNameIng = userName;
        // With the filter flag on, a fixed word in the name is replaced by a generic user label,
        // and an empty name becomes that label; with it off, only an empty name is replaced, by a
        // fixed credit string.
        if (BuildConfig.AUTHOR_NAME_FILTER) {
            if (!TextUtils.isEmpty(userNameIng)) {
                userNameIng = userNameIng.replaceAll("虫虫", "用户");
            } else {
                userNameIng = "用户";
            }
        } else {
            if (TextUtils.isEmpty(userName)) {
                userNameIng = "虫虫助手提供";
            }
        }

        return userNameIng;
    }

    @JSONField(name = "archiveFileSize", alternateNames = "archiveSize")
    public long archiveSize;

    @JSONField(name = "staticArchiveFile", alternateNames = "staticArchiveUrl")
    public String archiveUrl;
    @JSONField(name = "updateDateTimeMillis", alternateNames = "updateTimeMillis")
    public long updateDateTime;
    @JSONField(name = "staticModuleVideo")
    public String staticModuleVideo;
    @JSONField(name = "staticVideo")
    public String staticVideo;
    @JSONField(name = "staticVideoIcon")
    public String staticVideoIcon;
    @JSONField(name = "staticModuleVideoIcon")
    public String staticModuleVideoIcon;
    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "creator", alternateNames = "nickName")
    public String userName;
    @JSONField(name = "archiveDescription", alternateNames = "description")
    public String moduleDescription;

    @JSONField(name = "createTimeMillis")
    public long createTimeMillis;
    @JSONField(name = "recommendTimeMillis")
    public long recommendTimeMillis;


    @JSONField(name = "staticArchiveWatermarkPics", alternateNames = {"staticWatermarkImgs", "staticWatermarkArchivePic"})
    public ArrayList<PhotoBean> archivePicList;
    @JSONField(name = "categorys")
    public ArrayList<EntityCategoryBean> categoryList;


    @JSONField(name = "standbyValList")
    public ArrayList<PhotoBean> positions;

    @JSONField(name = "standbyVals")
    public String standbyVals;

    @JSONField(name = "unpassReason")
    public String unpassReason;

    @JSONField(name = "redirectUrl")
    public String redirectUrl;
    @JSONField(name = "toolId")
    public int toolId;
    @JSONField(name = "versionCode")
    public int versionCode;

    @JSONField(name = "versionName")
    public String versionName;
}
