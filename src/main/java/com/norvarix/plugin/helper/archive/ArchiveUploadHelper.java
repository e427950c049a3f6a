/*
 * Process-wide relay for archive upload results. getIns lazily creates one shared instance using
 * double-checked locking on the volatile field. uploadSuccess is itself an OnArchiveUploadListener
 * callback, and it passes each call on to the listeners held in the inherited mListeners through
 * DoClass.execuRunnable.
 */
package com.norvarix.plugin.helper.archive;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.interfaces.archive.OnArchiveUploadListener;

public class ArchiveUploadHelper extends Observers<OnArchiveUploadListener> implements OnArchiveUploadListener {

    private static volatile ArchiveUploadHelper mHelper;

    public static final ArchiveUploadHelper getIns() {
        if (mHelper == null) {
            synchronized (ArchiveUploadHelper.class) {
                if (mHelper == null) {
                    mHelper = new ArchiveUploadHelper();
                }
            }
        }
        return mHelper;
    }

    @Override
    public void uploadSuccess(String packageName, boolean isYH) {
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveUploadListener>() {
            @Override
            public void run(OnArchiveUploadListener onResponseListener) {
                onResponseListener.uploadSuccess(packageName, isYH);
            }
        });
    }

}
