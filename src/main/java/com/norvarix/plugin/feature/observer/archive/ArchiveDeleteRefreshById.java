/*
 * Singleton relay for archive deletion events. It implements OnArchiveDeleteListener itself, so
 * code that deletes an archive reports to this one object. Each event is passed, together with the
 * inherited mListeners list, to DoClass.execuRunnable as a per-listener action.
 */
package com.norvarix.plugin.feature.observer.archive;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.interfaces.archive.OnArchiveDeleteListener;

public class ArchiveDeleteRefreshById extends Observers<OnArchiveDeleteListener> implements OnArchiveDeleteListener {
    /**
     * volatile, with the double check in getIns, makes other threads see only a fully built
     * instance.
     */
    private static volatile ArchiveDeleteRefreshById mInst = null;
    
    public static ArchiveDeleteRefreshById getIns() {
        if (mInst == null) {
            synchronized (ArchiveDeleteRefreshById.class) {
                if (mInst == null) {
                    mInst = new ArchiveDeleteRefreshById();
                }
            }
        }
        
        return mInst;
    }
    
    /**
     * A private constructor leaves getIns as the only way to obtain the relay.
     */
    private ArchiveDeleteRefreshById() {
    }
    
    @Override
    public void onArchiveDeleteSuccess(String primaryKey) {
        // The action captures primaryKey, and its run receives one listener and forwards the key
        // unchanged.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDeleteListener>() {
            @Override
            public void run(OnArchiveDeleteListener onArchiveDeleteListener) {
                onArchiveDeleteListener.onArchiveDeleteSuccess(primaryKey);
            }
        });
    }
    
    @Override
    public void onClearAll() {
        // Same relay pattern, with no key because the whole set is cleared.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDeleteListener>() {
            @Override
            public void run(OnArchiveDeleteListener onArchiveDeleteListener) {
                onArchiveDeleteListener.onClearAll();
            }
        });
    }
}
