/*
 * Adds main-thread helpers on top of BaseFragment's shared handler: an immediate run when already
 * on the main looper, otherwise a post, plus fixed delays of 250 and 500 milliseconds; showLoading
 * and showTitle are empty hooks for subclasses.
 */
package a.a.a.i.base;

import app.common.ThreadUtil;

import android.os.Looper;
import android.view.View;

public abstract class DelayedPage<V extends View> extends BaseFragment<V> {

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadUtil.post(this.handler, runnable);
        }
    }

    public void postDelayedMillis(Runnable runnable, long millis) {
        ThreadUtil.postDelayed(this.handler, runnable, millis);
    }

    public void postShortDelay(Runnable runnable) {
        ThreadUtil.postDelayed(this.handler, runnable, 250L);
    }

    public void postLongDelay(Runnable runnable) {
        ThreadUtil.postDelayed(this.handler, runnable, 500L);
    }

    public void showLoading(boolean showLoading) {
    }

    public void showTitle(boolean show) {
    }
}
