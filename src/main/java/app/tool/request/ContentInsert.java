/*
 * Builds the request that inserts new tool content, with the creator id set to the current
 * UserSession user at construction. Callers fill the title, categories, code, description, images,
 * tool id, video fields and package details through setters. Each setter writes into the inherited
 * params, so a repeated call replaces the earlier value.
 */
package app.tool.request;

import app.common.PackageUtil;
import a.a.a.j.account.UserSession;
import app.network.base.BaseApiRequest;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class ContentInsert extends BaseApiRequest<String> {

    public ContentInsert() {
        params.creatorId = UserSession.getInstance().getUserId();
    }

    public void setContentTitle(String contentTitle) {
        params.contentTitle = contentTitle;
    }

    public void setCategoryIds(String categoryIds) {
        params.categoryIds = categoryIds;
    }

    public void setCode(String code) {
        params.code = code;
    }

    public void setDescription(String description) {
        params.description = description;
    }

    /**
     * The package lookup runs first, so if it throws, no package field is written. If only the
     * app-name lookup throws, the first three fields are kept. Errors are printed, not rethrown.
     */
    public void fillPackageInfo(String packageName) {
        try {
            PackageInfo packageInfo = PackageUtil.getPackageInfo(packageName);
            params.packageName = packageName;
            params.versionCode = String.valueOf(packageInfo.versionCode);
            params.versionName = packageInfo.versionName;
            params.appName = PackageUtil.getAppName(packageInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setImgs(String imgs) {
        params.imgs = imgs;
    }

    public void setToolId(String toolId) {
        params.toolId = toolId;
    }

    public void setModuleVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        params.moduleVideo = url;
    }

    public void setModuleVideoIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        params.moduleVideoIcon = url;
    }

    @Override
    public String getApiName() {
        return "v4.commonTool.insertContent";
    }
}
