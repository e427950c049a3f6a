/*
 * Base Application that runs either as itself or around another Application handed to
 * attachBaseContext, keeping that base in mBase. onCreate registers the shared activity lifecycle
 * callbacks on the base and records the package version. The other methods resolve the resource
 * file from the base, run tasks on the main thread or through mHandler, and build encoded request
 * header maps.
 */
package com.norvarix.plugin.application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.core.network.base.HttpHeaderHelper;
import com.norvarix.plugin.utils.AESUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TigerApplication extends Application {

    /**
     * This is either the Application given to attachBaseContext or this object itself, and
     * getResourceFile branches on which one it is.
     */
    protected Application mBase;
    protected int versionCode;
    protected String versionName;
    protected Handler mHandler = new Handler();

    @Override public void onCreate() {
        super.onCreate();
        mBase.registerActivityLifecycleCallbacks( SimpleActivityLifecycleCallbacks.getIns() );

        getSharedPreferences( "tiger", Context.MODE_PRIVATE );

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch ( Exception e ) {
            e.printStackTrace();
            // These fallback values are used when the package info lookup throws.
            versionCode = 1;
            versionName = "1.0";
        }
    }

    @Override public void attachBaseContext( Context base ) {
        super.attachBaseContext( base );
        if ( base instanceof Application ) {
            mBase = ( Application ) base;
        } else {
            mBase = this;
        }
    }

    /**
     * When standalone, this returns the installed APK. When wrapped, it returns a fixed-name file
     * in the base Application's files directory.
     */
    public File getResourceFile() {
        if ( mBase == this ) {
            ApplicationInfo appInfo = getApplicationInfo();
            File file = new File( appInfo.sourceDir );
            return file;
        } else {
            File file = new File( mBase.getFilesDir(), "com.norvarix.plugin.apk" );
            return file;
        }
    }

    /**
     * The task runs at once on the main thread and is otherwise queued on mHandler. Either way its
     * exceptions are caught and printed.
     */
    public void post( Runnable runable ) {
        final Runnable run = () -> {
            try {
                runable.run();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mHandler.post( run );
        }
    }

    /**
     * Unlike post, this never runs the task inline and does not catch its exceptions.
     */
    public void postDelayed( Runnable run, long delayMillis ) {
        mHandler.postDelayed( run, delayMillis );
    }

    public boolean isRlt() {
        return false;
    }

    public boolean isAudioPermissionSuc() {
        // Runtime permissions do not exist before API 23, so record-audio access is treated as
        // granted there.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            int result = PluginApplication.getIns().checkSelfPermission( Manifest.permission.RECORD_AUDIO );
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * The "encode" entry is present only when AES encoding succeeded. On failure, the plain header
     * text goes under X-Client-Event.
     */
    public Map<String, String> getRequestMap() {
        Map<String, String> decode = new HashMap<>();
        String originText = HttpHeaderHelper.getClientHeader( mBase );
        try {
            decode.put( "X-Client-Event", AESUtil.encode( originText ) );
            decode.put( "encode", "true" );
        } catch ( Exception e ) {
            decode.put( "X-Client-Event", originText );
            e.printStackTrace();
        }
        return decode;
    }
}
