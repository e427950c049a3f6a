/*
 * Decides per adapter position whether the divider should be hidden.
 */
package com.norvarix.plugin.core.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDividerDecorationListener {

    boolean shouldHideDivider(int position, RecyclerView recyclerView);

}
