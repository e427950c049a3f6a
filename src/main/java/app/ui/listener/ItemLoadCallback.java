/*
 * Callback delivering a loaded ArchiveConfig through onItemLoaded.
 */
package app.ui.listener;

import app.archive.config.ArchiveConfig;

public interface ItemLoadCallback {
    void onItemLoaded(ArchiveConfig bean);
}
