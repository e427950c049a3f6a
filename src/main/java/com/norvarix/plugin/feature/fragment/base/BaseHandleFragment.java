/*
 * Adds helpers that run work on the main thread through the inherited main-looper Handler.
 */
package com.norvarix.plugin.feature.fragment.base;

import android.os.Looper;
import android.view.View;

import com.norvarix.plugin.utils.HandlerUtils;

abstract class BaseHandleFragment<V extends View> extends BaseNewFragment<V> {

    public void setHasLoading(boolean hasLoading) {
    }

    public void setHasTitle(boolean hasTitle) {
    }

    protected void post(Runnable r) {
        // On the main thread the runnable runs immediately and synchronously; from any other
        // thread it is queued on the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            HandlerUtils.post(mHandler, r);
        }
    }

    protected void postDelayed(Runnable r, long delayMillis) {
        // Always queued, even when called on the main thread.
        HandlerUtils.postDelayed(mHandler, r, delayMillis);
    }

    protected void postDelayed_500(Runnable r) {
        // Fixed delays of 500 ms here and 250 ms below.
        HandlerUtils.postDelayed(mHandler, r, 500);
    }

    protected void postDelayed_250(Runnable r) {
        HandlerUtils.postDelayed(mHandler, r, 250);
    }

}
