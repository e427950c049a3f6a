/*
 * Acts as one shared StopListener that hands onStop to each listener it holds through
 * ListenerUtils.forEachNonNull, so a stop source needs only this single object to reach them all.
 */
package app.listener.archive;

import app.archive.listener.StopListener;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

public class ArchiveDataListenerManager extends ListenerHolder<StopListener> implements StopListener {

    /**
     * Volatile so a thread that sees a non-null value outside the lock in getInstance also sees a
     * fully constructed object.
     */
    private static volatile ArchiveDataListenerManager instance;

    public static ArchiveDataListenerManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveDataListenerManager.class) {
                if (instance == null) {
                    instance = new ArchiveDataListenerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStop() {
        ListenerUtils.forEachNonNull(listeners, StopListener::onStop);
    }
}
