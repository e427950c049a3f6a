/*
 * Adds a distinct holder type that inherits every ArchiveItemHolder behavior unchanged.
 */
package com.norvarix.plugin.feature.adapter.archive;

import android.view.View;

public class ArchiveImageItemHolder extends ArchiveItemHolder {
    public ArchiveImageItemHolder(View itemView) {
        super(itemView);
    }
}
