/*
 * Singleton relay for archive download and use events. It implements OnArchiveDownUseListener, so
 * producers report progress and completion to this one object. Each callback is passed to
 * DoClass.execuRunnable with the inherited mListeners list as a per-listener action that repeats
 * the call with the same arguments.
 */
package com.norvarix.plugin.feature.observer.archive;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;

public class ArchiveDownRefreshById extends Observers<OnArchiveDownUseListener> implements OnArchiveDownUseListener {
    /**
     * volatile, paired with the double check in getIns, publishes the instance to other threads
     * only once fully constructed.
     */
    private static volatile ArchiveDownRefreshById mInst = null;

    public static ArchiveDownRefreshById getIns() {
        if (mInst == null) {
            synchronized (ArchiveDownRefreshById.class) {
                if (mInst == null) {
                    mInst = new ArchiveDownRefreshById();
                }
            }
        }

        return mInst;
    }

    /**
     * A private constructor keeps getIns the only entry point.
     */
    private ArchiveDownRefreshById() {
    }

    /**
     * The byte counts pass through raw and no ratio is computed here; a listener wanting a
     * percentage derives it, for example 512 of 2048 bytes is 25%.
     */
    @Override
    public void onArchiveDownProgress(String primaryKey, long currentBytes, long contentLength) {
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownUseListener>() {
            @Override
            public void run(OnArchiveDownUseListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownProgress(primaryKey, currentBytes, contentLength);
            }
        });
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        // Only the key is forwarded, so listeners identify the archive by primaryKey alone.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownUseListener>() {
            @Override
            public void run(OnArchiveDownUseListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUseProgress(primaryKey);
            }
        });
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        // The action captures primaryKey and runs once per listener handed to it by execuRunnable.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownUseListener>() {
            @Override
            public void run(OnArchiveDownUseListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUseSuccess(primaryKey);
            }
        });
    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {
        // It signals download completion, separate from onArchiveUseSuccess, which reports the
        // archive being used.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownUseListener>() {
            @Override
            public void run(OnArchiveDownUseListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownSuccess(primaryKey);
            }
        });
    }
}
