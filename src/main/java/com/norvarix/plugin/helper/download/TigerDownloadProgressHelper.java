/*
 * A single shared relay for download-status events. It extends Observers, which supplies the
 * mListeners collection, and also implements TigerDownloadProgressListener itself, so one object
 * can stand in for every registered listener. Each callback wraps the matching listener call, with
 * the same arguments, in a DoClass. It then passes that DoClass and mListeners to
 * DoClass.execuRunnable.
 */
package com.norvarix.plugin.helper.download;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;

/**
 * 下载进度观察者
 */
public class TigerDownloadProgressHelper extends Observers<TigerDownloadProgressListener> implements TigerDownloadProgressListener {
    /**
     * Created lazily by getIns and never reset, so every caller shares one instance and one
     * listener list.
     */
    private static volatile TigerDownloadProgressHelper mInst = null;

    private TigerDownloadProgressHelper() {
    }

    public static TigerDownloadProgressHelper getIns() {
        // The lock is taken on every call rather than only on first use. Two threads calling
        // concurrently still get the same instance, at the cost of a monitor enter on each access.
        synchronized (TigerDownloadProgressHelper.class) {
            if (mInst == null) {
                mInst = new TigerDownloadProgressHelper();
            }
        }
        return mInst;
    }

    @Override
    public void onDownloadWait(final TigerDownloadFileBean bean) {
        // bean is final so the anonymous DoClass can capture it. Every listener is given the same
        // bean reference.
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadWait(bean);
            }
        });
    }

    @Override
    public void onDownloadStart(final TigerDownloadFileBean bean) {
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadStart(bean);
            }
        });
    }

    @Override
    public void onDownloadProgress(final TigerDownloadFileBean bean) {
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadProgress(bean);
            }
        });
    }

    @Override
    public void onDownloadEnd(final TigerDownloadFileBean bean) {
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadEnd(bean);
            }
        });
    }

    @Override
    public void onDownloadFailed(final TigerDownloadFileBean bean, final String errMsg) {
        // errMsg is forwarded unchanged. When the event comes through TigerDownloadReceiver it is
        // always the empty string.
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadFailed(bean, errMsg);
            }
        });
    }

    @Override
    public void onDownloadPaused(final TigerDownloadFileBean bean) {
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadPaused(bean);
            }
        });
    }

    @Override
    public void onDownloadCanceled(final TigerDownloadFileBean bean) {
        DoClass.execuRunnable(mListeners, new DoClass<TigerDownloadProgressListener>() {
            @Override
            public void run(TigerDownloadProgressListener action) {
                action.onDownloadCanceled(bean);
            }
        });
    }

}
