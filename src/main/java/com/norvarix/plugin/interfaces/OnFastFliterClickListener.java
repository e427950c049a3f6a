/*
 * Click listener that forwards only clicks spaced more than 800 ms apart.
 */
package com.norvarix.plugin.interfaces;

import android.view.View;

public abstract class OnFastFliterClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于800毫秒
     */
    private static final long MIN_CLICK_DELAY_TIME = 800L;

    /***
     * 上一次点击时间
     */
    private long mLastClickTime = 0L;

    public abstract void onFliterClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater: with the last accepted click at 1000, one at 1800 is dropped and one
        // at 1801 passes; dropped clicks don't move the timer.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onFliterClick(v);
        }
    }
}
