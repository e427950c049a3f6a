/*
 * Keeps a process-wide set of lifecycle listeners and relays pause and resume events to them
 * through ListenerUtils.forEachNonNull. Because it is itself a LifecycleListener, the manager can
 * be registered anywhere a single listener is expected and then fan the call out.
 */
package app.listener.account;

import app.lifecycle.listener.LifecycleListener;
import app.listener.ItemAction;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

public class AccountListenerManager extends ListenerHolder<LifecycleListener> implements LifecycleListener {

    private static volatile AccountListenerManager instance;

    /**
     * The class lock is taken on every call, so the instance is created at most once even when
     * threads race on the first call.
     */
    public static AccountListenerManager getInstance() {
        synchronized (AccountListenerManager.class) {
            if (instance == null) {
                instance = new AccountListenerManager();
            }
        }
        return instance;
    }

    @Override
    public void onPause() {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<LifecycleListener>() {
            @Override
            public void accept(LifecycleListener onUserAccountChangeListener) {
                onUserAccountChangeListener.onPause();

            }
        });
    }

    @Override
    public void onResume() {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<LifecycleListener>() {
            @Override
            public void accept(LifecycleListener onUserAccountChangeListener) {
                onUserAccountChangeListener.onResume();
            }
        });
    }
}
