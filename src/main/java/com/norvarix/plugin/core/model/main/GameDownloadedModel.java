/*
 * Paged list model for downloaded archive files; it adds nothing to the inherited paging
 * callbacks.
 */
package com.norvarix.plugin.core.model.main;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

public interface GameDownloadedModel extends IRecyclePagerModel<ArchiveDownloadFileBean> {

}
