/*
 * Reports a click inside a dialog with its view and data.
 */
package com.norvarix.plugin.core.listener;

import android.view.View;

public interface OnDlgItemClickListener<V> {

    void onClick(View dialog, V data);
}
