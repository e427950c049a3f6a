/*
 * Root of the request classes. It holds the calling activity through a weak reference, the result
 * listener and a cancel flag, and offers setters that can be chained. isFinishing lets subclasses
 * drop results once that activity is closing.
 */
package com.norvarix.plugin.core.network.base;

import android.app.Activity;

import com.norvarix.plugin.utils.SystemUtils;

import java.lang.ref.WeakReference;

public abstract class ProtocolBase<T> {
    protected WeakReference<Activity> mContext;
    protected IProtocolListener<T> mListener;
    protected boolean mCancel;

    public abstract void postRequest();

    public ProtocolBase setCancel(boolean cancel) {
        this.mCancel = cancel;
        return this;
    }

    public ProtocolBase setContext(Activity activity) {
        this.mContext = new WeakReference<Activity>(activity);
        return this;
    }

    public ProtocolBase setListener(IProtocolListener<T> listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * A missing or garbage-collected activity counts as not finishing, so requests made without a
     * context still deliver their results.
     */
    protected boolean isFinishing() {
        if (null == mContext) {
            return false;
        }
        if (null == mContext.get()) {
            return false;
        }
        return SystemUtils.isActivityFinish(mContext.get());
    }

}
