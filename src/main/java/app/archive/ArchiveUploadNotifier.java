/*
 * Relays upload results to many observers: it is itself a ResultListener, and each onResult it
 * receives is passed to every non-null listener held by ListenerHolder.
 */
package app.archive;

import app.archive.listener.ResultListener;
import app.listener.ItemAction;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

public class ArchiveUploadNotifier extends ListenerHolder<ResultListener> implements ResultListener {

    private static volatile ArchiveUploadNotifier sInstance;

    /**
     * Double-checked locking on the volatile field lazily builds one shared instance. The inner
     * null check stops two threads that both passed the outer check from each creating one.
     */
    public static final ArchiveUploadNotifier getInstance() {
        if (sInstance == null) {
            synchronized (ArchiveUploadNotifier.class) {
                if (sInstance == null) {
                    sInstance = new ArchiveUploadNotifier();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onResult(final String filePath, final boolean isSuccess) {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ResultListener>() {
            @Override
            public void accept(ResultListener o) {
                o.onResult(filePath, isSuccess);
            }
        });
    }
}
