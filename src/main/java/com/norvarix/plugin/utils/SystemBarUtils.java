package com.norvarix.plugin.utils;

import android.app.ActionBar;
import android.app.Activity;

import com.norvarix.plugin.bcm.BAcm;

/**
 * Called for every resumed activity. The plugin's own pages (BAcm and its landscape twin BLSAcm)
 * draw their own title bar, so an action bar that a host theme gives them is hidden; host
 * activities are left alone.
 */
public class SystemBarUtils {

    private volatile static SystemBarUtils mIns = null;

    private SystemBarUtils() {
    }

    public static SystemBarUtils getIns() {
        if (mIns == null) {
            synchronized (SystemBarUtils.class) {
                if (mIns == null) {
                    mIns = new SystemBarUtils();
                }
            }
        }
        return mIns;
    }

    public void checkActionBar(Activity activity) {
        if (!(activity instanceof BAcm)) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }
}
