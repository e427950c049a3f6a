/*
 * Lets network callers notify an IProtocolListener on the calling thread or on the main Looper.
 * The base class is a listener whose callbacks do nothing except onStart, which records the start
 * time. Each static helper checks isNotifyAtUIThread and the current Looper, then calls the
 * listener either directly or inside a Runnable given to PluginApplication.mApplication.post. The
 * success and failure helpers always follow onSuccess or onFailure with onFinish on the same
 * thread, so onFinish is where a listener cleans up after either outcome.
 */
package com.norvarix.plugin.core.network.base;

import android.os.Looper;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.response.base.ResponseBean;

public class SimpleIProtocolListener<T> implements IProtocolListener<T> {

    /**
     * Wall-clock milliseconds captured by onStart; protected so a subclass can compare it with a
     * later System.currentTimeMillis() to get the request duration.
     */
    protected long mStartRequestTime;

    @Override
    public void onStart() {
        mStartRequestTime = System.currentTimeMillis();
    }

    /**
     * Empty by default, like onFailure and onFinish, so a subclass overrides only the callbacks it
     * needs.
     */
    @Override
    public void onSuccess(ResponseBean<T> responseBean) {

    }

    @Override
    public void onFailure(ResponseBean<T> payload) {

    }

    @Override
    public void onFinish(ResponseBean<T> responseBean) {


    }

    public static <T> void onStart(final IProtocolListener<T> listener) {
        onStart(listener, true);
    }

    /**
     * When isNotifyAtUIThread is false the listener runs on the calling thread. Otherwise it runs
     * directly only if the caller is already on the main Looper, and in every other case it is
     * handed to PluginApplication.mApplication.post. A null listener is ignored in all three
     * branches.
     */
    public static <T> void onStart(final IProtocolListener<T> listener, final boolean isNotifyAtUIThread) {
        if (!isNotifyAtUIThread) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onStart();
            }
        } else {
            PluginApplication.mApplication.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }
    }

    public static <T> void onSuccess(final IProtocolListener<T> listener, final ResponseBean<T> response) {
        onSuccess(listener, response, true);
    }

    public static <T> void onSuccess(final IProtocolListener<T> listener, final ResponseBean<T> response, final boolean isNotifyAtUIThread) {
        if (!isNotifyAtUIThread) {
            if (listener != null) {
                listener.onSuccess(response);
                listener.onFinish(response);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(response);
                listener.onFinish(response);
            }
        } else {
            PluginApplication.mApplication.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Only this posted success path guards the callbacks. If onSuccess or
                        // onFinish throws, the listener instead gets a failure built here with
                        // code -2 and a fixed message, sent through the failure helper, which ends
                        // with onFinish.
                        try {
                            listener.onSuccess(response);
                            listener.onFinish(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResponseBean<T> responseBean = new ResponseBean<>();
                            responseBean.code = -2;
                            responseBean.msg = "网络请求错误";
                            onFailure(listener, responseBean);
                        }
                    }
                }
            });
        }
    }

    public static <T> void onFailure(final IProtocolListener<T> listener, final ResponseBean<T> response) {
        onFailure(listener, response, true);
    }

    public static <T> void onFailure(final IProtocolListener<T> listener, final ResponseBean<T> response, final boolean isNotifyAtUIThread) {
        if (!isNotifyAtUIThread) {
            if (listener != null) {
                listener.onFailure(response);
                listener.onFinish(response);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onFailure(response);
                listener.onFinish(response);
            }
        } else {
            PluginApplication.mApplication.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(response);
                        listener.onFinish(response);
                    }
                }
            });
        }
    }

}
