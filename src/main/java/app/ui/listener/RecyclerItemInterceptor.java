/*
 * Asks whether the item at a position in a RecyclerView should be intercepted.
 */
package app.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemInterceptor {
    boolean shouldInterceptItem(int position, RecyclerView recyclerView);
}
