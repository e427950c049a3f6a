/*
 * Fetches and keeps, per package name, a plugin's PluginConfig and the two rule sets downloaded
 * from its configUrl and cacheConfigUrl. fetchConfig and fetchCacheConfig use a stored
 * PluginConfig when it has the needed URL. Otherwise they query the server for it and remember the
 * reply. loadConfig and loadCacheConfig then return a stored rule set or download one. Downloaded
 * text becomes a CleanRuleSet, is stored, and is delivered through TaskCallback.onResult; the
 * other outcome ends in TaskCallback.onStart. The three maps are the only shared state, filled as
 * replies arrive and never cleared here.
 */
package app.archive;

import app.archive.listener.TaskCallback;
import app.clean.rules.CleanRuleSet;
import app.clean.rules.JsonLoadable;
import app.clean.rules.PluginConfig;
import a.a.a.j.download.HttpUtils;
import app.helper.Logger;
import app.network.base.CallbackDispatcher;
import app.network.base.ContentCallback;
import app.page.ApiResult;
import app.tool.request.ToolPackageConfigQuery;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PluginConfigCache {

    /**
     * PluginConfig per package name, taken from server query replies. Its URLs decide whether a
     * later fetch can skip the query.
     */
    private HashMap<String, PluginConfig> mainBeans = new HashMap<>();
    /**
     * Rule sets from configUrl, by package name. A present entry lets loadConfig answer without a
     * download.
     */
    private HashMap<String, JsonLoadable> configs = new HashMap<>();
    /**
     * Rule sets from cacheConfigUrl, kept apart from configs so the two kinds never overwrite each
     * other under one package name.
     */
    private HashMap<String, JsonLoadable> cacheConfigs = new HashMap<>();

    private static volatile PluginConfigCache sInstance;

    public static final PluginConfigCache getInstance() {
        if (sInstance == null) {
            synchronized (PluginConfigCache.class) {
                if (sInstance == null) {
                    sInstance = new PluginConfigCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * A stored rule set is delivered at once, on the caller's thread. Otherwise a download starts
     * with retry off, and the listener hears back only from the download callbacks.
     */
    public void loadCacheConfig(final String packageName, final PluginConfig bean, final TaskCallback listener) {
        JsonLoadable JsonLoadable = getCacheConfig(packageName);
        if (JsonLoadable != null) {
            listener.onResult(bean, JsonLoadable);
        } else {
            downloadCacheConfig(false, bean.cacheConfigUrl, packageName, bean, listener);
        }
    }

    public void loadConfig(final String packageName, final PluginConfig bean, final TaskCallback listener) {
        JsonLoadable JsonLoadable = getConfig(packageName);
        if (JsonLoadable != null) {
            listener.onResult(bean, JsonLoadable);
        } else {
            downloadConfig(false, bean.configUrl, packageName, bean, listener);
        }
    }

    /**
     * A stored bean whose configUrl is empty counts as missing, so it leads to a fresh query
     * rather than a download.
     */
    public void fetchConfig(final String packageName, final TaskCallback callback) {
        PluginConfig bean = getMainBean(packageName);
        if (bean != null && !TextUtils.isEmpty(bean.configUrl)) {
            loadConfig(packageName, bean, callback);
        } else {
            ToolPackageConfigQuery request = new ToolPackageConfigQuery();
            request.setCommonToolId();
            request.setPackageName(packageName);
            request.setListener(new CallbackDispatcher<PluginConfig>() {

                @Override
                public void onCached(ApiResult<PluginConfig> responseBean) {
                    // The reply is stored before loading so a later fetch for the same package
                    // takes the shortcut above.
                    mainBeans.put(packageName, responseBean.data);
                    loadConfig(packageName, responseBean.data, callback);
                }

                @Override
                public void onSuccess(ApiResult<PluginConfig> responseBean) {
                    // This path delivers no config. The callback gets onStart, which
                    // ArchiveController turns into a download-failure toast.
                    callback.onStart();
                }
            });
            request.execute();
        }
    }

    /**
     * Same flow as fetchConfig, but keyed on cacheConfigUrl and filling cacheConfigs.
     */
    public void fetchCacheConfig(final String packageName, final TaskCallback callback) {
        PluginConfig bean = getMainBean(packageName);
        if (bean != null && !TextUtils.isEmpty(bean.cacheConfigUrl)) {
            loadCacheConfig(packageName, bean, callback);
        } else {
            ToolPackageConfigQuery request = new ToolPackageConfigQuery();
            request.setCommonToolId();
            request.setPackageName(packageName);
            request.setListener(new CallbackDispatcher<PluginConfig>() {

                @Override
                public void onCached(ApiResult<PluginConfig> responseBean) {
                    mainBeans.put(packageName, responseBean.data);
                    loadCacheConfig(packageName, responseBean.data, callback);
                }

                @Override
                public void onSuccess(ApiResult<PluginConfig> responseBean) {
                    callback.onStart();
                }
            });
            request.execute();
        }
    }

    /**
     * When onComplete fires with retry true, one more download starts from bean.cacheConfigUrl
     * (not from url) with retry false, so the chain stops after two attempts. Otherwise the
     * listener gets onStart. Every call in this file passes false.
     */
    public void downloadCacheConfig(final boolean retry, String url, final String packageName, final PluginConfig bean, final TaskCallback listener) {
        HttpUtils request = null;
        request.fetchString(url, new ContentCallback() {
            @Override
            public void onComplete() {
                if (retry) {
                    downloadCacheConfig(false, bean.cacheConfigUrl, packageName, bean, listener);
                } else {
                    listener.onStart();
                }
            }

            @Override
            public void onContent(String text) throws Exception {
                Logger.log("GamePluginLog", "downloadConfig success", text);
                CleanRuleSet JsonLoadable = new CleanRuleSet();
                // Text that is not a JSON object falls back to onTextReceived, so a rule set is
                // still stored and delivered rather than dropped.
                try {
                    JsonLoadable.load(new JSONObject(text));
                } catch (Exception e) {
                    JsonLoadable.onTextReceived(text);
                }
                // Stored before notifying, so a listener that reloads the same package finds it in
                // the map.
                cacheConfigs.put(packageName, JsonLoadable);
                listener.onResult(bean, JsonLoadable);
            }
        });
    }

    /**
     * Mirrors downloadCacheConfig, using bean.configUrl and the configs map.
     */
    public void downloadConfig(final boolean retry, String url, final String packageName, final PluginConfig bean, final TaskCallback listener) {
        HttpUtils request = null;
        request.fetchString(url, new ContentCallback() {
            @Override
            public void onComplete() {
                if (retry) {
                    downloadConfig(false, bean.configUrl, packageName, bean, listener);
                } else {
                    listener.onStart();
                }
            }

            @Override
            public void onContent(String text) throws Exception {
                Logger.log("GamePluginLog", "downloadConfig success", text);
                CleanRuleSet JsonLoadable = new CleanRuleSet();
                try {
                    JsonLoadable.load(new JSONObject(text));
                } catch (Exception e) {
                    JsonLoadable.onTextReceived(text);
                }
                configs.put(packageName, JsonLoadable);
                listener.onResult(bean, JsonLoadable);
            }
        });
    }

    /**
     * Returns null until a download for the package has finished.
     */
    public JsonLoadable getConfig(String packageName) {
        return configs.get(packageName);
    }

    public JsonLoadable getCacheConfig(String packageName) {
        return cacheConfigs.get(packageName);
    }

    public PluginConfig getMainBean(String packageName) {
        return mainBeans.get(packageName);
    }
}
