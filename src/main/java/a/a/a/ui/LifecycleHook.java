/*
 * Pair of callbacks that receive a Context when something is attached and detached.
 */
package a.a.a.ui;

import android.content.Context;

public interface LifecycleHook {
    void onAttach(Context ctx);
    void onDetach(Context ctx);
}
