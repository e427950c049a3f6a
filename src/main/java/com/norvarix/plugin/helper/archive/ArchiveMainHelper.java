/*
 * Fetches and keeps in memory, per package name, a main archive config bean and the config
 * document its URLs point to. checkAndRun and checkAndRunCache follow the same path. First they
 * reuse the stored main bean if it holds the URL they need, otherwise they request it with
 * ProtocolArchiveConfig and store it. Then they reuse the parsed config from their own map or
 * download it from configUrl or cacheConfigUrl. Success reaches listener.checkSuccess with both
 * beans, and any failure reaches checkFail. Both flows share mMainConfigMap but keep their parsed
 * configs in separate maps.
 */
package com.norvarix.plugin.helper.archive;

import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.ArchiveConfigMainBean;
import com.norvarix.plugin.bean.archive.ArchiveUploadBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.base.OnJsonDownListener;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolArchiveConfig;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.helper.download.GamePluginDownHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveMainBeanListener;

import java.util.HashMap;

import org.json.JSONObject;

public class ArchiveMainHelper {
    private static volatile ArchiveMainHelper mHelper;

    public static final ArchiveMainHelper getIns() {
        if (mHelper == null) {
            synchronized (ArchiveMainHelper.class) {
                if (mHelper == null) {
                    mHelper = new ArchiveMainHelper();
                }
            }
        }
        return mHelper;
    }

    /**
     * Main config beans by package name, filled after each successful protocol request.
     */
    private HashMap<String, ArchiveConfigMainBean> mMainConfigMap = new HashMap<>();
    /**
     * Configs downloaded from configUrl, by package name.
     */
    private HashMap<String, ArchiveUploadBean> mArchiveUploadBean = new HashMap<>();
    /**
     * Configs downloaded from cacheConfigUrl, by package name.
     */
    private HashMap<String, ArchiveUploadBean> mCacheArchiveBean = new HashMap<>();

    public ArchiveConfigMainBean getMainBean(String packageName) {
        return mMainConfigMap.get(packageName);
    }

    public ArchiveUploadBean getArchiveUploadBean(String packageName) {
        return mArchiveUploadBean.get(packageName);
    }

    public ArchiveUploadBean getCacheArchiveBean(String packageName) {
        return mCacheArchiveBean.get(packageName);
    }

    public void checkAndRun(final String packageName, final OnArchiveMainBeanListener listener) {
        ArchiveConfigMainBean mainBean = getMainBean(packageName);
        // A stored bean with an empty configUrl is treated like a missing one and fetched again.
        if (mainBean == null || TextUtils.isEmpty(mainBean.configUrl)) {
            ProtocolArchiveConfig protocol = new ProtocolArchiveConfig();
            protocol.setToolId();
            protocol.setArchivePackageName(packageName);
            protocol.setListener(new SimpleIProtocolListener<ArchiveConfigMainBean>() {

                @Override
                public void onSuccess(ResponseBean<ArchiveConfigMainBean> bean) {
                    // The bean is stored before its config is downloaded, so a later call skips
                    // the protocol request. A failed request stores nothing, so the next call
                    // retries it.
                    mMainConfigMap.put(packageName, bean.data);
                    checkAndDownloadConfig(packageName, bean.data, listener);
                }

                @Override
                public void onFailure(ResponseBean<ArchiveConfigMainBean> bean) {
                    listener.checkFail();
                }
            });
            protocol.postRequest();
        } else {
            checkAndDownloadConfig(packageName, mainBean, listener);
        }
    }

    protected void checkAndDownloadConfig(String packageName, ArchiveConfigMainBean mainBean, OnArchiveMainBeanListener listener) {
        ArchiveUploadBean uploadBean = getArchiveUploadBean(packageName);
        // Only a missing parsed config triggers a download. Once one is stored, it is returned
        // again without refetching.
        if (uploadBean == null) {
            downloadConfig(false, mainBean.configUrl, packageName, mainBean, listener);
        } else {
            listener.checkSuccess(mainBean, uploadBean);
        }
    }

    public void checkAndRunCache(final String packageName, final OnArchiveMainBeanListener listener) {
        ArchiveConfigMainBean mainBean = getMainBean(packageName);
        if (mainBean == null || TextUtils.isEmpty(mainBean.cacheConfigUrl)) {
            ProtocolArchiveConfig protocol = new ProtocolArchiveConfig();
            protocol.setToolId();
            protocol.setArchivePackageName(packageName);
            protocol.setListener(new SimpleIProtocolListener<ArchiveConfigMainBean>() {

                @Override
                public void onSuccess(ResponseBean<ArchiveConfigMainBean> bean) {
                    mMainConfigMap.put(packageName, bean.data);
                    checkAndDownloadCacheConfig(packageName, bean.data, listener);
                }

                @Override
                public void onFailure(ResponseBean<ArchiveConfigMainBean> bean) {
                    listener.checkFail();
                }
            });
            protocol.postRequest();
        } else {
            checkAndDownloadCacheConfig(packageName, mainBean, listener);
        }
    }

    protected void checkAndDownloadCacheConfig(String packageName, ArchiveConfigMainBean mainBean, OnArchiveMainBeanListener listener) {
        ArchiveUploadBean uploadBean = getCacheArchiveBean(packageName);
        if (uploadBean == null) {
            downloadCacheConfig(false, mainBean.cacheConfigUrl, packageName, mainBean, listener);
        } else {
            listener.checkSuccess(mainBean, uploadBean);
        }
    }

    /**
     * When fromCdn is true, a failed download retries once with mainBean.configUrl and fromCdn
     * false. That retry, like the calls in this class, reports checkFail on failure.
     */
    protected void downloadConfig(final boolean fromCdn, String configUrl, final String packageName, final ArchiveConfigMainBean mainBean, final OnArchiveMainBeanListener listener) {
        GamePluginDownHelper.downloadJson(configUrl, new OnJsonDownListener() {
            @Override
            public void onDownFail() {
                if (fromCdn) {
                    downloadConfig(false, mainBean.configUrl, packageName, mainBean, listener);
                } else {
                    listener.checkFail();
                }
            }

            @Override
            public void onDownSuccess(String text) throws Exception {
                GamePluginLog.i("GamePluginLog", "downloadConfig success", text);
                // Text that parses as a JSON object goes through writeJson. Any parse failure
                // falls back to writeText with the raw text.
                ArchiveUploadBean bean = new NormalArchiveUploadBean();
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    bean.writeJson(jsonObject);
                } catch (Exception e) {
                    bean.writeText(text);
                }
                // The bean is stored before the listener is called, so later checks for this
                // package skip the download.
                mArchiveUploadBean.put(packageName, bean);
                listener.checkSuccess(mainBean, bean);
            }
        });
    }


    protected void downloadCacheConfig(final boolean fromCdn, String configUrl, final String packageName, final ArchiveConfigMainBean mainBean, final OnArchiveMainBeanListener listener) {
        GamePluginDownHelper.downloadJson(configUrl, new OnJsonDownListener() {
            @Override
            public void onDownFail() {
                // Same single retry as downloadConfig, but back to cacheConfigUrl.
                if (fromCdn) {
                    downloadCacheConfig(false, mainBean.cacheConfigUrl, packageName, mainBean, listener);
                } else {
                    listener.checkFail();
                }
            }

            @Override
            public void onDownSuccess(String text) throws Exception {
                GamePluginLog.i("GamePluginLog", "downloadConfig success", text);
                ArchiveUploadBean bean = new NormalArchiveUploadBean();
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    bean.writeJson(jsonObject);
                } catch (Exception e) {
                    bean.writeText(text);
                }
                // Stored in the cache-config map only, which keeps this result apart from the one
                // checkAndRun uses.
                mCacheArchiveBean.put(packageName, bean);
                listener.checkSuccess(mainBean, bean);
            }
        });
    }

}
