/*
 * Click callback carrying the clicked view, its position and the bound item.
 */
package app.ui.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
