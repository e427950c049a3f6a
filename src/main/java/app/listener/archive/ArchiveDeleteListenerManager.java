/*
 * Acts as one shared PathListener that relays setPath and onCancel to the PathListeners it holds
 * through ListenerUtils.forEachNonNull. A source of delete events calls this object, and each
 * subscriber gets the same call with the same argument. The single instance is created lazily with
 * double-checked locking.
 */
package app.listener.archive;

import app.archive.listener.PathListener;
import app.listener.ItemAction;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

public class ArchiveDeleteListenerManager extends ListenerHolder<PathListener> implements PathListener {

    private static volatile ArchiveDeleteListenerManager instance;

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private ArchiveDeleteListenerManager() {
    }

    public static ArchiveDeleteListenerManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveDeleteListenerManager.class) {
                if (instance == null) {
                    instance = new ArchiveDeleteListenerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setPath(final String path) {
        // path is final because the anonymous ItemAction captures it and passes the same string to
        // every listener visited.
        ListenerUtils.forEachNonNull(listeners, new ItemAction<PathListener>() {
            @Override
            public void accept(PathListener onArchiveDeleteListener) {
                onArchiveDeleteListener.setPath(path);
            }
        });
    }

    @Override
    public void onCancel() {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<PathListener>() {
            @Override
            public void accept(PathListener onArchiveDeleteListener) {
                onArchiveDeleteListener.onCancel();
            }
        });
    }
}
