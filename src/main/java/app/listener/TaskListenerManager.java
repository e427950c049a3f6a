/*
 * Keeps one shared TaskListenerManager, created lazily under a class lock, and calls each
 * registered Callback2. An exception from one callback is printed and skipped, so the rest still
 * run.
 */
package app.listener;

import a.a.a.ui.Callback2;

public class TaskListenerManager extends ListenerHolder<Callback2> {
    public static TaskListenerManager instance;

    public static TaskListenerManager getInstance() {
        synchronized (TaskListenerManager.class) {
            if (instance == null) {
                instance = new TaskListenerManager();
            }
        }
        return instance;
    }

    public void notifyTasks() {
        for (int i = 0; i < this.listeners.size(); i++) {
            try {
                listeners.get(i).call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
