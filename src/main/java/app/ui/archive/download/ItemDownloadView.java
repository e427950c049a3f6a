/*
 * View contract combining paged ModuleInfo loading with DownloadListener download callbacks.
 */
package app.ui.archive.download;

import app.archive.listener.DownloadListener;
import app.clean.rules.ModuleInfo;
import app.ui.mvp.base.LoadableView;

public interface ItemDownloadView extends LoadableView<ModuleInfo> , DownloadListener {
}
