/*
 * Reports one archive deleted, identified by a time string, or all cleared.
 */
package com.norvarix.plugin.interfaces.archive;

public interface OnArchiveDeleteListener {

    void onArchiveDeleteSuccess(String time);

    void onClearAll();
}
