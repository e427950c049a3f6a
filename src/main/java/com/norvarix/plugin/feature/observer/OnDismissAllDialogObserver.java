/*
 * Process-wide notifier that tells each OnDismissAllDialogListener in the inherited mListeners
 * list to dismiss its dialogs. getInst lazily creates the single instance under a class lock.
 */
package com.norvarix.plugin.feature.observer;

import com.norvarix.plugin.interfaces.OnDismissAllDialogListener;

public class OnDismissAllDialogObserver extends Observers<OnDismissAllDialogListener> {
    protected static OnDismissAllDialogObserver mInst = null;
    public static OnDismissAllDialogObserver getInst() {
        synchronized (OnDismissAllDialogObserver.class) {
            if (mInst == null) {
                mInst = new OnDismissAllDialogObserver();
            }
        }
        return mInst;
    }
    
    /**
     * Walks the listeners by index; one throwing listener is logged and the walk goes on.
     */
    public void dismissAll() {
        for (int i = 0; i < mListeners.size(); i++) {
            try {
                mListeners.get(i).dismissAllDialog();
            } catch (Exception e) {
                e.printStackTrace();
                
            }
        }
    }
}
