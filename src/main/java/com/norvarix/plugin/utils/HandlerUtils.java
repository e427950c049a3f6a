/*
 * Wraps Android Handler calls so that a null handler is skipped instead of throwing, and moves
 * runnables between the main thread and worker threads based on the caller's thread. The delayed
 * variants do the work, and post and sendEmptyMessage forward to them with a delay of 0.
 * runOnMainThread runs inline on the main looper's thread and otherwise posts. runOnWorkThread
 * does the opposite: it hands off only when called on the main thread.
 */
package com.norvarix.plugin.utils;

import com.norvarix.plugin.helper.CachedThreadPool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvarix.plugin.application.PluginApplication;

public class HandlerUtils {
    /**
     * A thread without a looper has a null myLooper, so it counts as not main.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public static Message obtainMessage(int what, int arg1, int arg2) {
        Message localMessage = new Message();
        localMessage.what = what;
        localMessage.arg1 = arg1;
        localMessage.arg2 = arg2;
        return localMessage;
    }

    public static void post(Handler paramHandler, Runnable paramRunnable) {
        postDelayed(paramHandler, paramRunnable, 0L);
    }

    public static void postDelayed(Handler handler, Runnable runable, long delay) {
        if (handler != null) {
            handler.postDelayed(runable, delay);
        }
    }

    public static void release(Handler handler) {
        removeCallbacksAndMessages(handler);
    }

    public static void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void removeCallbacksAndMessages(Handler paramHandler) {
        if (paramHandler != null) {
            // A null token removes every pending callback and message of this handler, whatever
            // its what or runnable.
            paramHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public static void runOnMainThread(Handler handler, Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. Off it, a null
        // handler means postDelayed drops the runnable, so it never runs.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        post(handler, runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        // Off the main thread the runnable is posted through the plugin application.
        PluginApplication.mApplication.post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        // Only main-thread callers are moved to the cached pool; any other thread runs the
        // runnable synchronously on itself.
        if (isMainThread()) {
            CachedThreadPool.getIns().executeCached(runnable);
            return;
        }
        runnable.run();
    }

    public static void sendEmptyMessage(Handler paramHandler, int paramInt) {
        sendEmptyMessageDelayed(paramHandler, paramInt, 0L);
    }

    public static void sendEmptyMessageDelayed(Handler handler, int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public static void sendMessageDelayed(Handler paramHandler, Message handlerMessage, long paramLong) {
        if (paramHandler != null) {
            paramHandler.sendMessageDelayed(handlerMessage, paramLong);
        }
    }
}
