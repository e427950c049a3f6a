/*
 * Holds configuration from the server, mapped by fastjson, with small predicates that turn integer
 * switch codes into booleans. Field defaults apply when a key is missing: a 10 MiB picture limit,
 * a trial duration of 600, trial flag 1 and needRestart true. canCopy combines the trial flag with
 * either a try count or ExperienceHelper. canContentUpload and showMy look only at the first entry
 * of relatedList.
 */
package com.norvarix.plugin.bean.config;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseCacheBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.helper.ExperienceHelper;

import java.util.List;

public class ConfigBean extends BaseCacheBean {
	public static final int MAX_UPLOAD_PIC_SIZE = 6;
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes per picture unless "picLimitSize" overrides it.
	 */
	private static final long PIC_PER_SIZE_LIMIT_DEFAULT = 10 * 1024 * 1024;
	private static final long EXPE_DEFAULT_DURATION = 600;

	@JSONField(name = "archiveModuleName")
	public String mArchiveModuleName;


	@JSONField(name = "categoryTotalLimit")
	public int mCategoryTotalLimit;

	@JSONField(name = "titleLengthLimit")
	public int mTitleLengthLimit;

	@JSONField(name = "hasUploadAbilityArchive")
	public int mHasUploadAbilityArchive;

	@JSONField(name = "checkStatusArchive")
	public int mCheckStatusArchive;

	@JSONField(name = "checkStatusContent")
	public int checkStatusContent = 0;

	@JSONField(name = "helpCenterStatus")
	public boolean helpCenterStatus;

	@JSONField(name = "helpCenterUrl")
	public String helpCenterUrl;

	@JSONField(name = "trialTimesLimit")
	public int trialDownloadLimit;

	@JSONField(name = "trialEndTips")
	public String trialEndTips;

	@JSONField(name = "goCcplayUrl")
	public String goCcplayUrl;

	@JSONField(name = "restartSwitch")
	public int restartSwitch = 0;

	/**
	 * canCopy treats 0 as no limit, 1 as a download-count limit and 2 as ExperienceHelper's check.
	 * Any other value blocks copying.
	 */
	@JSONField(name = "trialLimitFlag")
	public int trialDurationLimitFlag = 1;

	@JSONField(name = "trialDurationLimit")
	public long trialDuration = EXPE_DEFAULT_DURATION;

	public boolean isExperienceLimit() {
		return trialDurationLimitFlag == 2;
	}

	public boolean isExperienceDownloadLimit() {
		return trialDurationLimitFlag == 1;
	}

	@JSONField(name = "standbyName")
	public String standbyName;

	@JSONField(name = "standbySwitch")
	public boolean standbySwitch;

	@JSONField(name = "standbyValList")
	public List<PhotoBean> standbyValList;

	@JSONField(name = "standbyVals")
	public String standbyVals;

	@JSONField(name = "supportLowVersion")
	public boolean supportLowVersion;

	@JSONField(name = "lowVersionTips")
	public String lowVersionTips;

	/**
	 * The JSON key "downloadUrl" fills this int field.
	 */
	@JSONField(name = "downloadUrl")
	public int versionCode;

	@JSONField(name = "picLimitSize")
	public long picSizeLimit = PIC_PER_SIZE_LIMIT_DEFAULT;
	@JSONField(serialize = false)
	public String dstPackageInfo;
	@JSONField(name = "packageName")
	public String packageName;
	@JSONField(name = "toolName")
	public String toolName;

	@JSONField(name = "sdkSwitch")
	public boolean sdkSwitch;

	@JSONField(name = "recommentMewsTagSwitch")
	public boolean recommentMewsTagSwitch;

	@JSONField(name = "needRestart")
	public boolean needRestart = true;

	@JSONField(name = "installerTips")
	public String installerTips;

	@JSONField(name = "defaultShow")
	public String defaultShow;

	@JSONField(name = "archiveFeedbackTips")
	public String archiveFeedbackTips;

	@JSONField(name = "archiveFeedbackEmail")
	public String feedbackEmail;

	@JSONField(name = "archiveDetailTips")
	public String mArchiveDetailTips;

	@JSONField(name = "archiveClaimButtonName")
	public String archiveClaimButtonName;

	@JSONField(name = "openClaimArchive")
	public int openClaimArchive;

	@JSONField(name = "supportPackageNames")
	public String supportGamePackages;

	@JSONField(name = "archivePathTips")
	public String mArchivePathTips;

	@JSONField(name = "archiveUploadType")
	public int mArchiveUploadType;

	@JSONField(name = "guideSwitch")
	public int forceGuide;

	@JSONField(name = "guideTips")
	public String forceGuideNotice;

	@JSONField(name = "bannerStaticUrl")
	public String cover;

	@JSONField(name = "id")
	public String id;

	@JSONField(name = "versionCheckType")
	public int versionCheckType;

	@JSONField(name = "archiveMinVersionCode")
	public long minVersionCode;

	@JSONField(name = "delType")
	public int delType;

	@JSONField(name = "clearCacheVersions")
	public String clearCacheVersions;

	@JSONField(name = "clearCacheSwitch")
	public boolean clearCacheSwitch;

	@JSONField(name = "relatedList")
	public List<ContentConfigBean> contentConfigBeans;

	public boolean isUploadOpen() {
		return mHasUploadAbilityArchive == 1;
	}

	public boolean supportChooseFile() {
		return mArchiveUploadType == 2;
	}

	public boolean isHelperCenterOpen() {
		return helpCenterStatus;
	}

	public boolean needDeleteArchiveFile() {
		return delType == 2;
	}

	/**
	 * The default restartSwitch of 0 means the restart option is shown; any nonzero value hides
	 * it.
	 */
	public boolean isShowRestart() {
		return restartSwitch == 0;
	}

	/**
	 * Example with flag 1 and trialDownloadLimit 3: tryTimes 2 gives true and tryTimes 3 gives
	 * false. With flag 1 and a missing limit, the limit is 0, so every call returns false.
	 */
	public boolean canCopy(int tryTimes) {
		if (trialDurationLimitFlag == 0) {
			return true;
		} else if (trialDurationLimitFlag == 1) {
			return tryTimes < trialDownloadLimit;
		} else if (trialDurationLimitFlag == 2) {
			return ExperienceHelper.getIns().canPlay();
		}
		return false;
	}

	public boolean showArchive() {
		return mCheckStatusArchive == 1;
	}

	public boolean showContent() {
		return checkStatusContent == 1;
	}

	/**
	 * True when archive check status is 1, or when the first related content config allows
	 * uploads.
	 */
	public boolean showMy() {
		return showArchive() || canContentUpload();
	}

	/**
	 * A null or empty relatedList makes get(0) throw, and the catch turns that into false, as does
	 * a null first element. Entries after index 0 are never consulted.
	 */
	public boolean canContentUpload() {
		try {
			ContentConfigBean configBean = contentConfigBeans.get(0);
			if (configBean != null) {
				return configBean.canContentUpload();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public boolean showClaimArchive() {
		return openClaimArchive == 1;
	}

	/**
	 * The && short-circuits, so clearCacheVersions is only read when the switch is on. The match
	 * is a substring test: with versions "101,102", a currentVersionCode of "10" also matches.
	 */
	public boolean isClearCacheBeforeUseArchive(String currentVersionCode) {
		return clearCacheSwitch && clearCacheVersions.contains(currentVersionCode);
	}

	/**
	 * Non-empty text is parsed as HTML into styled text; null or empty input is returned
	 * unchanged.
	 */
	public CharSequence getLowVersionTips() {
		if (!TextUtils.isEmpty(lowVersionTips)) {
			return Html.fromHtml(lowVersionTips);
		}
		return lowVersionTips;
	}

	/**
	 * TextUtils.equals accepts null, so a missing defaultShow gives false. The match is exact and
	 * case-sensitive on "all".
	 */
	public boolean isShowAll() {
		return TextUtils.equals("all", defaultShow);
	}
}
