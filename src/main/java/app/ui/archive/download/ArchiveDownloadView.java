/*
 * Paged-loading view contract whose items are ArchiveDownloadFileBean.
 */
package app.ui.archive.download;

import app.ui.mvp.base.LoadableView;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

public interface ArchiveDownloadView extends LoadableView<ArchiveDownloadFileBean> {
}
