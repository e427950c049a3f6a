/*
 * Builds the upload of a new content item and reads the server's reply as a String. Only the
 * creator id is set at construction, so the tool id comes only from setToolId. The setters follow
 * the archive upload but write content fields: the name goes to contentTitle and the pictures to
 * imgs. Empty video values are skipped, and setGameInfo fills the package fields from the
 * installed app.
 */
package com.norvarix.plugin.core.network.request;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.PackageUtils;

/**
 * desc   : 上传资讯
 */

public class ProtocolUploadContent extends ProtocolRequest<String> {

    public ProtocolUploadContent() {
        mRequestBean.creatorId = AuthorizedHelper.getIns().getUserId();
    }

    @Override
    protected String getActionName() {
        return "v4.commonTool.insertContent";
    }

    public void setToolId(String toolId) {
        mRequestBean.toolId = toolId;
    }

    public void setCode(String code) {
        mRequestBean.code = code;
    }

    /**
     * 表述
     */
    public void setDescription(String description) {
        mRequestBean.description = description;
    }

    /**
     * 图片
     */
    public void setPics(String pics) {
        mRequestBean.imgs = pics;
    }

    /**
     * 模组名称
     */
    public void setArchiveName(String moduleName) {
        mRequestBean.contentTitle = moduleName;
    }

    /***
     * 分区ID， 以逗号分隔多个分区ID
     */
    public void setCategorys(String categorys) {
        mRequestBean.categoryIds = categorys;
    }

    /**
     * 视频地址，为空时不设置
     */
    public void setVideo(String video) {
        // A null or empty value is ignored, keeping any value set earlier.
        if (TextUtils.isEmpty(video)) {
            return;
        }
        mRequestBean.moduleVideo = video;
    }

    /**
     * 视频缩略图，为空时不设置
     */
    public void setVideoCover(String videoCover) {
        if (TextUtils.isEmpty(videoCover)) {
            return;
        }
        mRequestBean.moduleVideoIcon = videoCover;
    }

    /**
     * 游戏信息
     */
    public void setGameInfo(String name) {
        // If getPackageInfo throws, no package field is written; the exception is printed and not
        // rethrown.
        try {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(name);
            mRequestBean.packageName = name;
            mRequestBean.versionCode = String.valueOf(packageInfo.versionCode);
            mRequestBean.versionName = packageInfo.versionName;
            mRequestBean.appName = PackageUtils.getAppName(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
