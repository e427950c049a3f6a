/*
 * Singleton relay that forwards a cancel request for an unpassed archive to the listeners in the
 * inherited mListeners list. getIns creates the instance lazily with double-checked locking on a
 * volatile field.
 */
package com.norvarix.plugin.feature.observer.archive;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.interfaces.archive.OnCancelUnPassArchiveListener;

public class UserUnPassArchiveObserver extends Observers<OnCancelUnPassArchiveListener> implements OnCancelUnPassArchiveListener {
    private static volatile UserUnPassArchiveObserver mInst = null;

    public static UserUnPassArchiveObserver getIns() {
        if (mInst == null) {
            synchronized (UserUnPassArchiveObserver.class) {
                if (mInst == null) {
                    mInst = new UserUnPassArchiveObserver();
                }
            }
        }

        return mInst;
    }

    @Override
    public void cancelUnPassArchive() {
        // The method reference compiles only because DoClass has a single abstract method taking
        // the listener. It therefore acts like the anonymous DoClass actions in the other archive
        // relays.
        DoClass.execuRunnable(mListeners, OnCancelUnPassArchiveListener::cancelUnPassArchive);
    }
}
