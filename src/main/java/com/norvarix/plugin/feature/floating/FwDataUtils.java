/*
 * Singleton store for the floating icon's position, built on BaseCache with FWLocationBean as its
 * bean under the cache name fw_location.inf. The getters return the bean's fields, and update
 * writes both fields and then calls saveInfo.
 */
package com.norvarix.plugin.feature.floating;

import com.norvarix.plugin.base.BaseCache;
import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;

public class FwDataUtils extends BaseCache<FWLocationBean, OnFwLocationListener> {
    private static volatile FwDataUtils mIns = null;

    public static FwDataUtils getIns() {
        // Locks on every call, not only while the instance is first being created.
        synchronized (FwDataUtils.class) {
            if (mIns == null) {
                mIns = new FwDataUtils();
            }
        }
        return mIns;
    }

    @Override
    protected String getCachePath() {
        return "fw_location.inf";
    }

    public int getX() {
        return baseBean.x;
    }

    public int getY() {
        return baseBean.y;
    }

    public void update(int x, int y) {
        baseBean.x = x;
        baseBean.y = y;
        saveInfo();
    }
}
