/*
 * Describes one downloadable module as parsed from JSON by fastjson, where several fields also
 * accept older alternate key names. Through the DownloadTask overrides it gives the download layer
 * a label, a URL and a size bound, and the label is a hash of id and archive URL that is computed
 * once and cached. The remaining methods are read-only helpers for version checks, pictures,
 * author display and publish status.
 */
package app.clean.rules;

import app.common.FileUtil;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.config.BuildConfig;
import app.download.DownloadTask;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ModuleInfo extends DownloadTask implements Serializable {

	public static final String DEFAULT_PACKAGE = "jp.garud.ssimulator.shiba";
	@JSONField(name = "id")
	public String id;
	@JSONField(name = "versionCode")
	public int versionCode;
	@JSONField(name = "packageName")
	public String packageName;
	/**
	 * alternateNames fill this list from either older key, while name is the key written on
	 * serialization.
	 */
	@JSONField(alternateNames = {"staticWatermarkArchivePic", "staticWatermarkImgs"}, name = "staticArchiveWatermarkPics")
	public ArrayList<PhotoBean> archivePicList;
	@JSONField(name = "standbyVals")
	public String standbyVals;
	@JSONField(name = "standbyValList")
	public ArrayList<PhotoBean> positions;
	@JSONField(alternateNames = {"staticArchiveUrl"}, name = "staticArchiveFile")
	public String archiveUrl;
	@JSONField(name = "staticModuleVideo")
	public String staticModuleVideo;
	@JSONField(name = "staticModuleVideoIcon")
	public String staticModuleVideoIcon;
	@JSONField(name = "staticVideo")
	public String staticVideo;
	@JSONField(name = "staticVideoIcon")
	public String staticVideoIcon;
	@JSONField(name = "redirectUrl")
	public String redirectUrl;
	@JSONField(alternateNames = {"archiveSize"}, name = "archiveFileSize")
	public long archiveSize;
	@JSONField(alternateNames = {"updateTimeMillis"}, name = "updateDateTimeMillis")
	public long updateDateTime;
	@JSONField(name = "versionName")
	public String versionName;
	@JSONField(alternateNames = {"userId"}, name = "creatorId")
	public String userId;

	@JSONField(alternateNames = {"nickName"}, name = "creator")
	public String userName;
	@JSONField(name = "unpassReason")
	public String unpassReason;
	@JSONField(alternateNames = {"description"}, name = "archiveDescription")
	public String moduleDescription;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "singletonType")
	public int singletonType;
	@JSONField(name = "categorys")
	public ArrayList<ModuleCategory> categoryList;
	@JSONField(name = "archiveName")
	public String archiveName;
	@JSONField(name = "code")
	public String code;
	/**
	 * 0:明文，1:加密
	 */
	@JSONField(name = "encryptStatus")
	public int encryptStatus = 1;
	@JSONField(name = "toolId")
	public int toolId;
	@JSONField(name = "createTimeMillis")
	public long createTimeMillis;
	@JSONField(name = "status")
	public String status;
	@JSONField(name = "recommendStatus")
	public int recommendStatus;
	@JSONField(name = "recommendTimeMillis")
	public long recommendTimeMillis;
	@JSONField(name = "auditTimeMillis")
	public long auditTimeMillis;
	@JSONField(name = "publishStatus")
	public int publishStatus;
	@JSONField(name = "rejectReason")
	public String rejectReason;
	/**
	 * serialize = false keeps both fields out of JSON output.
	 */
	@JSONField(serialize = false)
	public int btnStatus;
	@JSONField(serialize = false)
	private String urlMd5;


	@Override
	public String getLabel() {
		return getUrlMd5();
	}

	@Override
	public String getArchiveUrl() {
		return archiveUrl;
	}

	@Override
	public long getFileSizeOrMax() {
		return archiveSize <= 0 ? Integer.MAX_VALUE : archiveSize;
	}

	/**
	 * Null package info yields false; an installed versionCode of 5 against a module versionCode
	 * of 7 yields true.
	 */
	public boolean isUpdateAvailable(PackageInfo info) {
		return info == null ? false : info.versionCode < versionCode;
	}

	public String getFirstPicThumbnail() {
		if (null == archivePicList || archivePicList.isEmpty()) {
			return "";
		}
		return archivePicList.get(0).thumbnail;
	}

	public int getPicCount() {
		return null == archivePicList ? 0 : archivePicList.size();
	}

	/**
	 * Caches the hash of id + "_" + archiveUrl on first use; while archiveUrl is empty nothing is
	 * cached and the current value, initially null, is returned. Later changes to id or archiveUrl
	 * do not refresh a cached hash.
	 */
	public String getUrlMd5() {
		if (!TextUtils.isEmpty(urlMd5)) {
			return urlMd5;
		}
		if (!TextUtils.isEmpty(archiveUrl)) {
			urlMd5 = FileUtil.md5(id + "_" + archiveUrl);
		}
		return urlMd5;
	}

	public long getUpdateDateTime() {
		return updateDateTime;
	}

	/**
	 * A build flag picks the rule: when set, an empty name shows a fixed placeholder and a set
	 * name has one fixed word swapped for it; otherwise a set name is shown unchanged and an empty
	 * one shows a different fixed text.
	 */
	public String getDisplayUserName() {
		String name = "用户";
		if (BuildConfig.DEFAULT_FLAG) {
			if (!TextUtils.isEmpty(userName)) {
				name = userName.replaceAll("蚂蚁", "用户");
			}
		} else {
			name = TextUtils.isEmpty(userName) ? "蚂蚁助手提供" : userName;
		}
		return name;
	}

	public boolean isEncrypted() {
		return encryptStatus == 1;
	}

	/**
	 * Objects.equals makes a null status return false.
	 */
	public boolean isUnpublished() {
		return Objects.equals(status, STATUS_UNPUBLISHED) ||
				Objects.equals(status, STATUS_REJECTED);
	}

	public static final int TYPE_SINGLETON = 1;
	public static final int TYPE_MULTI = 2;

	/**
	 * Any value but TYPE_SINGLETON, including 0 when the key is absent, counts as multi-instance.
	 */
	public boolean isMultiInstance() {
		return singletonType != TYPE_SINGLETON;
	}

	public static final String STATUS_REJECTED = "rejected";
	public static final int PUBLISH_STATUS_OK = 1;
	public static final String STATUS_UNPUBLISHED = "unpublished";

}
