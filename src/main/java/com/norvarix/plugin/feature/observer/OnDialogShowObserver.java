/*
 * Process-wide notifier that asks each OnDialogShowListener in the inherited mListeners list to
 * update its layout. getInst lazily creates the single instance under a class lock.
 */
package com.norvarix.plugin.feature.observer;

import com.norvarix.plugin.interfaces.OnDialogShowListener;

public class OnDialogShowObserver extends Observers<OnDialogShowListener> {
    protected static OnDialogShowObserver mInst = null;
    public static OnDialogShowObserver getInst() {
        synchronized (OnDialogShowObserver.class) {
            if (mInst == null) {
                mInst = new OnDialogShowObserver();
            }
        }
        return mInst;
    }

    /**
     * An exception from one listener is logged, so the listeners after it still get the call.
     */
    public void updateLayout() {
        for (int i = 0; i < mListeners.size(); i++) {
            try {
                mListeners.get(i).updateLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
