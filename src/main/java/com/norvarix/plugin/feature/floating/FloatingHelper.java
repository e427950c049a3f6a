/*
 * Keeps one FWMain per activity, keyed by the activity's toString, and forwards lifecycle calls to
 * it. On resume it first exits the process when the configured target package has no package info
 * and the build flag is set. Otherwise the config's sdkSwitch decides whether the icon is shown or
 * hidden. Destroy drops the entry and unregisters it from both dialog observers. setClick passes a
 * click toggle on to every entry.
 */
package com.norvarix.plugin.feature.floating;

import android.app.Activity;

import com.norvarix.plugin.BuildConfig;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.feature.observer.OnDialogShowObserver;
import com.norvarix.plugin.feature.observer.OnDismissAllDialogObserver;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.utils.PackageUtils;

import java.util.Collection;
import java.util.HashMap;

/**
 * 描述：悬浮图标的页面集合
 */
public class FloatingHelper {
    /**
     * Volatile together with the second null check inside the lock, so the first instance is
     * created once and seen fully built by other threads.
     */
    private volatile static FloatingHelper mIns = null;
    // 每个Activity对应的FWMain
    private HashMap<String, FWMain> mMainMap = new HashMap<>();

    /**
     * Private so getIns is the only way to obtain the instance.
     */
    private FloatingHelper() {

    }

    public static FloatingHelper getIns() {
        if (mIns == null) {
            synchronized (FloatingHelper.class) {
                if (mIns == null) {
                    mIns = new FloatingHelper();
                }
            }
        }
        return mIns;
    }

    public void onActivityResumed(Activity activity) {
        // The config can arrive before any host activity has resumed.
        if (activity == null) {
            return;
        }
        // Both conditions are needed: a missing target package alone does not exit unless
        // TIME_OVER_EXIT is set.
        if (PackageUtils.getPackageInfo(ConfigHelper.getIns().getTargetPackageName()) == null && BuildConfig.TIME_OVER_EXIT) {
            System.exit(-1);
            SimpleActivityLifecycleCallbacks.getIns().destroyAll();
            return;
        }
        // The entry is created on the first resume with the switch on and is found again by the
        // same toString key in pause and destroy.
        if (ConfigHelper.getIns().getConfigBean().sdkSwitch) {
            FWMain temp = mMainMap.get(activity.toString());
            if (temp == null) {
                temp = new FWMain();
                mMainMap.put(activity.toString(), temp);
            }
            temp.onActivityResumed(activity);
        } else {
            // With the switch off the entry is paused and its icon removed, but it is not created
            // when absent.
            onActivityPaused(activity);
            // Hides only: the FWMain stays mapped and registered, and is reused once the switch is on.
            FWMain temp = mMainMap.get(activity.toString());
            if (temp != null) {
                temp.onActivityDestroyed(activity);
            }
        }
    }

    /**
     * FWMain's pause handler is empty, so this only looks up the entry.
     */
    public void onActivityPaused(Activity activity) {
        FWMain temp = mMainMap.get(activity.toString());
        if (temp != null) {
            temp.onActivityPaused(activity);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // Removing first means a second destroy for the same key finds nothing and does no work.
        FWMain temp = mMainMap.remove(activity.toString());
        if (temp != null) {
            temp.onActivityDestroyed(activity);
            // FWMain registers with both observers when it is made, and they would keep it too.
            OnDialogShowObserver.getInst().removeListener(temp);
            OnDismissAllDialogObserver.getInst().removeListener(temp);
        }
    }

    /**
     * Reaches only entries that already exist; one whose icon is not built yet ignores the call,
     * and icons built later start clickable.
     */
    public void setClick(boolean canClick) {
        Collection<FWMain> values = mMainMap.values();
        for (FWMain value : values) {
            value.setLayoutClick(canClick);
        }
    }
}
