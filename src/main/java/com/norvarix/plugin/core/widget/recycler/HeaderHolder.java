/*
 * Plain ViewHolder that HeaderAdapter uses for header, footer and empty placeholder views.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder( View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
    }
}
