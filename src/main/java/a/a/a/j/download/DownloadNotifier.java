/*
 * Relays download events to many listeners. It keeps DownloadListener instances in the listeners
 * collection inherited from ListenerHolder, and each callback passes that collection to
 * ListenerUtils.forEachNonNull with an ItemAction that calls the same method with the same
 * arguments on each listener. DownloadCache forwards every event here only after updating its own
 * maps, and its addListener and removeListener delegate to this instance, so registration goes
 * through either class.
 */
package a.a.a.j.download;

import app.listener.ItemAction;
import app.listener.ListenerHolder;
import app.listener.ListenerUtils;

import com.norvarix.plugin.helper.download.TigerDownloadFileBean;

public class DownloadNotifier extends ListenerHolder<DownloadListener> implements DownloadListener {

    private static volatile DownloadNotifier INSTANCE;

    /**
     * Locks on every call; the private constructor means this is the only way to get the shared
     * listener list.
     */
    public static DownloadNotifier getInstance() {

        synchronized (DownloadNotifier.class) {
            if (INSTANCE == null) {
                INSTANCE = new DownloadNotifier();
            }
        }
        return INSTANCE;
    }

    private DownloadNotifier() {
    }

    /**
     * Parameters are final so the anonymous ItemAction can capture them; each event method follows
     * this same pattern.
     */
    @Override
    public void onRemove(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onRemove(fileBean);
            }
        });
    }

    @Override
    public void onStart(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onStart(fileBean);
            }
        });
    }

    @Override
    public void onProgress(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onProgress(fileBean);
            }
        });
    }

    /**
     * Both the bean and the message are captured, so every listener receives the identical error
     * text.
     */
    @Override
    public void onError(final TigerDownloadFileBean fileBean, final String message) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onError(fileBean, message);
            }
        });
    }

    @Override
    public void onPause(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onPause(fileBean);
            }
        });
    }

    @Override
    public void onResume(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onResume(fileBean);
            }
        });
    }

    @Override
    public void onCancel(final TigerDownloadFileBean fileBean) {
         ListenerUtils.forEachNonNull(listeners, new ItemAction<DownloadListener>() {
            @Override
            public void accept(DownloadListener action) {
                action.onCancel(fileBean);
            }
        });
    }
}
