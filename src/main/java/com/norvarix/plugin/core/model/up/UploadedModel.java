/*
 * Paged list model for uploaded archive entries, plus the showUnPassBadge hook for showing a
 * badge.
 */
package com.norvarix.plugin.core.model.up;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;

public interface UploadedModel extends IRecyclePagerModel<EntityArchiveBean> {

    void showUnPassBadge();
}
