/*
 * Holds the server-provided tool configuration in memory and mirrors it, along with category
 * lists, position lists, unpass flags and a copy counter, into the application's preference store.
 * The lazily created singleton restores the last saved config from preferences when it is built,
 * so getters work before any network call finishes. intiConfig posts the config request; its
 * finish callback then refreshes the floating UI, fetches both category lists, checks for unpassed
 * archives and stores the standby positions. canUse and canCopy gate content access: both return
 * true when the package from getTargetPackageName is installed, and otherwise apply the
 * download-count, experience and copy-count limits. copy uses canCopy to either report, copy and
 * count, or show a blocking dialog that sends the user to a configured URL.
 */
package com.norvarix.plugin.helper.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.network.request.ProtocolCancelArchiveUnPass;
import com.norvarix.plugin.core.network.request.ProtocolCancelContentUnPass;
import com.norvarix.plugin.core.network.request.ProtocolCategoryList;
import com.norvarix.plugin.core.network.request.ProtocolCheckArchiveUnPass;
import com.norvarix.plugin.core.network.request.ProtocolCheckContentUnPass;
import com.norvarix.plugin.core.network.request.ProtocolConfig;
import com.norvarix.plugin.core.network.request.ProtocolContentCategoryList;
import com.norvarix.plugin.core.network.request.ProtocolContentCopyReport;
import com.norvarix.plugin.feature.dlg.common.DlgNotuse;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.feature.observer.archive.UserUnPassArchiveObserver;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.ExperienceHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.AESUtil;
import com.norvarix.plugin.utils.BrowserUtils;
import com.norvarix.plugin.utils.JSONUtils;
import com.norvarix.plugin.utils.PackageUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigHelper {
    /**
     * Preference keys; ARCHIVE_POSITION is written by both saveArchivePosition and
     * saveArchiveImagePosition, so whichever ran last decides what getArchiveImagePosition parses.
     */
    private static final String CONFIG = "CONFIG";
    private static final String CATEGORY_CONFIG = "CATEGORY_CONFIG";
    private static final String CONTENT_CATEGORY_CONFIG = "CONTENT_CATEGORY_CONFIG";
    private static final String UN_PASS_ARCHIVE = "UN_PASS_ARCHIVE";
    private static final String UN_PASS_CONTENT = "UN_PASS_CONTENT";
    private static final String ARCHIVE_POSITION = "ARCHIVE_POSITION";
    private static final String UN_PASS_ARCHIVE_DLG = "UN_PASS_ARCHIVE_DLG";
    /**
     * Starts as an empty bean so getters that dereference it work even when nothing was saved or
     * the stored JSON fails to parse.
     */
    private ConfigBean mConfigBean = new ConfigBean();

    /**
     * Volatile so that the double-checked locking in getIns publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ConfigHelper mIns ;
    private ConfigHelper() {
        try {
            // With no saved config the default is an empty string, for which Gson returns null
            // rather than throwing, hence the null check; any parse exception is swallowed and the
            // empty default bean is kept.
            String configJson = PluginApplication.getIns().getmPreferences().getString(CONFIG, "");
            ConfigBean temp = new Gson().fromJson(configJson, ConfigBean.class);
            if(temp != null)
                mConfigBean = temp;
        } catch (Exception ignored) {

        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists; the second check inside the
     * lock stops two racing threads from each building one.
     */
    public final static ConfigHelper getIns() {
        if (mIns == null) {
            synchronized (ConfigHelper.class) {
                if (mIns == null) {
                    mIns = new ConfigHelper();
                }
            }
        }
        return mIns;
    }

    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    /**
     * A null argument is ignored so the cached bean never becomes null; otherwise the memory copy
     * is replaced first and then serialized with Gson under CONFIG.
     */
    public void save(ConfigBean configBean) {
        if(configBean == null)
            return;

        mConfigBean = configBean;
        String configJson = new Gson().toJson(mConfigBean);
        PluginApplication.getIns().getmPreferences().put(CONFIG, configJson);
    }

    /**
     * A null list leaves the previously stored tool categories untouched.
     */
    public void saveCategory(List<EntityCategoryBean> beanList) {
        if(beanList == null)
            return;

        String categoryJson = JSONUtils.getIns().toJsonString(beanList, null);
        PluginApplication.getIns().getmPreferences().put(CATEGORY_CONFIG, categoryJson);
    }

    public List<EntityCategoryBean> getCategory() {
        String categoryJson = PluginApplication.getIns().getmPreferences().getString(CATEGORY_CONFIG, "");
        return JSONUtils.getIns().parseArray(categoryJson, EntityCategoryBean.class);
    }

    /**
     * Same storage rule as saveCategory, but under the content category key, filled by the second
     * request in fetchToolCategory.
     */
    public void saveContentCategory(List<EntityCategoryBean> beanList) {
        if(beanList == null)
            return;

        String categoryJson = JSONUtils.getIns().toJsonString(beanList, null);
        PluginApplication.getIns().getmPreferences().put(CONTENT_CATEGORY_CONFIG, categoryJson);
    }

    public List<EntityCategoryBean> getContentCategory() {
        String categoryJson = PluginApplication.getIns().getmPreferences().getString(CONTENT_CATEGORY_CONFIG, "");
        return JSONUtils.getIns().parseArray(categoryJson, EntityCategoryBean.class);
    }

    /**
     * Keeps only positions whose filePath is empty, copying name into categoryName; for example,
     * [{name "A", filePath ""}, {name "B", filePath "b.png"}] yields a single entry named "A".
     */
    public List<EntityCategoryBean> getArchivePosition() {
        List<EntityCategoryBean> configList = new ArrayList<>();
        List<PhotoBean> positionList = getArchiveImagePosition();
        for (PhotoBean photoBean : positionList) {
            EntityCategoryBean bean = new EntityCategoryBean();
            if(TextUtils.isEmpty(photoBean.filePath)) {
                bean.categoryName = photoBean.name;
                configList.add(bean);
            }
        }

        return configList;
    }

    public void saveArchivePosition(List<EntityCategoryBean> beanList) {
        if(beanList == null)
            return;

        String positionJson = JSONUtils.getIns().toJsonString(beanList, null);
        PluginApplication.getIns().getmPreferences().put(ARCHIVE_POSITION, positionJson);
    }

    public List<PhotoBean> getArchiveImagePosition() {
        String positionJson = PluginApplication.getIns().getmPreferences().getString(ARCHIVE_POSITION, "");
        return JSONUtils.getIns().parseArray(positionJson, PhotoBean.class);
    }

    public void saveArchiveImagePosition(List<PhotoBean> beanList) {
        if(beanList == null)
            return;

        String positionJson = JSONUtils.getIns().toJsonString(beanList, null);
        PluginApplication.getIns().getmPreferences().put(ARCHIVE_POSITION, positionJson);
    }

    public int getArchiveNum() {
        return mArchiveNum;
    }

    public int getCategoryLimit() {
        return mConfigBean.mCategoryTotalLimit;
    }

    public String getToolId() {
        return mConfigBean.id;
    }

    /**
     * The dialog flag is stored separately from the archive flag so the two can be cleared
     * independently; both read back as false until first saved.
     */
    public void saveHasUnPassArchiveDlg(boolean hasUnPass) {
        PluginApplication.getIns().getmPreferences().put(UN_PASS_ARCHIVE_DLG, hasUnPass);
    }

    public boolean hasUnPassArchiveDlg() {
        return PluginApplication.getIns().getmPreferences().getBoolean(UN_PASS_ARCHIVE_DLG, false);
    }

    public void saveHasUnPassArchive(boolean hasUnPass) {
        PluginApplication.getIns().getmPreferences().put(UN_PASS_ARCHIVE, hasUnPass);
    }

    public boolean hasUnPassArchive() {
        return PluginApplication.getIns().getmPreferences().getBoolean(UN_PASS_ARCHIVE, false);
    }

    public void saveHasUnPassContent(boolean hasUnPass) {
        PluginApplication.getIns().getmPreferences().put(UN_PASS_CONTENT, hasUnPass);
    }

    public boolean hasUnPassContent() {
        return PluginApplication.getIns().getmPreferences().getBoolean(UN_PASS_CONTENT, false);
    }

    /**
     * Flow for refreshing configuration from the server; the follow-up fetches live in onFinish so
     * they run after this request completes.
     */
    public void intiConfig() {
        ProtocolConfig protocolConfig = new ProtocolConfig();
        protocolConfig.setListener(new SimpleIProtocolListener<ConfigBean>() {
            @Override
            public void onSuccess(ResponseBean<ConfigBean> bean) {
                super.onSuccess(bean);
                // save ignores a null data field, so the cached config stays as restored from
                // preferences.
                ConfigHelper.getIns().save(bean.data);
            }

            @Override
            public void onFinish(ResponseBean<ConfigBean> bean) {
                super.onFinish(bean);
                // Reads mConfigBean below, which holds the new config if onSuccess has already
                // saved it and otherwise the one restored at construction.
                FloatingHelper.getIns().onActivityResumed(SimpleActivityLifecycleCallbacks.getIns().geActivity());
                fetchToolCategory(null);
                fetchUserHasUnPassArchive();
                // A null standbyValList is ignored by saveArchiveImagePosition, keeping the
                // previously stored positions.
                saveArchiveImagePosition(mConfigBean.standbyValList);
            }
        });
        protocolConfig.postRequest();
    }

    /**
     * Sends two independent requests; succeed runs only after the tool category list is saved and
     * does not wait for the content category list, whose failure shows nothing while a tool
     * category failure toasts the server message.
     */
    public void fetchToolCategory(Runnable succeed) {
        ProtocolCategoryList categoryProtocol = new ProtocolCategoryList();
        categoryProtocol.setListener(new SimpleIProtocolListener<List<EntityCategoryBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<EntityCategoryBean>> bean) {
                super.onSuccess(bean);
                ConfigHelper.getIns().saveCategory(bean.data);
                if(succeed != null) {
                    succeed.run();
                }
            }

            @Override
            public void onFailure(ResponseBean<List<EntityCategoryBean>> bean) {
                super.onFailure(bean);
                ToastUtils.getIns().showShortToast(bean.msg);
            }
        });
        categoryProtocol.postRequest();

        ProtocolContentCategoryList contentCategoryList = new ProtocolContentCategoryList();
        contentCategoryList.setListener(new SimpleIProtocolListener<List<EntityCategoryBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<EntityCategoryBean>> bean) {
                super.onSuccess(bean);
                ConfigHelper.getIns().saveContentCategory(bean.data);
            }
        });
        contentCategoryList.postRequest();
    }

    /**
     * Does nothing when the config hides archives or no user is logged in; on success the same
     * server value is written to both the dialog flag and the archive flag.
     */
    public void fetchUserHasUnPassArchive() {
        if(!getConfigBean().showArchive()) {
            return;
        }

        if(AuthorizedHelper.getIns().isLogin()) {
            new ProtocolCheckArchiveUnPass()
                    .setListener(new SimpleIProtocolListener<Boolean>() {
                        @Override
                        public void onSuccess(ResponseBean<Boolean> bean) {
                            super.onSuccess(bean);
                            ConfigHelper.getIns().saveHasUnPassArchiveDlg(bean.data);
                            ConfigHelper.getIns().saveHasUnPassArchive(bean.data);
                        }
                    }).postRequest();
        }
    }

    /**
     * The observer is told to clear the unpassed state only when the server answers true.
     */
    public void cancelUserArchiveUnPass() {
        new ProtocolCancelArchiveUnPass()
                .setListener(new SimpleIProtocolListener<Boolean>() {
                    @Override
                    public void onSuccess(ResponseBean<Boolean> bean) {
                        super.onSuccess(bean);
                        if(bean.data) {
                            UserUnPassArchiveObserver.getIns().cancelUnPassArchive();
                        }
                    }
                }).postRequest();
    }

    /**
     * Same gating as fetchUserHasUnPassArchive, using showContent; only the content flag is
     * stored.
     */
    public void fetchUserHasUnPassContent() {
        if(!getConfigBean().showContent()) {
            return;
        }

        if(AuthorizedHelper.getIns().isLogin()) {
            new ProtocolCheckContentUnPass()
                    .setListener(new SimpleIProtocolListener<Boolean>() {
                        @Override
                        public void onSuccess(ResponseBean<Boolean> bean) {
                            super.onSuccess(bean);
                            ConfigHelper.getIns().saveHasUnPassContent(bean.data);
                        }
                    }).postRequest();
        }
    }

    /**
     * Per-tool variant that hands the result to the callback instead of storing it; the callback
     * fires only from onSuccess, so it is never called when no user is logged in.
     */
    public void fetchUserHasUnPassContent(String toolId, final OnUnPassContent onUnPassContent) {
        if(AuthorizedHelper.getIns().isLogin()) {
            new ProtocolCheckContentUnPass()
                    .setToolId(toolId)
                    .setListener(new SimpleIProtocolListener<Boolean>() {
                        @Override
                        public void onSuccess(ResponseBean<Boolean> bean) {
                            super.onSuccess(bean);
                            onUnPassContent.onResult(bean.data);
                        }
                    }).postRequest();
        }
    }

    public interface OnUnPassContent{
        void onResult(boolean hasUnpassContent);
    }

    public void cancelUserContentUnPass(String toolId) {
        new ProtocolCancelContentUnPass()
                .setToolId(toolId)
                .setListener(new SimpleIProtocolListener<Boolean>() {
                    @Override
                    public void onSuccess(ResponseBean<Boolean> bean) {
                        super.onSuccess(bean);
                        if(bean.data) {
                            UserUnPassArchiveObserver.getIns().cancelUnPassArchive();
                        }
                    }
                }).postRequest();
    }

    private static final String COPY_COUNT = "copy_count";
    /**
     * Read-increment-write on the stored counter; a stored 2 becomes 3.
     */
    public void saveCopyCount() {
        int copyCount = getCopyCount();
        PluginApplication.getIns().getmPreferences().put(COPY_COUNT, ++copyCount);
    }

    public int getCopyCount() {
        return PluginApplication.getIns().getmPreferences().getInt(COPY_COUNT, 0);
    }

    /**
     * An installed target package bypasses the limit; otherwise ConfigBean.canCopy decides from
     * the current stored copy count.
     */
    public boolean canCopy() {
        // 目标应用已安装时不限制复制次数
        if(PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName()) != null) {
            return true;
        }

        return mConfigBean.canCopy(getCopyCount());
    }

    /**
     * 是否能够查询内容信息（过滤下载、体验期限制）
     * @return 是否能
     */
    public boolean canUse() {
        // 目标应用已安装时不做限制
        if(PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName()) != null) {
            return true;
        }
        ConfigBean configBean = mConfigBean;
        if(configBean == null) {
            return true;
        }

        if(configBean.isExperienceDownloadLimit()) {
            int downCount = ArchiveDownInfoDB.queryDownBeanList().size();
            if(configBean.trialDownloadLimit <= downCount) {
                return false;
            }
        }

        if(configBean.isExperienceLimit()) {
            return ExperienceHelper.getIns().canPlay();
        }

        return canCopy();
    }


    /**
     * When copying is allowed, the report is posted before the text is copied, so a copy that
     * throws is still reported; the counter is only incremented after copyText returns, and any
     * exception in that block shows the failure toast.
     */
    public void copy(Context context, String id, String content, String toolId) {
        UMConfigureHelper.onEvent("复制内容");
        if(ConfigHelper.getIns().canCopy()) {
            try {
                reportContentCopy(id, toolId);
                AppManager.getIns().copyText(content);
                ConfigHelper.getIns().saveCopyCount();
                ToastUtils.getIns().showShortToast("已复制");
            } catch (Exception e) {
                ToastUtils.getIns().showShortToast("复制失败！该机型暂不支持复制链接，请自行根据截图在游戏游戏中搜索~");
            }
        } else {
            showCCSearchDlg(context);
        }
    }

    /**
     * Posted without a listener, so the outcome of the report is not observed.
     */
    private void reportContentCopy(String id, String toolId) {
        ProtocolContentCopyReport copyReport = new ProtocolContentCopyReport();
        copyReport.setToolId(toolId);
        copyReport.setId(id);
        copyReport.setFromTool();
        copyReport.postRequest();
    }

    /**
     * Dismisses any current dialog first, then shows a notice that cannot be cancelled by back
     * press or outside touch, whose sure button opens the configured URL in a browser.
     */
    public void showCCSearchDlg(Context context) {
        DlgManagerHelper.getIns().dismissDialog(context);
        DlgNotuse dlgNotice = new DlgNotuse(context);
        dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
        // trialEndTips is rendered as HTML, so markup in the configured text is interpreted.
        dlgNotice.setContentSequence(Html.fromHtml(mConfigBean.trialEndTips));
        dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mTextGoSearch);
        dlgNotice.hideCancel();
        dlgNotice.setCancelable(false);
        dlgNotice.setTouchCancel(false);
        dlgNotice.setCanceledOnTouchOutside(false);
        // The cancel handler closes every tracked activity and ends the process; its button is
        // hidden just above.
        dlgNotice.setCancelClickListener((v, dialog) -> {
            SimpleActivityLifecycleCallbacks.getIns().destroyAll();
            System.exit(-1);
        });
        dlgNotice.setSureClickListener((v, dialog) -> {
            UMConfigureHelper.onEvent("去搜索_体验");
            BrowserUtils.openBrowser(context, ConfigHelper.getIns().getConfigBean().goCcplayUrl);
        });
        dlgNotice.show();
    }

    /**
     * True only when the configured value is exactly 1.
     */
    public boolean forceGuide() {
        return mConfigBean.forceGuide == 1;
    }

    /**
     * Decoded once and cached while non-empty; if decoding throws it stays null and is retried on
     * the next call. canCopy and canUse pass it to PackageUtils.getPackageInfo.
     */
    private String targetPackageName;
    public String getTargetPackageName() {
        if(TextUtils.isEmpty(targetPackageName)) {
            try {
                targetPackageName = AESUtil.decode("F9EE74A783A504630138F6AFEB0CA18B");
            } catch (Exception ignored) {
            }
        }

        return targetPackageName;
    }

    /**
     * Returns the manifest meta-data value for key as a string, or an empty string when there is
     * no meta-data, no such key, or the package lookup fails.
     */
    private String getMetaDataString(Context activity, String key) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                Object value = metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private int mArchiveNum;
    /**
     * For example a value of "2" gives 2; a missing key gives an empty string, parseInt throws
     * NumberFormatException, and the default style 1 is returned.
     */
    public int getArchiveListStyle(Context context) {
        try {
            String listStr = getMetaDataString(context, "TIGER_LIST_STYLE");
            return Integer.parseInt(listStr);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
