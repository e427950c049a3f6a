/*
 * Lazily creates four executors behind one double-checked singleton and hands each Runnable to one
 * of them. Each pool is built on its first use under the instance lock and then reused for later
 * calls.
 */
package com.norvarix.plugin.helper;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public final class CachedThreadPool {
    private static volatile CachedThreadPool instance = null;
    private ExecutorService scheduledPool;
    private volatile ExecutorService cachedPool;
    private ExecutorService fixedPool;
    private ExecutorService singlePool;

    private CachedThreadPool() {
    }

    public static CachedThreadPool getIns() {
        if (instance == null) {
            synchronized (CachedThreadPool.class) {
                if (instance == null) {
                    instance = new CachedThreadPool();
                }
            }
        }
        return instance;
    }

    public void executeCached(Runnable runnable) {
        if (cachedPool == null) {
            synchronized (this) {
                if (cachedPool == null) {
                    cachedPool = Executors.newCachedThreadPool();
                }
            }
        }
        // Only callers on the main thread get a background thread; from any other thread the
        // runnable runs inline and blocks the caller until it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cachedPool.execute(runnable);
        } else {
            runnable.run();
        }

    }

    public void executeFixed(Runnable runnable) {
        synchronized (this) {
            if (fixedPool == null) {
                // At most five tasks run at once; further tasks wait in the queue.
                fixedPool = Executors.newFixedThreadPool(5);
            }
        }
        fixedPool.execute(runnable);
    }

    public void executeScheduled(Runnable runnable) {
        synchronized (this) {
            if (scheduledPool == null) {
                scheduledPool = Executors.newScheduledThreadPool(5);
            }
        }
        // execute starts the task at once with no delay, as on a plain pool.
        scheduledPool.execute(runnable);
    }

    public void executeSingle(Runnable runnable) {
        synchronized (this) {
            if (singlePool == null) {
                // One worker runs tasks one at a time in the order they were submitted.
                singlePool = Executors.newSingleThreadExecutor();
            }
        }
        singlePool.execute(runnable);
    }
}
