/*
 * Holds a shared list of listeners and tells each one that a notification happened, using a lazily
 * created singleton.
 */
package app.listener.notify;

import app.listener.ListenerHolder;

public class NotifyListenerManager extends ListenerHolder<NotifyListenerManager.NotifyListener> {

    public static NotifyListenerManager instance;

    public static NotifyListenerManager getInstance() {
        synchronized (NotifyListenerManager.class) {
            if (instance == null) {
                instance = new NotifyListenerManager();
            }
        }
        return instance;
    }


    /**
     * Each listener's exception is caught and printed, so one failing listener does not stop the
     * later ones from being called; size() is re-read on every pass.
     */
    public void dispatchNotify() {
        for (int i = 0; i < listeners.size(); i++) {

            try {
                listeners.get(i).onNotify();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public interface NotifyListener {
        void onNotify();
    }
}
