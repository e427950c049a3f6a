/*
 * Builds the upload of a new shared archive and reads the server's reply as a String. Construction
 * captures the tool id and the user id. The caller then fills the description, pictures, name,
 * categories, file, size, type and game fields through setters that each write one field of the
 * request bean. Empty video values are skipped, and setGameInfo fills four package fields together
 * from the installed app's PackageInfo.
 */
package com.norvarix.plugin.core.network.request;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.PackageUtils;

/**
 * desc   : 上传作品
 */

public class ProtocolUploadArchive extends ProtocolRequest<String> {

	public ProtocolUploadArchive() {
		mRequestBean.toolId = ConfigHelper.getIns().getToolId();
		mRequestBean.userId = AuthorizedHelper.getIns().getUserId();
	}

	@Override
	protected String getActionName() {
		return "v4.archiveShare.addArchiveShareFromTool";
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
		mRequestBean.archivePic = pics;
	}

	/**
	 * 模组名称
	 */
	public void setArchiveName(String moduleName) {
		mRequestBean.archiveName = moduleName;
	}

	/***
	 * 分区ID， 以逗号分隔多个分区ID
	 */
	public void setCategorys(String categorys) {
		mRequestBean.categoryIds = categorys;
	}

	/**
	 * standbyVals
	 */
	public void setStandbyValues(String standbyValues) {
		mRequestBean.standbyVals = standbyValues;
	}

	/**
	 * 位置ID
	 */
	public void setPositionIds(String positionIds) {
		mRequestBean.positionIds = positionIds;
	}

	/**
	 * 视频地址，为空时不设置
	 */
	public void setVideo(String video) {
		// A null or empty value leaves any earlier video value in place rather than clearing it.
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
	 * 上传作品文件
	 */
	public void setArchiveFile(String archiveFile) {
		mRequestBean.archiveFile = archiveFile;
	}

	/**
	 * 作品大小
	 */
	public void setArchiveFileSize(long size) {
		// The size is sent as decimal text; 2048 becomes "2048".
		mRequestBean.archiveSize = String.valueOf(size);
	}

	/**
	 * singletonType
	 */
	public void setModuleType(int type) {
		mRequestBean.singletonType = String.valueOf(type);
	}

	/**
	 * 游戏信息
	 */
	public void setGameInfo(String name) {
		// A failure in getPackageInfo stops before any field is written. Any exception is printed
		// and swallowed, so the caller gets no signal that the game info is missing.
		try {
			PackageInfo packageInfo = PackageUtils.getPackageInfo(name);
			mRequestBean.packageName = name;
			// Reads the int versionCode field and sends it as text.
			mRequestBean.versionCode = String.valueOf(packageInfo.versionCode);
			mRequestBean.versionName = packageInfo.versionName;
			mRequestBean.appName = PackageUtils.getAppName(packageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作者名称
	 */
	public void setAuthorName(String name) {
		mRequestBean.author = name;
	}


}
