/*
 * A started Service that receives download commands. Its static helpers build an explicit intent
 * on PluginApplication.mApplication carrying a command in ACTION and the bean in DATA.
 * startService then delivers that intent to onStartCommand, which hands plain downloads whole to
 * TigerApkDownHelper.handleIntent. Intents tagged TYPE_LANGUAGE are accepted but not acted on in
 * this class. onBind returns null, so the service cannot be bound, only started.
 */
package com.norvarix.plugin.helper.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norvarix.plugin.application.PluginApplication;

public class TigerDownloadServer extends Service{
    public static final String TAG = "VSDownloadServer";
    public static final String ACTION = "ACTION";// 行为
    public static final String TYPE = "TYPE";// 用于区别是语言下载还是普通下载，语言下载为TYPE_LANGUAGE
    public static final String TYPE_LANGUAGE = "TYPE_LANGUAGE";
    public static final String ACTION_START_ITEM = "ACTION_START_ITEM";
    public static final String ACTION_CANCEL_ITEM = "ACTION_CANCEL_ITEM";
    public static final String ACTION_PAUSE_ITEM = "ACTION_PAUSE_ITEM";
    public static final String ACTION_PAUSE_ALL = "ACTION_PAUSE_ALL";
    /**
     * This key is "DATA", while TigerDownloadReceiver uses "data". Code reading these intents has
     * to use this class's constant.
     */
    public static final String DATA = "DATA";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it. The
        // default return value from super allows such a restart.
        if (intent != null) {
            String type = intent.getStringExtra(TYPE);
            // A missing TYPE extra counts as a normal download, since "TYPE_LANGUAGE".equals(null)
            // is false.
            if (!TYPE_LANGUAGE.equals(type)) {
                TigerApkDownHelper.getIns().handleIntent(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final static void startDownload(TigerDownloadFileBean bean) {
        // mApplication must already be set, because the Intent constructor needs a real Context.
        Context con = PluginApplication.mApplication;
        Intent s = new Intent(con, TigerDownloadServer.class);
        s.putExtra(ACTION, ACTION_START_ITEM);
        s.putExtra(DATA, bean);
        con.startService(s);
    }

    public final static void cancelDownload(TigerDownloadFileBean bean) {
        Context con = PluginApplication.mApplication;
        Intent s = new Intent(con, TigerDownloadServer.class);
        s.putExtra(ACTION, ACTION_CANCEL_ITEM);
        s.putExtra(DATA, bean);
        con.startService(s);
    }

    public final static void pauseDownload(TigerDownloadFileBean bean) {
        Context con = PluginApplication.mApplication;
        Intent s = new Intent(con, TigerDownloadServer.class);
        s.putExtra(ACTION, ACTION_PAUSE_ITEM);
        s.putExtra(DATA, bean);
        con.startService(s);
    }

    // --------------语言下载------------------------------------
    public final static void startLanguageDownload(TigerDownloadFileBean bean) {
        // This builds the same intent as startDownload, plus the TYPE_LANGUAGE tag, which makes
        // onStartCommand skip it.
        Context con = PluginApplication.mApplication;
        Intent s = new Intent(con, TigerDownloadServer.class);
        s.putExtra(ACTION, ACTION_START_ITEM);
        s.putExtra(DATA, bean);
        s.putExtra(TYPE, TYPE_LANGUAGE);
        con.startService(s);
    }

    public final static void cancelLanguageDownload(TigerDownloadFileBean bean) {
        Context con = PluginApplication.mApplication;
        Intent s = new Intent(con, TigerDownloadServer.class);
        s.putExtra(ACTION, ACTION_CANCEL_ITEM);
        s.putExtra(DATA, bean);
        s.putExtra(TYPE, TYPE_LANGUAGE);
        con.startService(s);
    }

}
