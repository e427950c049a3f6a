package com.norvarix.plugin.utils;

import android.widget.Toast;

import com.norvarix.plugin.application.PluginApplication;

/**
 * Shows toasts with the plugin application's context. Callers may be on any thread: the toast is
 * shown at once on the main thread and posted to it otherwise.
 */
public class ToastUtils {

    private volatile static ToastUtils mIns = null;

    private ToastUtils() {
    }

    public static ToastUtils getIns() {
        if (mIns == null) {
            synchronized (ToastUtils.class) {
                if (mIns == null) {
                    mIns = new ToastUtils();
                }
            }
        }
        return mIns;
    }

    public void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void showToast(final String msg, final int duration) {
        PluginApplication.getIns().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginApplication.getIns(), msg, duration).show();
            }
        });
    }
}
