/*
 * Builds the request that adds a shared archive, with a String result. The constructor fills the
 * tool id from ConfigManager and the user id from UserSession. Callers then fill the archive,
 * description, media and package fields through setters before the base class sends the request.
 * Every setter writes straight into the inherited params object, so a later call to the same
 * setter replaces the earlier value.
 */
package app.tool.request;

import app.common.PackageUtil;
import a.a.a.j.account.UserSession;
import app.network.base.BaseApiRequest;
import app.plugin.config.ConfigManager;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class ArchiveShareAdd extends BaseApiRequest<String> {

    public ArchiveShareAdd() {
        this.params.toolId = ConfigManager.getInstance().getConfigId();
        this.params.userId = UserSession.getInstance().getUserId();
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.addArchiveShareFromTool";
    }

    public void setArchiveFile(String filePath) {
        this.params.archiveFile = filePath;
    }

    public void setArchiveSize(long size) {
        // The size is sent as a decimal string, so 2048 becomes "2048".
        this.params.archiveSize = String.valueOf(size);
    }

    public void setArchiveName(String archiveName) {
        this.params.archiveName = archiveName;
    }

    public void setAuthor(String author) {
        this.params.author = author;
    }

    public void setCategoryIds(String categoryIds) {
        this.params.categoryIds = categoryIds;
    }

    public void setDescription(String description) {
        this.params.description = description;
    }

    /**
     * The installed package is looked up first, so if that lookup throws, no package field is
     * written. If only the app-name lookup throws, packageName, versionCode and versionName stay
     * set. Either error is printed and not rethrown.
     */
    public void fillPackageInfo(String packageName) {
        try {
            PackageInfo packageInfo = PackageUtil.getPackageInfo(packageName);
            this.params.packageName = packageName;
            this.params.versionCode = String.valueOf(packageInfo.versionCode);
            this.params.versionName = packageInfo.versionName;
            this.params.appName = PackageUtil.getAppName(packageInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSingletonType(int value) {
        this.params.singletonType = String.valueOf(value);
    }

    public void setArchivePic(String pics) {
        this.params.archivePic = pics;
    }

    public void setPositionIds(String ids) {
        this.params.positionIds = ids;
    }

    public void setStandbyVals(String values) {
        this.params.standbyVals = values;
    }

    public void setModuleVideo(String url) {
        // A null or empty URL is ignored, which keeps any earlier value instead of clearing it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.params.moduleVideo = url;
    }

    public void setModuleVideoIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.params.moduleVideoIcon = url;
    }
}
