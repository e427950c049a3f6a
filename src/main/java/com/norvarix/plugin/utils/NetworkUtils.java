/*
 * One shared instance is created lazily with double-checked locking on a volatile field. Each
 * check asks the plugin application's ConnectivityManager for the active network again, so nothing
 * is cached between calls.
 */
package com.norvarix.plugin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarix.plugin.application.PluginApplication;

/**
 * Connectivity checks on the active network through ConnectivityManager (needs
 * ACCESS_NETWORK_STATE).
 */
public class NetworkUtils {

    private volatile static NetworkUtils mIns = null;

    private NetworkUtils() {
    }

    public static NetworkUtils getIns() {
        if (mIns == null) {
            synchronized (NetworkUtils.class) {
                if (mIns == null) {
                    mIns = new NetworkUtils();
                }
            }
        }
        return mIns;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) PluginApplication.getIns()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give null, which every check reads
        // as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        // Delegates, so both names always give the same answer.
        return __isNetworkAvailable();
    }

    /**
     * True when the active network is connected.
     */
    public boolean __isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active, connected network is Wi-Fi.
     */
    public boolean isWifiActive() {
        NetworkInfo info = getActiveNetworkInfo();
        // A connected mobile or ethernet network gives false here, although __isNetworkAvailable
        // gives true for it.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
