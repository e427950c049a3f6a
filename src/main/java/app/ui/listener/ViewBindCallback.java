/*
 * Callback pairing a bound View with the item of type V shown in it.
 */
package app.ui.listener;

import android.view.View;

public interface ViewBindCallback<V> {
    void onViewBound(View view, V item);
}
