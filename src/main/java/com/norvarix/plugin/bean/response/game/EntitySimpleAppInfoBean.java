/*
 * Describes an app's version, download and package details as parsed from JSON, and converts them
 * into a TigerDownloadFileBean for downloading. The alternateNames lists let fastjson fill one
 * field from any of several key spellings, so one class can read responses of different shapes.
 * is64bit and choice are local flags that are not written when the object is serialized.
 */
package com.norvarix.plugin.bean.response.game;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.helper.download.TigerDownloadFileBean;
import com.norvarix.plugin.utils.CacheUtils;

public class EntitySimpleAppInfoBean extends BaseBean {
    @JSONField(serialize = false)
    public boolean is64bit = true;
    @JSONField(serialize = false)
    public boolean choice = false;
    @JSONField(name = "version_code", alternateNames = {"version_code", "versionCode", "versionId"})
    public int versionCode;
    @JSONField(name = "versionName", alternateNames = {"version_name", "appVersionName", "versionName"})
    public String versionName;
    @JSONField(name = "downloadUrl", alternateNames = {"download_url", "downloadUrl", "staticDownloadUrl"})
    public String downloadUrl;
    @JSONField(name = "title", alternateNames = {"title", "appTitle", "name", "appName"})
    public String title;
    @JSONField(name = "package_name", alternateNames = {"package_name", "packageName"})
    public String pkg;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "updates_log", alternateNames = {"updates_log", "updatesLog"})
    public String updatesLog;
    @JSONField(name = "tip")
    public String content;
    @JSONField(name = "downloadSize", alternateNames = {"downloadSize", "download_size"})
    public long downloadSize;
    @JSONField(name = "specialNotes")
    public String specialNotes;
    @JSONField(name = "appId", defaultValue = "1", alternateNames = {"app_id", "appId", "gameId", "packageId", "package_id"})
    public int appId;


    @JSONField(name = "realPackageName")
    public String realPkg;
    @JSONField(name = "realInstallPackageName")
    public String realInstallPkg;


    /**
     * Builds a new download record and copies the size, version code and name, title, icon and URL
     * straight into it.
     */
    public TigerDownloadFileBean buildVSDownloadFileBean() {
        TigerDownloadFileBean downloadFileBean = new TigerDownloadFileBean();
        downloadFileBean.total = this.downloadSize;
        // realPkg wins when it is non-empty, otherwise pkg is used. For example, an empty realPkg
        // with pkg a.b gives a.b.
        if (!TextUtils.isEmpty(this.realPkg)) {
            downloadFileBean.pkgName = this.realPkg;
        } else {
            downloadFileBean.pkgName = this.pkg;
        }
        downloadFileBean.versionCode = this.versionCode;
        downloadFileBean.versionName = this.versionName;
        downloadFileBean.appName = title;
        downloadFileBean.icon = icon;
        downloadFileBean.url = this.downloadUrl;

        // Derived after pkgName has been chosen, so the path follows the package that was actually
        // stored. The version code is passed as text, so versionCode 7 becomes "7".
        downloadFileBean.apkFile = CacheUtils.getDownloadApkPath(downloadFileBean.pkgName, String.valueOf(downloadFileBean.versionCode));
        return downloadFileBean;
    }


}
