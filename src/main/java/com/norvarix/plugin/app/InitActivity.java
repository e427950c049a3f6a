/*
 * Starts the plugin application by hand if no PluginApplication instance exists yet. It then
 * launches MainActivity by class name and closes itself, so it only ever serves as a trampoline.
 */
package com.norvarix.plugin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvarix.plugin.application.PluginApplication;

public class InitActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // auto attachApplication
        if( PluginApplication.mApplication == null ) {
            // The host Application is attached before onCreate runs, because
            // TigerApplication.onCreate uses the base stored by attachBaseContext.
            PluginApplication videoRecordApp = new PluginApplication();
            videoRecordApp.attachBaseContext( getApplication() );
            videoRecordApp.onCreate();
        }
        try {
            getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            final String MAIN_ACTIVITY =  "com.norvarix.plugin.app.MainActivity";
            Intent intent = new Intent();
            intent.setClassName( getPackageName(), MAIN_ACTIVITY );
            startActivity( intent );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the launch failed, so the activity never stays on screen.
        finish();
    }
}
