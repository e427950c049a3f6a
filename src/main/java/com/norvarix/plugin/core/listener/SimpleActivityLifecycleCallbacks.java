/*
 * Tracks activities once registered as the application's lifecycle callbacks, through one lazily
 * created shared instance. Created activities are appended to a list and removed when destroyed,
 * while the last resumed activity is held separately. Resume, pause and destroy events are
 * forwarded to FloatingHelper, resume also rechecks language and action bar, and destroy dismisses
 * that activity's dialogs. The list feeds getContext and destroyAll, and the resumed activity
 * feeds reStartApp.
 */
package com.norvarix.plugin.core.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.SystemBarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Creation order is kept, so the last element is the newest activity not yet destroyed.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    /**
     * Volatile so a thread passing the unlocked check in getIns never sees a half-built instance.
     */
    private volatile static SimpleActivityLifecycleCallbacks mIns;

    /**
     * Last resumed activity; cleared only when that same activity is destroyed, so it is null
     * after the current screen goes away.
     */
    private Activity mActivity;

    private SimpleActivityLifecycleCallbacks() {
    }

    /**
     * The outer check skips locking once created; the inner check stops two threads that both saw
     * null from building two instances.
     */
    public final static SimpleActivityLifecycleCallbacks getIns() {
        if (mIns == null) {
            synchronized (SimpleActivityLifecycleCallbacks.class) {
                if (mIns == null) {
                    mIns = new SimpleActivityLifecycleCallbacks();
                }
            }
        }
        return mIns;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.mActivity = activity;
        StringUtils.getIns().checkLanguage();
        SystemBarUtils.getIns().checkActionBar(activity);
        FloatingHelper.getIns().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FloatingHelper.getIns().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying a background activity leaves the reference to the resumed one untouched.
        if (activity.equals(mActivity)) {
            mActivity = null;
        }
        mActivityList.remove(activity);
        DlgManagerHelper.getIns().dismissDialog(activity);
        FloatingHelper.getIns().onActivityDestroyed(activity);
    }

    public void reStartApp(boolean isDel) {
        PluginApplication.mApplication.post(() -> {
            // With no resumed activity, or one already finishing, the posted task does nothing and
            // the app is not restarted.
            if (mActivity != null && !mActivity.isFinishing()) {
                Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
                // The new launch is requested first, then this process is killed; System.exit is a
                // second way to stop it.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });
    }

    public void destroyAll() {
        try {
            Iterator<Activity> iterator = mActivityList.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Removing through the iterator is the only safe way to change the list while
                // looping; when destruction is later reported, the removal in onActivityDestroyed
                // finds nothing.
                iterator.remove();
                activity.finish();
            }
            mActivityList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Context getContext() {
        Context context = PluginApplication.mApplication;
        try {
            // With activities A then B alive this returns B; with none it returns the application
            // context.
            if (!mActivityList.isEmpty()) {
                context = mActivityList.get(mActivityList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    public Activity geActivity() {
        return mActivity;
    }
}
