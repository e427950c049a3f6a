/*
 * Holds a shared list of listeners and tells each one that a task finished, through a lazily
 * created singleton.
 */
package app.listener.task;

import app.listener.ListenerHolder;

public class TaskListenerManager extends ListenerHolder<TaskListenerManager.TaskListener> {

    public static TaskListenerManager instance;

    public static TaskListenerManager getInstance() {
        synchronized (TaskListenerManager.class) {
            if (instance == null) {
                instance = new TaskListenerManager();
            }
        }
        return instance;
    }


    /**
     * Catches each listener's exception, so a failing listener does not block the ones after it in
     * the list.
     */
    public void dispatchTaskDone() {
        for (int i = 0; i < listeners.size(); i++) {

            try {
                listeners.get(i).onTaskDone();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public interface TaskListener {
        void onTaskDone();
    }
}
