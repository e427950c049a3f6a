package app.update;

import app.common.PluginPaths;
import app.data.ViewItem;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.helper.download.TigerDownloadFileBean;

public class AppInfo extends ViewItem {


    /**
     * When the JSON has none of these keys, appId takes the default value 1.
     */
    @JSONField(alternateNames = {"app_id", "appId", "gameId", "packageId", "package_id"}, name = "appId", defaultValue = "1")
    public int appId;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "title", alternateNames = {"title", "appTitle", "name", "appName"})
    public String title;

    @JSONField(name = "versionName", alternateNames = {"version_name", "appVersionName", "versionName"})
    public String versionName;

    @JSONField(name = "version_code", alternateNames = {"version_code", "versionCode", "versionId"})
    public int versionCode;

    @JSONField(name = "updates_log", alternateNames = {"updates_log", "updatesLog"})
    public String updatesLog;

    @JSONField(name = "tip")
    public String content;

    @JSONField(name = "package_name", alternateNames = {"package_name", "packageName"})
    public String pkg;

    @JSONField(name = "downloadSize", alternateNames = {"downloadSize", "download_size"})
    public long downloadSize;

    @JSONField(name = "downloadUrl", alternateNames = {"download_url", "downloadUrl", "staticDownloadUrl"})
    public String downloadUrl;

    @JSONField(name = "realPackageName")
    public String realPkg;

    @JSONField(name = "realInstallPackageName")
    public String realInstallPkg;

    @JSONField(name = "specialNotes")
    public String specialNotes;


    /**
     * serialize = false keeps these flags out of JSON written from this object.
     */
    @JSONField(serialize = false)
    public boolean is64bit = true;

    @JSONField(serialize = false)
    public boolean choice = false;


    public TigerDownloadFileBean toDownloadBean() {
        TigerDownloadFileBean downloadFileBean = new TigerDownloadFileBean();
        downloadFileBean.status = this.versionCode;
        downloadFileBean.totalSize = this.downloadSize;
        downloadFileBean.name = this.versionName;
        downloadFileBean.icon = this.title;
        downloadFileBean.version = this.icon;
        downloadFileBean.url = this.downloadUrl;
        // A non-empty realPackageName takes precedence over package_name for the download.
        if (!TextUtils.isEmpty(realPkg)) {
            downloadFileBean.packageName = realPkg;
        } else {
            downloadFileBean.packageName = this.pkg;
        }
        // The APK file path comes from the chosen package name and the version code held in
        // status, passed as a string.
        downloadFileBean.file = PluginPaths.getApkFile(downloadFileBean.packageName, String.valueOf(downloadFileBean.status));
        return downloadFileBean;
    }

}
