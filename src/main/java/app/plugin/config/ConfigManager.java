/*
 * Holds the plugin's server-driven ArchiveConfig plus values kept in the host preferences, and
 * gates copy and download actions against trial limits. The singleton loads the last saved config
 * when it is built. fetchConfig replaces that config from the network and then chains category
 * loading, the archive review sync and the saving of the standby archive list. Archive positions,
 * categories and content categories are stored as JSON strings under fixed keys and parsed again
 * on each read. Review flags and the copy counter are stored as plain preference values. Most
 * network calls act only in their cached callback, where they update preferences or invoke a
 * listener.
 */
package app.plugin.config;

import app.archive.cache.ArchiveDownDao;
import app.archive.config.ArchiveConfig;
import app.clean.rules.ModuleCategory;
import app.common.AnalyticsHelper;
import app.common.BrowserLauncher;
import app.common.CryptoUtils;
import app.common.JsonParser;
import app.common.PackageUtil;
import app.common.ToastUtil;
import app.dialog.basic.TrackedMessageDialog;
import app.helper.DialogManager;
import app.helper.SystemUtils;
import app.helper.TrialTimer;
import a.a.a.j.account.UserSession;
import app.listener.archive.ArchiveDataListenerManager;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.tool.request.ContentCategoryListQuery;
import app.tool.request.ContentCopyLogInsert;
import app.tool.request.ContentOfflineTipsCancel;
import app.tool.request.ContentOfflineTipsQuery;
import app.tool.request.DefaultConfigQuery;
import app.tool.request.ShareArchiveCategoryQuery;
import app.tool.request.UserOfflineTipsCancel;
import app.tool.request.UserOfflineTipsQuery;
import app.ui.helper.ActivityNotifier;
import app.ui.listener.ActivityStackManager;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    /**
     * Starts as a default instance and is replaced only by a non-null parsed or fetched config.
     */
    private ArchiveConfig config;

    /**
     * Filled lazily by getCachedKey. It stays unset while decryption fails, so a later call tries
     * again.
     */
    private String cachedKey;
    private static final String CONFIG_KEY = "CONFIG";
    private static final String CATEGORY_CONFIG_KEY = "CATEGORY_CONFIG";
    private static final String CONTENT_CATEGORY_CONFIG_KEY = "CONTENT_CATEGORY_CONFIG";
    private static final String ARCHIVE_POSITION_KEY = "ARCHIVE_POSITION";
    private static final String UN_PASS_ARCHIVE_KEY = "UN_PASS_ARCHIVE";
    private static final String UN_PASS_CONTENT_KEY = "UN_PASS_CONTENT";
    private static final String UN_PASS_ARCHIVE_DLG_KEY = "UN_PASS_ARCHIVE_DLG";

    private static final String COPY_COUNT_KEY = "copy_count";
    /**
     * Zero until readListStyle runs; getListStyle only returns the last value read.
     */
    private int listStyle;

    private static volatile ConfigManager instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static final ConfigManager getInstance() {
        if (null == instance) {
            synchronized (ConfigManager.class) {
                if (null == instance) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
        config = new ArchiveConfig();
        // A missing entry or any parse failure leaves the default config in place, so callers can
        // read config fields right after construction.
        try {
            String archiveConfigStr = PluginApplication.getIns().getmPreferences().d(CONFIG_KEY, "");
            ArchiveConfig archiveConfig = new Gson().fromJson(archiveConfigStr, ArchiveConfig.class);
            if (archiveConfig != null) {
                config = archiveConfig;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the metadata value as text, or an empty string when the key is absent, its value is
     * null or the package cannot be found. readListStyle relies on that fallback failing to parse.
     */
    private String readMetaData(Context context, String str) {
        try {
            String packageName = context.getPackageName();
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (bundle != null && bundle.get(str) != null) {
                return bundle.get(str).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isUnPassContent() {
        return PluginApplication.getIns().getmPreferences().a(UN_PASS_CONTENT_KEY, false);
    }

    public void fetchConfig() {
        DefaultConfigQuery request = new DefaultConfigQuery();
        // Results arrive in two callbacks: onCached stores the fetched config, and onFinish runs
        // the follow-up steps.
        request.setListener(new CallbackDispatcher<ArchiveConfig>() {
            @Override
            public void onFinish(ApiResult<ArchiveConfig> bean) {
                super.onFinish(bean);
                // The follow-ups read the config through the singleton, so they see whichever
                // config is held when onFinish runs.
                ActivityNotifier.getInstance().onConfigLoaded(ActivityStackManager.getInstance().getTopActivity());
                ConfigManager.getInstance().loadCategories(null);
                ConfigManager.getInstance().syncUnPassArchive();
                // standbyValList of the held config becomes the stored archive-position list that
                // getArchivePositions and buildCategories read.
                ConfigManager.getInstance().saveArchive(ConfigManager.getInstance().getConfig().standbyValList);
            }

            @Override
            public void onCached(ApiResult<ArchiveConfig> bean) {
                super.onCached(bean);
                ConfigManager.getInstance().saveConfig(bean.data);
            }
        });
        request.execute();
    }

    public void saveConfig(ArchiveConfig archiveConfig) {
        // A null config is ignored, so the previous one stays in use both in memory and in
        // preferences.
        if (archiveConfig == null) {
            return;
        }
        config = archiveConfig;
        String json = new Gson().toJson(config);
        PluginApplication.getIns().getmPreferences().f(CONFIG_KEY, json);
    }

    public void saveArchive(List<PhotoBean> photoBeans) {
        if (photoBeans == null) {
            return;
        }
        String json = JsonParser.b().f(photoBeans, null);
        PluginApplication.getIns().getmPreferences().f(ARCHIVE_POSITION_KEY, json);
    }

    /**
     * Writes the same ARCHIVE_POSITION key as saveArchive, so whichever of the two runs last
     * decides what getArchivePositions parses as PhotoBean.
     */
    public void saveArchiveItems(List<ModuleCategory> photoBeans) {
        if (photoBeans == null) {
            return;
        }
        String json = JsonParser.b().f(photoBeans, null);
        PluginApplication.getIns().getmPreferences().f(ARCHIVE_POSITION_KEY, json);
    }

    public void saveCategories(List<ModuleCategory> categories) {
        if (categories == null) {
            return;
        }
        String json = JsonParser.b().f(categories, null);
        PluginApplication.getIns().getmPreferences().f(CATEGORY_CONFIG_KEY, json);
    }

    public void saveContentCategories(List<ModuleCategory> categories) {
        if (categories == null) {
            return;
        }
        String json = JsonParser.b().f(categories, null);
        PluginApplication.getIns().getmPreferences().f(CONTENT_CATEGORY_CONFIG_KEY, json);
    }

    public void incrementCopyCount() {
        // Read, increment, write on the stored counter, so a stored 4 becomes 5. canCopyBasic
        // checks the trial against this counter.
        int copyCount = getCopyCount();
        copyCount++;
        PluginApplication.getIns().getmPreferences().f(COPY_COUNT_KEY, copyCount);

    }

    public void setUnPassArchive(boolean v) {
        PluginApplication.getIns().getmPreferences().f(UN_PASS_ARCHIVE_KEY, v);
    }

    public void setUnPassArchiveDlg(boolean v) {
        PluginApplication.getIns().getmPreferences().f(UN_PASS_ARCHIVE_DLG_KEY, v);
    }

    public void setUnPassContent(boolean v) {
        PluginApplication.getIns().getmPreferences().f(UN_PASS_CONTENT_KEY, v);
    }

    public void showTrialEndDialog(Context context) {
        // Other dialogs are dismissed first so this one is the only one showing.
        DialogManager.getInstance().dismissAllSafely(context);
        TrackedMessageDialog dialog = new TrackedMessageDialog(context);
        dialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
        dialog.setContent(Html.fromHtml(config.trialEndTips));
        dialog.setSureText(LanguageManager.getInstance().getStrings().mTextGoSearch);
        // Only the confirm button remains, and the three flags below block back-press and
        // outside-touch dismissal.
        dialog.hideCancelButton();

        dialog.setCancelable(false);
        dialog.setCancelableDimmed(false);
        dialog.setCanceledOnTouchOutside(false);

        // Closes every tracked activity and ends the process with status -1.
        dialog.setCancelListener2((v, p2) -> {
            ActivityStackManager.getInstance().finishAllActivities();
            System.exit(-1);
        });

        dialog.setSureListener2((v, p2) -> {
            AnalyticsHelper.trackEvent("去搜索_体验");
            // The link is read from the config held at click time, not when the dialog was built.
            BrowserLauncher.openInBrowser(context, ConfigManager.getInstance().getConfig().goCcplayUrl);
        });
        dialog.show();
    }

    public boolean canCopyBasic() {
        // an installed package named by the cached key lifts the trial limits
        if (PackageUtil.g(ConfigManager.getInstance().getCachedKey()) != null) {
            return true;
        }
        // Without that package, the config decides from the stored copy count.
        return config.canDownload(getCopyCount());
    }

    public boolean canDownloadMore() {
        if (PackageUtil.g(ConfigManager.getInstance().getCachedKey()) != null) {
            return true;
        }
        if (config == null) {
            return true;
        }
        // The checks run in order: the installed package from the cached key, a missing config,
        // the count limit, then the time trial. Only when neither trial mode ends the method early
        // does it fall back to canCopyBasic.
        if (config.isTrialByCount()) {
            // Counts every record in ArchiveDownDao; with a limit of 3 and 3 records stored, this
            // returns false.
            int size = ArchiveDownDao.listAll().size();
            if (this.config.trialDownloadLimit <= size) {
                return false;
            }
        }
        if (this.config.isTrialByTime()) {
            // For a time-based trial the answer comes from TrialTimer alone, and the copy count is
            // not consulted.
            return TrialTimer.getInstance().isTrialExpired();
        }
        return canCopyBasic();
    }

    public void syncAuthState() {
        // Sends the request without keeping a reference to it. A cached result of true tells the
        // archive data listeners to stop.
        new UserOfflineTipsCancel().setListener(new CallbackDispatcher<Boolean>() {
            @Override
            public void onCached(ApiResult<Boolean> bean) {
                super.onCached(bean);
                if (bean.data) {
                    ArchiveDataListenerManager.getInstance().onStop();
                }
            }
        }).execute();
    }

    public interface BooleanCallback {
        void onResult(boolean v);
    }

    public void syncToolStatus(String toolId) {
        // Same flow as syncAuthState, but scoped to one tool id.
        new ContentOfflineTipsCancel().setToolId(toolId).setListener(new CallbackDispatcher<Boolean>() {
            @Override
            public void onCached(ApiResult<Boolean> bean) {
                super.onCached(bean);
                if (bean.data) {
                    ArchiveDataListenerManager.getInstance().onStop();
                }
            }
        }).execute();
    }

    public void copyContent(Context context, String id, String copyText, String toolId) {
        // The event is tracked before the trial check, so blocked attempts are counted too.
        AnalyticsHelper.trackEvent("复制内容");
        boolean can = ConfigManager.getInstance().canCopyBasic();
        if (can) {

            try {
                // The copy log is sent before the clipboard write. If the clipboard call throws,
                // the log has already gone out but the copy count is not raised.
                sendCopyRequest(id, toolId);
                SystemUtils.getInstance().copyToClipboard(copyText);
                ConfigManager.getInstance().incrementCopyCount();
                ToastUtil.c().l("已复制");
            } catch (Exception v) {
                ToastUtil.c().l("复制失败！该机型暂不支持复制链接，请自行根据截图在游戏游戏中搜索~");
            }
        } else {
            showTrialEndDialog(context);
        }
    }

    private void sendCopyRequest(String id, String toolId) {
        ContentCopyLogInsert request = new ContentCopyLogInsert();
        request.setToolId(toolId);
        request.setId(id);
        request.setSource();
        request.execute();
    }

    /**
     * Starts two independent requests, for archive categories and for content categories. The
     * runnable, which may be null, runs only after the archive categories are cached and saved,
     * and never for the content list.
     */
    public void loadCategories(Runnable runnable) {
        ShareArchiveCategoryQuery request = new ShareArchiveCategoryQuery();
        request.setListener(new CallbackDispatcher<List<ModuleCategory>>() {
            @Override
            public void onSuccess(ApiResult<List<ModuleCategory>> bean) {
                super.onSuccess(bean);
                // On success the server message is shown as a toast.
                ToastUtil.c().l(bean.msg);
            }

            @Override
            public void onCached(ApiResult<List<ModuleCategory>> bean) {
                super.onCached(bean);
                ConfigManager.getInstance().saveCategories(bean.data);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        request.execute();

        ContentCategoryListQuery request1 = new ContentCategoryListQuery();
        request1.setListener(new CallbackDispatcher<List<ModuleCategory>>() {
            @Override
            public void onCached(ApiResult<List<ModuleCategory>> bean) {
                super.onCached(bean);
                ConfigManager.getInstance().saveContentCategories(bean.data);
            }
        });
        request1.execute();
    }

    public void syncUnPassArchive() {
        // Does nothing unless the config enables the archive check and a user is logged in.
        if (!getConfig().isArchiveCheckEnabled()) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            new UserOfflineTipsQuery().setListener(new CallbackDispatcher<Boolean>() {
                @Override
                public void onCached(ApiResult<Boolean> bean) {
                    super.onCached(bean);
                    // The same server value sets both the dialog flag and the archive flag.
                    ConfigManager.getInstance().setUnPassArchiveDlg(bean.data);
                    ConfigManager.getInstance().setUnPassArchive(bean.data);
                }
            }).execute();
        }
    }

    public void syncUnPassContent() {
        // Gated like syncUnPassArchive, but by the content check flag; it updates only the content
        // flag.
        if (!getConfig().isContentCheckEnabled()) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            new ContentOfflineTipsQuery().setListener(new CallbackDispatcher<Boolean>() {
                @Override
                public void onCached(ApiResult<Boolean> bean) {
                    super.onCached(bean);
                    ConfigManager.getInstance().setUnPassContent(bean.data);
                }
            }).execute();
        }
    }

    public void checkTool(String tooId, BooleanCallback callback) {
        // When no user is logged in, no request is made and the callback is never called, so
        // callers must not wait on it.
        if (UserSession.getInstance().isLoggedIn()) {
            new ContentOfflineTipsQuery().setToolId(tooId).setListener(new CallbackDispatcher<Boolean>() {
                @Override
                public void onCached(ApiResult<Boolean> bean) {
                    super.onCached(bean);
                    callback.onResult(bean.data);
                }
            }).execute();
        }
    }

    public boolean isForceGuide() {
        // Only the exact value 1 counts; any other value, including 0, means not forced.
        return config.forceGuide == 1;
    }

    public List<PhotoBean> getArchivePositions() {
        String json = PluginApplication.getIns().getmPreferences().d(ARCHIVE_POSITION_KEY, "");
        // Parses whatever saveArchive or saveArchiveItems stored under the shared key.
        return JsonParser.b().c(json, PhotoBean.class);
    }

    public int readListStyle(Context mContext) {
        // Style 1 is kept when the TIGER_LIST_STYLE metadata is missing or not a number, because
        // parseInt then throws. A value of "2" yields 2.
        int v = 1;
        try {
            int i = Integer.parseInt(readMetaData(mContext, "TIGER_LIST_STYLE"));
            v = i;
        } catch (NumberFormatException e) {
        }
        listStyle = v;
        return v;
    }

    public int getListStyle() {
        return listStyle;
    }

    public List<ModuleCategory> buildCategories() {
        // Builds one category per stored archive position that has no file path, named after that
        // position.
        List<ModuleCategory> mCategories = new ArrayList<>();
        List<PhotoBean> archives = ConfigManager.getInstance().getArchivePositions();
        for (PhotoBean bean : archives) {
            ModuleCategory category = new ModuleCategory();
            // For example, three positions where only the second has a filePath give two
            // categories.
            if (!TextUtils.isEmpty(bean.filePath)) {
                continue;
            }
            category.categoryName = bean.name;
            mCategories.add(category);
        }
        return mCategories;
    }

    public List<ModuleCategory> getCategories() {
        // Reads what saveCategories stored, which loadCategories fills from the server.
        String json = PluginApplication.getIns().getmPreferences().d(CATEGORY_CONFIG_KEY, "");
        return JsonParser.b().c(json, ModuleCategory.class);
    }

    public int getCategoryTotalLimit() {
        return config.mCategoryTotalLimit;
    }

    public ArchiveConfig getConfig() {
        return config;
    }

    public List<ModuleCategory> getContentCategories() {
        String json = PluginApplication.getIns().getmPreferences().d(CONTENT_CATEGORY_CONFIG_KEY, "");
        return JsonParser.b().c(json, ModuleCategory.class);
    }

    public int getCopyCount() {
        // Defaults to 0 when incrementCopyCount has never run.
        int i = PluginApplication.getIns().getmPreferences().b(COPY_COUNT_KEY, 0);
        return i;
    }

    public String getCachedKey() {
        // Decrypted on first use and then kept. If decryption throws, the exception is swallowed,
        // the unset value is returned and the next call tries again.
        if (TextUtils.isEmpty(cachedKey)) {
            try {
                cachedKey = CryptoUtils.decryptString("F9EE74A783A504630138F6AFEB0CA18B");
            } catch (Exception v) {
            }
        }
        return cachedKey;
    }

    public String getConfigId() {
        return config.id;
    }

    public boolean isUnPassArchive() {
        // Written by syncUnPassArchive; false until a result has been stored.
        return PluginApplication.getIns().getmPreferences().a(UN_PASS_ARCHIVE_KEY, false);
    }

    public boolean isUnPassArchiveDlg() {
        return PluginApplication.getIns().getmPreferences().a(UN_PASS_ARCHIVE_DLG_KEY, false);
    }
}
