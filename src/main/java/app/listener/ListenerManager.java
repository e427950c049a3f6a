/*
 * Keeps one shared ListenerManager, created lazily under a class lock, and sends a change
 * notification to each registered Notifiable. Any exception is printed and skipped, so later
 * listeners still run.
 */
package app.listener;

import a.a.a.ui.Notifiable;

public class ListenerManager extends ListenerHolder<Notifiable> {
    public static ListenerManager instance;

    public static ListenerManager getInstance() {
        synchronized (ListenerManager.class) {
            if (instance == null) {
                instance = new ListenerManager();
            }
        }
        return instance;
    }

    public void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            try {
                listeners.get(i).notifyChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
