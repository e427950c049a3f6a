/*
 * Holds the archive tool configuration that fastjson fills from server JSON, binding each field to
 * a key through @JSONField, and turns the raw integer and string flags into boolean checks. Most
 * checks compare one field with a fixed code. canDownload picks its rule from
 * trialDurationLimitFlag. hasContentUploadAbility and needsStatusCheck read the first entry of the
 * related content list, which is held as ContentConfig objects. Fields with initializers keep
 * those values when the JSON lacks their key, so the defaults below apply to a partial response.
 */
package app.archive.config;

import app.data.SimpleViewItem;
import app.helper.TrialTimer;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.List;

/**
 * 结档配置基础信息实体类
 */
public class ArchiveConfig extends SimpleViewItem {
    public static final int LIMIT_COUNT = 6;
    /**
     * 默认图片大小限制10M
     */
    private static final long DEFAULT_PIC_SIZE_LIMIT = 10 * 1024 * 1024;
    /**
     * 默认的试用模式时间限制  默认10分钟
     */
    private static final long DEFAULT_TRIAL_DURATION = 10 * 60;
    /**
     * 配置ID
     */
    @JSONField(name = "id")
    public String id;
    /**
     * 是否有用户结档权限 1=> 有  0=>没有
     */
    @JSONField(name = "hasUploadAbilityArchive")
    public int mHasUploadAbilityArchive;
    /**
     * 是否开启强制服务介入
     */
    @JSONField(name = "openClaimArchive")
    public int openClaimArchive;
    /**
     * 结档上传类型  2=>多张图片  1=>两张图片
     */
    @JSONField(name = "archiveUploadType")
    public int mArchiveUploadType;
    /**
     * 用户结档状态是否需要审核 1=>需要
     */
    @JSONField(name = "checkStatusArchive")
    public int mCheckStatusArchive;
    /**
     * 用户内容是否需要审核 1=>需要
     */
    @JSONField(name = "checkStatusContent")
    public int checkStatusContent = 0;
    /**
     * 本地游戏应用包名
     */
    @JSONField(name = "packageName")
    public String packageName;
    /**
     * 支持的结档游戏包名或者别名，用于该工具扫描识别游戏存档
     */
    @JSONField(name = "supportPackageNames")
    public String supportGamePackages;
    /**
     * 结档工具名称
     */
    @JSONField(name = "toolName")
    public String toolName;
    /**
     * 结档工具版本号
     */
    @JSONField(name = "downloadUrl")
    public int versionCode;
    /**
     * 结档工具最小版本号
     */
    @JSONField(name = "archiveMinVersionCode")
    public long minVersionCode;
    /**
     * 结档工具安装类型描述
     */
    @JSONField(name = "installerTips")
    public String installerTips;
    /**
     * 版本检测方式  1-> 接档工具版本号检测   2->游戏详情接口检测
     */
    @JSONField(name = "versionCheckType")
    public int versionCheckType;
    /**
     * 结档工具低版本提示
     */
    @JSONField(name = "lowVersionTips")
    public String lowVersionTips;
    /**
     * 是否支持兼容低版本
     */
    @JSONField(name = "supportLowVersion")
    public boolean supportLowVersion;
    /**
     * 是否支持SDK上传存档
     */
    @JSONField(name = "sdkSwitch")
    public boolean sdkSwitch;
    /**
     * 是否清除存档缓存开关
     */
    @JSONField(name = "clearCacheSwitch")
    public boolean clearCacheSwitch;
    /**
     * 需要清除存档缓存的插件版本列表
     */
    @JSONField(name = "clearCacheVersions")
    public String clearCacheVersions;
    /**
     * 是否需要代理重启 默认为需要
     */
    @JSONField(name = "needRestart")
    public boolean needRestart = true;
    /**
     * 重启开关 默认为0
     */
    @JSONField(name = "restartSwitch")
    public int restartSwitch = 0;
    /**
     * 是否需要强制引导
     */
    @JSONField(name = "guideSwitch")
    public int forceGuide;
    /**
     * 内容是否可以被推荐
     */
    @JSONField(name = "recommentMewsTagSwitch")
    public boolean recommentMewsTagSwitch;
    /**
     * 强制引导 - 文案
     */
    @JSONField(name = "guideTips")
    public String forceGuideNotice;
    /**
     * 1=> 按次数 2=> 按时间 0=> 不限制
     */
    @JSONField(name = "trialLimitFlag")
    public int trialDurationLimitFlag = 1;
    /**
     * 试用模式时间限制 单位：s
     */
    @JSONField(name = "trialDurationLimit")
    public long trialDuration = DEFAULT_TRIAL_DURATION;
    /**
     * 试用模式次数限制
     */
    @JSONField(name = "trialTimesLimit")
    public int trialDownloadLimit;
    /**
     * 图片大小限制  默认10M
     */
    @JSONField(name = "picLimitSize")
    public long picSizeLimit = DEFAULT_PIC_SIZE_LIMIT;
    /**
     * 是否使用多入口方式
     */
    @JSONField(name = "standbySwitch")
    public boolean standbySwitch;
    /**
     * 备用入口名称
     */
    @JSONField(name = "standbyName")
    public String standbyName;
    /**
     * 备用入口值列表
     */
    @JSONField(name = "standbyVals")
    public String standbyVals;
    /**
     * 备用入口列表
     */
    @JSONField(name = "standbyValList")
    public List<PhotoBean> standbyValList;
    /**
     * 默认入口：all全部游戏
     */
    @JSONField(name = "defaultShow")
    public String defaultShow;
    /**
     * 上传的模块文案名称
     */
    @JSONField(name = "archiveModuleName")
    public String mArchiveModuleName;
    /**
     * 结档详情提示
     */
    @JSONField(name = "archiveDetailTips")
    public String mArchiveDetailTips;

    @JSONField(name = "archivePathTips")
    public String mArchivePathTips;

    @JSONField(name = "archiveFeedbackTips")
    public String archiveFeedbackTips;

    @JSONField(name = "archiveFeedbackEmail")
    public String feedbackEmail;

    /**
     * 云存档内容分类中资料标题字数限制
     */
    @JSONField(name = "titleLengthLimit")
    public int mTitleLengthLimit;
    /**
     * 云存档内容分类数量限制
     */
    @JSONField(name = "categoryTotalLimit")
    public int mCategoryTotalLimit;

    /**
     * 数据来源应用包名
     */
    @JSONField(serialize = false)
    public String dstPackageInfo;
    /**
     * 跳转地址
     */
    @JSONField(name = "goCcplayUrl")
    public String goCcplayUrl;

    @JSONField(name = "archiveClaimButtonName")
    public String archiveClaimButtonName;

    @JSONField(name = "helpCenterUrl")
    public String helpCenterUrl;

    /**
     * true 帮助中心开，false 帮助中心关
     */
    @JSONField(name = "helpCenterStatus")
    public boolean helpCenterStatus;

    @JSONField(name = "trialEndTips")
    public String trialEndTips;


    @JSONField(name = "bannerStaticUrl")
    public String cover;

    /**
     * 内容配置列表
     */
    @JSONField(name = "relatedList")
    public List<ContentConfig> contentConfigBeans;


    /**
     * 删除类型,2-物理
     */
    @JSONField(name = "delType")
    public int delType;

    /**
     * True only when delType is 2; any other value, including the default 0 when the key is
     * absent, reads as not permanent.
     */
    public boolean isPermanentDelete() {
        return delType == 2;
    }

    /**
     * Only the code 2 counts as multiple, so the default 0 and the code 1 both give false.
     */
    public boolean isArchiveUploadMultiple() {
        return mArchiveUploadType == 2;
    }

    public boolean isArchiveCheckEnabled() {
        return mCheckStatusArchive == 1;
    }

    public boolean isClaimArchiveOpen() {
        return openClaimArchive == 1;
    }

    public boolean isContentCheckEnabled() {
        return checkStatusContent == 1;
    }

    /**
     * The second term comes from hasContentUploadAbility, so a null or empty relatedList leaves
     * the archive review flag alone to decide the result.
     */
    public boolean needsStatusCheck() {
        return isArchiveCheckEnabled() || hasContentUploadAbility();
    }

    public boolean isArchiveUploadable() {
        return mHasUploadAbilityArchive == 1;
    }

    /**
     * The field starts at 0, so a response without restartSwitch reports the switch as off.
     */
    public boolean isRestartSwitchOff() {
        return restartSwitch == 0;
    }

    /**
     * TextUtils.equals accepts null, so a missing defaultShow gives false instead of throwing, and
     * the match is case-sensitive.
     */
    public boolean isDefaultShowAll() {
        return TextUtils.equals("all", defaultShow);
    }

    public boolean isHelpCenterEnabled() {
        return helpCenterStatus;
    }

    public boolean isTrialByTime() {
        return trialDurationLimitFlag == 2;
    }

    public boolean isTrialByCount() {
        return trialDurationLimitFlag == 1;
    }

    /**
     * The && short-circuits, so clearCacheVersions is read only when the switch is on; after that
     * the test is a plain substring search in that text, e.g. "105" is found in "104,105".
     */
    public boolean isClearCacheVersion(String versionCode) {
        return clearCacheSwitch && clearCacheVersions.contains(versionCode);
    }

    /**
     * Null or empty tips are returned as they are, so callers can receive null; non-empty text is
     * parsed as HTML into styled text.
     */
    public CharSequence getLowVersionTipsHtml() {
        if (!TextUtils.isEmpty(lowVersionTips)) {
            return Html.fromHtml(lowVersionTips);
        } else {
            return lowVersionTips;
        }

    }

    /**
     * With flag 1 and trialTimesLimit 3, counts 0 to 2 are allowed and 3 is refused. Because
     * trialDownloadLimit defaults to 0 and the flag to 1, a config that has neither key refuses
     * even a count of 0.
     */
    public boolean canDownload(int downloadCount) {
        boolean isAllowed = false;

        // Flag 0 allows every count, while flag 2 ignores the count and returns whatever the
        // TrialTimer singleton's isTrialExpired reports.
        if (trialDurationLimitFlag == 0) {
            // 所有用户可用
            isAllowed = true;
        } else if (trialDurationLimitFlag == 1) {
            // 按次数限制下载
            isAllowed = downloadCount < trialDownloadLimit;
        } else if (trialDurationLimitFlag == 2) {
            // 按时间限制下载
            isAllowed = TrialTimer.getInstance().isTrialExpired();
        } else {
            // Any flag other than 0, 1 or 2 falls through to a refusal.
            isAllowed = false;
        }

        return isAllowed;

    }

    //判断是否支持用户内容上传
    public boolean hasContentUploadAbility() {
        // get(0) throws on a null list (NullPointerException) or an empty one
        // (IndexOutOfBoundsException), and the catch turns both into false.
        try {
            ContentConfig bean = contentConfigBeans.get(0);
            // A null first element also ends in false, and entries after the first are never
            // looked at.
            if (bean != null) {
                return bean.isUploadable();
            }
        } catch (Exception ignore) {
        }
        return false;
    }


}
