/*
 * Reports a list item click with view, position and item data.
 */
package com.norvarix.plugin.core.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
