/*
 * Acts as one shared DownloadListener that relays onStart2, onProgress, onError and onComplete to
 * the DownloadListeners it holds. A download source reports to this single object, and each call
 * is repeated with unchanged arguments for every subscriber through ListenerUtils.forEachNonNull.
 * The single instance is created lazily with double-checked locking on a volatile field.
 */
package app.listener.archive;

import app.archive.listener.DownloadListener;
import app.listener.ItemAction;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

public class ArchiveDownListenerManager extends ListenerHolder<DownloadListener> implements DownloadListener {
    private static volatile ArchiveDownListenerManager instance;

    private ArchiveDownListenerManager() {
    }

    public static ArchiveDownListenerManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveDownListenerManager.class) {
                if (instance == null) {
                    instance = new ArchiveDownListenerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onProgress(final String path, final long percent, final long total) {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener onArchiveDownListener) {
                onArchiveDownListener.onProgress(path, percent, total);
            }
        });
    }

    @Override
    public void onError(final String path) {
        // Same relay pattern as onProgress, carrying only the path.
        ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener onArchiveDownListener) {
                onArchiveDownListener.onError(path);
            }
        });
    }

    @Override
    public void onStart2(final String path) {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener onArchiveDownListener) {
                onArchiveDownListener.onStart2(path);
            }
        });
    }

    @Override
    public void onComplete(final String path) {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener onArchiveDownListener) {
                onArchiveDownListener.onComplete(path);
            }
        });
    }
}
