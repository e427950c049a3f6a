/*
 * Application singleton that, once attached and created, sets up preferences, downloads, HTTP
 * request headers and remote config. It also offers version, package and config checks. Its static
 * methods drive a BaseFragment whose class is named in intent extras: onActivityCreate builds the
 * fragment and installs its view on a host Activity, and the other static methods forward that
 * Activity's lifecycle events to it. The static mApplication field is shared by every caller of
 * getIns().
 */
package com.norvarix.plugin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norvarix.plugin.BuildConfig;
import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.bean.request.HttpClientInst;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.core.network.base.HttpHeaderHelper;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.NoBackupPrefs;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.download.TigerDownloadManager;
import com.norvarix.plugin.helper.download.TigerDownloadReceiver;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginApplication extends TigerApplication {
    /**
     * The constructor sets this field, so getIns() returns the most recently constructed instance
     * and stays null until one is built.
     */
    public static PluginApplication mApplication;
    public static PluginApplication getIns() {
        return mApplication;
    }

    protected NoBackupPrefs mPreferences = null;

    public PluginApplication() {
        super();
        mApplication = this;
    }

    /**
     * The order matters: attachBaseContext must run before onCreate, since
     * TigerApplication.onCreate registers callbacks on the stored base.
     */
    public static PluginApplication attachApplication( Application outApplication ) {
        PluginApplication pluginApplication = new PluginApplication();
        pluginApplication.attachBaseContext( outApplication );
        pluginApplication.onCreate();
        return pluginApplication;
    }

    @Override public void onCreate() {
        super.onCreate();
        UMConfigureHelper.init( this );

        mPreferences = new NoBackupPrefs( this, "tiger_config" );
        TigerDownloadReceiver.register( this );
        TigerDownloadManager.getIns().initApplication( this );
        // This hook runs for each request builder. A logged-in user gets an X-Client-User header
        // holding JSON with the token, and the common headers are added in every case.
        HttpClientInst.getIns().setOnAddHeaderAction( builder -> {
            if ( AuthorizedHelper.getIns().isLogin() ) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put( "authorization_token", AuthorizedHelper.getIns().getUserToken() );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
                // If put throws, the header is still sent with the JSON as it stands.
                builder.addHeader( "X-Client-User", jsonObject.toString() );
            }
            HttpHeaderHelper.putHeader( mApplication, builder );
        } );
        ConfigHelper.getIns().intiConfig();
    }

    /**
     * Loads the class named by fragmentCls through BAcm's class loader, which needs a public
     * no-argument constructor. Setup then runs in a fixed order: attach, create, lazy load, create
     * the view and install it full-screen as the content view, activity-created, init data, load
     * data. Any exception, such as null extras or an unknown class name, is printed and returns
     * null. Callers must check for null before using the forwarders below, which dereference the
     * fragment.
     */
    public static BaseFragment onActivityCreate( Activity context, Handler handler, Intent intent ) {
        BaseFragment fragment = null;
        try {
            IntentBean intentBean = new IntentBean();
            intentBean.readFromParcel( intent.getExtras() );
            ClassLoader cl = BAcm.class.getClassLoader();
            fragment = (BaseFragment) cl.loadClass( intentBean.fragmentCls ).newInstance();
            fragment.setHandler( handler );
            fragment.setIntentBean( intentBean );
            fragment.onAttach( context );
            fragment.onCreate();
            fragment.lazyLoad();

            View view = fragment.createView( context, context.getLayoutInflater() );
            view.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
            context.setContentView( view );

            fragment.onActivityCreate();
            fragment.initData();
            fragment.loadData();
        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
        return fragment;
    }

    /**
     * Each forwarder passes one Activity callback straight to the fragment, and a null fragment
     * throws NullPointerException.
     */
    public static void onActivityResult( BaseFragment fragment, int requestCode, int resultCode, Intent data ) {
        fragment.onActivityResult( requestCode, resultCode, data );
    }

    public static void onRequestPermissionsResult( BaseFragment fragment, int requestCode, String[] permissions, int[] grantResults ) {
        fragment.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }

    public static boolean onBackPressed( BaseFragment fragment ) {
        return fragment.onBackPressed();
    }

    public static void onNewIntent( BaseFragment fragment, Intent intent ) {
        fragment.onNewIntent( intent );
    }

    public static void onStart( BaseFragment fragment ) {
        fragment.onStart();
    }

    public static void onResume( BaseFragment fragment ) {
        fragment.onResume();
    }

    public static void onPause( BaseFragment fragment ) {
        fragment.onPause();
    }

    public static void onStop( BaseFragment fragment ) {
        fragment.onStop();
    }

    public static void onConfigurationChanged( BaseFragment fragment, Configuration newConfig ) {
        fragment.onConfigurationChanged( newConfig );
    }

    /**
     * Teardown runs in the reverse of setup: view, then fragment, then detach.
     */
    public static void onDestroy( BaseFragment fragment ) {
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
    }

    public boolean isTest() {
        return BuildConfig.DEBUG;
    }

    public NoBackupPrefs getmPreferences() {
        return mPreferences;
    }

    /**
     * A code of 0 means there is no requirement and passes. Otherwise the installed versionCode
     * must be at least the code: with versionCode 30, code 30 passes and 31 fails.
     */
    public boolean checkVersion( int code ) {
        if ( code == 0 ) return true;
        return code <= versionCode;
    }

    public boolean hasCCMarket() {
        return hasPackage( StringUtils.getIns().getLanguageBean().mTextMarketPkg );
    }

    /**
     * Any lookup failure, including a package that is not installed, gives false.
     */
    public boolean hasPackage( String packageName ) {
        try {
            getPackageManager().getPackageInfo( packageName, 0 );
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * The restart happens only when the remote config sets needRestart, and isDel is passed
     * through unchanged.
     */
    public void checkNeedRestart( boolean isDel ) {
        if ( ConfigHelper.getIns().getConfigBean().needRestart ) {
            SimpleActivityLifecycleCallbacks.getIns().reStartApp( isDel );
        }
    }

    public void onClearActivity() {

    }

    public void onPageStart( String name ) {

    }

    public void onPageEnd( String name ) {

    }

    /**
     * Opens the market package named by the language bean if it is installed, otherwise the
     * configured web URL.
     */
    public void checkAndOpenApp( Context context ) {
        if ( hasCCMarket() ) {
            AppManager.openApp( context, StringUtils.getIns().getLanguageBean().mTextMarketPkg );
        } else {
            AppManager.openUrl( context, ConfigHelper.getIns().getConfigBean().goCcplayUrl );
        }
    }
}
