/*
 * Passes a click on to onMultiClick only when at least one second has passed since the last
 * accepted click, and drops the rest.
 */
package com.norvarix.plugin.core.listener;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int CLICK_INTERVAL = 1000;
    /**
     * Static, so the one-second window is shared by every instance: an accepted click on one view
     * also blocks clicks on all other views for that second.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = currentTimeMillis;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);
}
