/*
 * Serves both as the registry of account-change listeners and as such a listener itself. Code that
 * reports a login or logout calls the shared instance, and it relays the event to the registered
 * listeners through DoClass.execuRunnable.
 */
package com.norvarix.plugin.feature.observer.user;

import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.interfaces.user.OnUserAccountChangeListener;

public class UserAccountObserver extends Observers<OnUserAccountChangeListener> implements OnUserAccountChangeListener {
    private volatile static UserAccountObserver mInst = null;

    public static UserAccountObserver getIns() {
        // The instance is created under the class lock, so concurrent first calls still build only
        // one instance.
        synchronized (UserAccountObserver.class) {
            if (mInst == null) {
                mInst = new UserAccountObserver();
            }
        }
        return mInst;
    }

    /**
     * 用户登录成功
     */
    @Override
    public void onAccountLoginSuccess() {
        // The anonymous DoClass only forwards the matching call to the listener it is given;
        // execuRunnable decides how the listener list is walked.
        DoClass.execuRunnable(mListeners, new DoClass<OnUserAccountChangeListener>() {
            @Override
            public void run(OnUserAccountChangeListener listener) {
                listener.onAccountLoginSuccess();
            }
        });
    }

    /**
     * 用户登出
     */
    @Override
    public void onAccountLogout() {
        DoClass.execuRunnable(mListeners, new DoClass<OnUserAccountChangeListener>() {
            @Override
            public void run(OnUserAccountChangeListener listener) {
                listener.onAccountLogout();
            }
        });
    }
}
