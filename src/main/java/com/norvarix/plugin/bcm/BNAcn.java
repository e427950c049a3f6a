/*
 * Hosts a BaseNewFragment through the support FragmentManager. onCreate takes a bundle from
 * getBundle and reads the fragment class from its "f_class" key. It instantiates the fragment with
 * that bundle as its arguments and adds it over android.R.id.content. Subclasses customise the
 * flow by overriding getBundle, setConfig, which runs before super.onCreate, and resumeAfterPause.
 * mACTIVITY_status records pause and resume so that resumeAfterPause fires only when returning
 * from a pause. Back presses, new intents, activity results and permission results go to f; the
 * Handler is released on destroy and can be looked up from any context by getHandler.
 */
package com.norvarix.plugin.bcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.norvarix.plugin.feature.dlg.common.DlgLoading;
import com.norvarix.plugin.feature.fragment.base.BaseNewFragment;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.interfaces.ACTIVITY_STATUS;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.IMMUtils;

public class BNAcn extends FragmentActivity {
    private static final String TAG = BNAcn.class.getSimpleName();
    protected Handler h;
    protected BaseNewFragment f;
    /**
     * Starts at IDE, becomes PAUSE in onPause and RESUME in onResume.
     */
    protected ACTIVITY_STATUS mACTIVITY_status = ACTIVITY_STATUS.IDE;

    protected Activity mContext;

    protected boolean attachSystemBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so overrides of getBundle and setConfig can already use it.
        mContext = this;
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        Bundle bundle = getBundle(intent);
        // Runs before super.onCreate, so subclass settings that must precede the framework's
        // creation work go here.
        setConfig(bundle);
        super.onCreate(savedInstanceState);
        h = new Handler();
        // With no bundle or no class name the activity stays open without a fragment; f remains
        // null and every forwarding method skips it.
        if (null == bundle) {
            return;
        }
        String fName = bundle.getString("f_class");
        if (TextUtils.isEmpty(fName)) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The bundle becomes the fragment's arguments; the class needs a public no-arg constructor
        // and must be a BaseNewFragment or the cast throws.
        f = (BaseNewFragment) Fragment.instantiate(this, fName, bundle);
        f.lazyLoad();
        // Added straight to the window's content container, so no layout is set for the activity.
        ft.add(android.R.id.content, f);
        BaseNewFragment.commit(ft);
    }

    protected Bundle getBundle(Intent intent) {
        return intent.getExtras();
    }

    protected boolean checkScheme() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != f) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setConfig(Bundle bundle) {
    }

    @Override
    public void onBackPressed() {

        boolean onBack = false;
        if (null != f) {
            onBack = f.onBackPressed();
        }
        if (!onBack) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null && null != f) {
            f.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePluginLog.i(TAG, "onResume", this);
        DlgManagerHelper.getIns().dismissDialog(mContext, DlgLoading.class);
        // Example: on the first resume the status is IDE, so resumeAfterPause is skipped; after
        // onPause it is PAUSE, so the hook runs and the status then becomes RESUME.
        if (ACTIVITY_STATUS.PAUSE.equals(mACTIVITY_status)) {
            resumeAfterPause();
        }
        mACTIVITY_status = ACTIVITY_STATUS.RESUME;
    }

    protected void resumeAfterPause() {

    }

    /**
     * Reads getIntent directly rather than the bundle from getBundle; returns "" if reading
     * throws, and null when the extra is absent.
     */
    public String getCurrentFragmentName() {
        try {
            return getIntent().getStringExtra("f_class");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePluginLog.i(TAG, "onPause", this);
        // The loading dialog is dismissed and the soft keyboard hidden on every pause, as well as
        // on resume.
        DlgManagerHelper.getIns().dismissDialog(mContext, DlgLoading.class);
        IMMUtils.getIns().hideSoftInput(this);
        mACTIVITY_status = ACTIVITY_STATUS.PAUSE;
    }

    /**
     * super is not called, so nothing of the activity or its fragments is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Handler after super.onDestroy; getHandler still returns this same object
        // afterwards.
        HandlerUtils.release(h);
    }

    /**
     * Returns null for any context that is not itself a BNAcn, including contexts that wrap one.
     */
    public static Handler getHandler(Context context) {
        if (context instanceof BNAcn) {
            return ((BNAcn) context).h;
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onActivityResult, super runs first here and the fragment is notified afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != f) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public BaseNewFragment getFragment() {
        return f;
    }
}
